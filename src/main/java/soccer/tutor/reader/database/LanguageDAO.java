/*
 * Stores and reads languages and their translation strings in two tables, Language and
 * LangTranslation, through the DatabaseMgr singleton. insertLanguages flattens each Language into
 * one Language row plus one LangTranslation row per translation, keyed by language code. It also
 * seeds the default-language and filter codes in AppPreferences when they are unset. The readers
 * rebuild Language objects or fetch translation values by code and key. setDefaultLanguage clears
 * every IsDefault flag before setting the flag for one code, and deleteLanguages empties both
 * tables.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import soccer.tutor.reader.models.LangTranslation;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;

/**
 * Language DAO to interact with Language Table
 */
public class LanguageDAO {

    public static String TABLE_LANGUAGE = "Language";
    public static String TABLE_TRANSLATION = "LangTranslation";

    /**
     * Code is stored in both tables and links each translation row to its language row.
     */
    public static String CODE = "Code";
    public static String NAME = "Name";
    public static String FLAG_URL = "FlagURL";
    public static String IS_DEFAULT = "IsDefault";

    public static String TRANS_KEY = "TKey";
    public static String VALUE = "Value";


    /**
     * Both lists are written after the loop, each in its own transaction, and rows with
     * conflicting keys are replaced. A null list does nothing, while a language whose
     * getTranslations returns null would throw.
     */
    public static void insertLanguages(ArrayList<Language> lang) {
        DatabaseMgr db = DatabaseMgr.getInstance();
        if (lang != null) {
            ArrayList<ContentValues> languageContentValues = new ArrayList<>();
            ArrayList<ContentValues> translationContentValues = new ArrayList<>();

            for (Language l : lang) {
                ContentValues value = new ContentValues();
                value.put(CODE, l.getCode());
                value.put(NAME, l.getName());
                value.put(FLAG_URL, l.getFlagURL());
                value.put(IS_DEFAULT, (l.isDefault() ? 1 : 0));
                languageContentValues.add(value);

                // Preferences are re-read on every pass, so the first default language fills a
                // missing code and later defaults leave it alone. For example, with en then fr
                // both marked default and no stored code, en is kept.
                String defaultLanguageCode = AppPreferences.getInstance().getDefaultLanguageCode();
                if (l.isDefault() && defaultLanguageCode == null) {
                    AppPreferences.getInstance().setDefaultLanguageCode(l.getCode());
                }
                String filterCode = AppPreferences.getInstance().getLangFilterCode();
                if (l.isDefault() && filterCode == null) {
                    AppPreferences.getInstance().setLangFilterCode(l.getCode());
                }
                for (LangTranslation langTranslation : l.getTranslations()) {
                    ContentValues cv = new ContentValues();
                    cv.put(CODE, l.getCode());
                    cv.put(TRANS_KEY, langTranslation.getKey());
                    cv.put(VALUE, langTranslation.getValue());

                    translationContentValues.add(cv);
                }

            }

            db.insertInDB(TABLE_LANGUAGE, languageContentValues);
            db.insertInDB(TABLE_TRANSLATION, translationContentValues);
        }
    }

    /**
     * Returns an empty list when the table is empty, the query fails or an exception is caught.
     * IsDefault is stored as 1 or 0 and turned back into a boolean.
     */
    public static ArrayList<Language> getLanguageList() {
        ArrayList<Language> languages = new ArrayList<>(0);
        try {
            String query = "SELECT * FROM " + TABLE_LANGUAGE;
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (cursor != null) {
                int recordCount = cursor.getCount();
                // moveToFirst positions the cursor on the first row; the loop then reads getCount
                // rows, advancing one row each pass with moveToNext.
                cursor.moveToFirst();
                for (int index = 0; index < recordCount; index++) {
                    Language language = new Language();
                    language.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                    language.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    language.setFlagURL(cursor.getString(cursor.getColumnIndex(FLAG_URL)));
                    language.setDefault(cursor.getInt(cursor.getColumnIndex(IS_DEFAULT)) == 1);

                    languages.add(language);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languages;
    }

    /**
     * The reset and the set are two separate updates with no shared transaction. If
     * defaultlangCode matches no row, every flag is left at 0.
     */
    public static void setDefaultLanguage(String defaultlangCode) {
        resetDefaultLanguage();
        try {
            DatabaseMgr db = DatabaseMgr.getInstance();
            ContentValues cv = new ContentValues();
            cv.put(IS_DEFAULT, 1);
            db.updateTable(TABLE_LANGUAGE, cv, CODE + "=?", new String[]{defaultlangCode});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both tables are cleared so that no translation rows remain keyed to deleted languages.
     */
    public static void deleteLanguages() {
        String deleteTabelSql = "DELETE FROM " + TABLE_LANGUAGE;
        DatabaseMgr.getInstance().execSQL(deleteTabelSql);

        String deleteTabelSql2 = "DELETE FROM " + TABLE_TRANSLATION;
        DatabaseMgr.getInstance().execSQL(deleteTabelSql2);
    }

    private static void resetDefaultLanguage() {
        try {
            DatabaseMgr db = DatabaseMgr.getInstance();
            ContentValues cv = new ContentValues();
            cv.put(IS_DEFAULT, 0);
            db.updateTable(TABLE_LANGUAGE, cv, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each translation row of the code, a fresh AppLabels receives the key and value through
     * applyTranslation. A code with no rows applies nothing.
     */
    public static void setDefaultValuesFromDb(String defaultlangCode) {
        try {
            String query = "SELECT " + TRANS_KEY + "," + VALUE + " FROM " + TABLE_TRANSLATION +
                    " WHERE " + CODE + "=?";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{defaultlangCode});
            if (cursor != null) {
                cursor.moveToFirst();
                for (int index = 0; index < cursor.getCount(); index++) {
                    AppLabels appLabels = new AppLabels();
                    appLabels.applyTranslation(cursor.getString(cursor.getColumnIndex(TRANS_KEY)), cursor.getString(cursor.getColumnIndex(VALUE)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no row matches or the query fails. If several rows match, the
     * value of the first row returned is used.
     */
    public static String getTranslationByKey(String langCode, String key){
        String value="";
        try {
            String query = "SELECT " + VALUE + " FROM " + TABLE_TRANSLATION +
                    " WHERE " + CODE + "=? AND "+TRANS_KEY+"=?";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{langCode, key});
            if (cursor != null) {
                cursor.moveToFirst();
                if(cursor.getCount()>0)
                    value = cursor.getString(cursor.getColumnIndex(VALUE));

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }


}

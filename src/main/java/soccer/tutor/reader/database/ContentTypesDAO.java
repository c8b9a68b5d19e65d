/*
 * Saves content types to the ContentTypes table and reads the visible ones back as ContentType
 * objects. insertContentTypes turns the list into rows, storing each element's position as its
 * default index, and hands them to DatabaseMgr.insertInDB, returning its result. getContentTypes
 * selects rows whose hide flag is 0 in display order, narrowing to the row with id 2 when
 * AppGlobals.isHideBookSection is set, and getCTypeObj maps each row.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.ContentType;

public class ContentTypesDAO {

    public static String TABLE_NAME = "ContentTypes";
    public static String ID = "id";
    public static String NAME = "name";
    public static String IS_DEFAULT = "isDefault";
    public static String IS_HIDE = "isHide";
    public static String DISPLAY_ORDER = "displayOrder";
    public static String INDEX = "defaultIndex";

    public static long insertContentTypes(ArrayList<ContentType> cTypes) {
        ArrayList<ContentValues> arrContentValues = null;
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        if (cTypes != null) {
            arrContentValues = new ArrayList<>();
            try {
                // Position in the incoming list, saved under defaultIndex: the first type gets 0
                // and the third gets 2.
                int index = 0;
                dbMgr.sqLiteDb.beginTransaction();
                for (ContentType type : cTypes) {
                    ContentValues cValues = new ContentValues();
                    cValues.put(ID, type.getId());
                    cValues.put(NAME, type.getName());
                    // Flags are stored as 1 or 0; getCTypeObj treats only 1 as true.
                    cValues.put(IS_DEFAULT, type.isDefault()?1:0);
                    cValues.put(IS_HIDE, type.isHide()?1:0);
                    cValues.put(DISPLAY_ORDER, type.getDisplayOrder());
                    cValues.put(INDEX, index);
                    index++;

                    arrContentValues.add(cValues);

                }
            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                dbMgr.sqLiteDb.setTransactionSuccessful();
                dbMgr.sqLiteDb.endTransaction();
            }
        }
        return dbMgr.insertInDB(TABLE_NAME, arrContentValues);
    }

    public static ArrayList<ContentType> getContentTypes() {
        ArrayList<ContentType> list = new ArrayList<>();
        try {
            String queryString = "SELECT * FROM " + TABLE_NAME+ " WHERE "+IS_HIDE+"=0 ORDER BY "+DISPLAY_ORDER+" ASC";
            if(AppGlobals.isHideBookSection == true){
                queryString = "SELECT * FROM " + TABLE_NAME+" WHERE "+IS_HIDE+"=0 AND "+ID+"=2 ORDER BY "+ DISPLAY_ORDER+" ASC";
            }
            Cursor c = DatabaseMgr.getInstance().rawQuery(queryString, null);

            if (c != null) {
                // The loop is bounded by the row count taken before moving, so an empty result
                // adds nothing to the list.
                int count = c.getCount();
                c.moveToFirst();
                for (int i = 0; i < count; i++) {
                    ContentType cType = getCTypeObj(c);
                    list.add(cType);
                    c.moveToNext();
                }
                c.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fills only the id, name, default flag and index; the row's hide flag and display order are
     * not copied to the object.
     */
    private static ContentType getCTypeObj(Cursor c) {
        ContentType cType = new ContentType();
        cType.setId(c.getInt(c.getColumnIndex(ID)));
        cType.setName(c.getString(c.getColumnIndex(NAME)));
        cType.setDefault(c.getInt(c.getColumnIndex(IS_DEFAULT)) == 1);
        cType.setIndex(c.getInt(c.getColumnIndex(INDEX)));
        return cType;
    }
}

/*
 * Saves a user record into the Users table and restores a signed-in user from it into shared
 * state. insertData turns a User and its basic info into one row, and saves a non-empty profile
 * image through Util. Both lookups, by stored id and by username plus password, pass a matching
 * row to setValues. setValues writes the id to AppPreferences, rebuilds AppGlobals.userBasicInfo
 * and navigateTo, then applies the application language. The no-argument getLoginStatus uses the
 * id kept in preferences, so it can only succeed after setValues has stored one.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.User;
import soccer.tutor.reader.models.UserBasicInfo;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.LanguageModel;

/**
 * This class is used for manipulate user data related in database
 */
public class UserDAO {

    public static String TABLE_NAME = "Users",
            ID = "Id",
            CLIPBOARD_PAGE_LIMIT = "ClipboardPageLimit",
            FIRST_NAME = "Firstname",
            LAST_NAME = "Lastname",
            USER_NAME = "Username",
            PASSWORD = "Password",
            COUNTRY_CODE = "CountryCode",
            LANGUAGE_CODE = "LanguageCode",
            IS_LOGGED_IN = "IsLoggedIn",
            WELCOME_MESSAGE = "WelcomeMessage",
            NAVIGATE_TO = "NavigateTo";


    /**
     * Insert user data in database
     *
     * @param user User model
     * @return inserted id
     */
    public static long insertData(User user) {
        ContentValues itemData = null;
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        if (user != null) {
            try {
                itemData = new ContentValues();
                itemData.put(ID, user.getId());
                itemData.put(CLIPBOARD_PAGE_LIMIT, user.getClipboardPageCountLimit());
                // getBasicInfo is called for each column, so a null basic info throws at its first
                // use. That leaves only ID and the clipboard limit in the row.
                itemData.put(FIRST_NAME, user.getBasicInfo().getFirstname());
                itemData.put(LAST_NAME, user.getBasicInfo().getLastname());
                itemData.put(USER_NAME, user.getBasicInfo().getUsername());
                itemData.put(PASSWORD, user.getBasicInfo().getPassword());
                itemData.put(COUNTRY_CODE, user.getBasicInfo().getCountryCode());
                itemData.put(LANGUAGE_CODE, user.getBasicInfo().getLanguageCode());
                itemData.put(WELCOME_MESSAGE, user.getWelcomeMessage());
                itemData.put(NAVIGATE_TO, user.getNavigateTo());
                // The image is saved before the row insert, so it is written even if the insert
                // fails.
                if (!TextUtils.isEmpty(user.getProfileImage())) {
                    Util.saveProfileImage(user.getProfileImage());
                }
            } catch (Exception e) {
                Log.v("insertData()", "Exception is : " + e);
            }
        }
        // This is reached even after a logged failure above, with whatever columns were put before
        // it. It returns insertInDB's result as the new row id.
        return dbMgr.insertInDB(TABLE_NAME, itemData);
    }

    /**
     * get user data based on given id from database
     *
     * @param id user id
     */
    public static boolean setUserData(long id) {
        Cursor cursor = null;
        boolean isExists = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=" + id;
            cursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (cursor != null) {
                // Only the first matching row is read. A count of zero leaves the shared state
                // untouched and returns false.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    setValues(cursor);
                    isExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return isExists;
    }

    /**
     * Get login status
     */
    public static boolean getLoginStatus() {
        boolean status = false;
        // A stored id of 0 or less means no remembered user; the method returns false without
        // querying.
        long id = AppPreferences.getInstance().getUserId();
        if (id > 0) {
            status = setUserData(id);
        }
        return status;
    }

    /**
     * Delegates to the credential lookup, so a match also replaces the shared user state.
     */
    public static boolean getLoginStatus(String userName, String password) {
        return setUserData(userName, password);
    }

    /**
     * get user data based on username and password
     *
     * @param username User name
     * @param password password
     * @return true/False
     */
    public static boolean setUserData(String username, String password) {
        Cursor cursor = null;
        boolean isLoggedIn = false;
        try {
            // Both values are bound as arguments and must match exactly. Only the first matching
            // row is used.
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_NAME + "=? AND " + PASSWORD + "=?";
            cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{username, password});
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    setValues(cursor);
                    isLoggedIn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isLoggedIn;
    }

    private static void setValues(Cursor cursor) {
        // The same ID column is read as a long for preferences and as an int for userBasicInfo.
        AppPreferences.getInstance().setUserId(cursor.getLong(cursor.getColumnIndex(ID)));
        // A fresh object replaces the previous user's info rather than merging with it.
        AppGlobals.userBasicInfo = new UserBasicInfo();
        AppGlobals.userBasicInfo.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        AppGlobals.userBasicInfo.setPassword(cursor.getString(cursor.getColumnIndex(PASSWORD)));
        AppGlobals.userBasicInfo.setUsername(cursor.getString(cursor.getColumnIndex(USER_NAME)));
        AppGlobals.userBasicInfo.setFirstname(cursor.getString(cursor.getColumnIndex(FIRST_NAME)));
        AppGlobals.userBasicInfo.setLastname(cursor.getString(cursor.getColumnIndex(LAST_NAME)));
        AppGlobals.userBasicInfo.setCountryCode(cursor.getString(cursor.getColumnIndex(COUNTRY_CODE)));
        AppGlobals.userBasicInfo.setLanguageCode(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE)));
        AppGlobals.userBasicInfo.setClipboardPageCountLimit(cursor.getInt(cursor.getColumnIndex(CLIPBOARD_PAGE_LIMIT)));
        AppGlobals.userBasicInfo.setNavigateTo(cursor.getInt(cursor.getColumnIndex(NAVIGATE_TO)));
        // The navigate value is kept twice, in userBasicInfo and in the separate global.
        AppGlobals.navigateTo = cursor.getInt(cursor.getColumnIndex(NAVIGATE_TO));

        // This runs only after every global above is set for the new user.
        LanguageModel.setApplicationLanguage();
    }
}

/*
 * Stores each user's reading bookmarks in a local SQLite table and selects the ones still waiting
 * to be synced. A row is keyed by content id, content class, download-content value and the user
 * id read from AppPreferences at each call. In the pending queries, STATUS 0 marks a row as
 * pending, and ID 0 versus ID above 0 splits those rows into new and existing ones. insertBookmark
 * merges each incoming bookmark with the stored row and keeps whichever has the later
 * LastUpdatedOn. The pending readers return rows as objects or JSON, the update methods rewrite id
 * columns inside transactions, and getBookmark(Content) creates and stores an empty bookmark when
 * none exists.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;

public class BookmarkDAO {
    /**
     * Column names of the Bookmark table, used both as ContentValues keys and as text concatenated
     * into the raw queries below.
     */
    public static String ID = "Id";
    public static String TABLE_BOOKMARK = "Bookmark";
    public static String USER_ID = "UserId";
    public static String CONTENT_ID = "ContentID";
    public static String CONTENT_CLASS = "ContentClass";
    public static String BOOKMARKS_LIST = "BookmarksList";
    public static String LAST_UPDATED_ON = "LastUpdatedOn";
    public static String CURRENT_INDEX = "CurrentIndex";
    public static String IS_OPEN = "isOpen";
    public static String STATUS = "status";
    public static String DOWNLOAD_CONTENT = "DownloadContent";

    /**
     * Wraps one bookmark in a one-element list so it goes through the same merge and transaction
     * as a batch.
     */
    public static void insertBookmark(Bookmark bookmark) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        bookmarks.add(bookmark);
        insertBookmark(bookmarks);
    }

    public static void insertBookmark(ArrayList<Bookmark> bookmarks) {
        DatabaseMgr objDBMgr = DatabaseMgr.getInstance();
        try {
            objDBMgr.sqLiteDb.beginTransaction();

//            insert row
            for (Bookmark bookmark : bookmarks) {
                ContentValues objContentValues = new ContentValues();
                objContentValues.put(BOOKMARKS_LIST, bookmark.getBookmarksList());
                objContentValues.put(CURRENT_INDEX, bookmark.getCurrentIndex());
                objContentValues.put(LAST_UPDATED_ON, bookmark.getLastUpdatedOn());
                objContentValues.put(IS_OPEN, (bookmark.isOpen()) ? 1 : 0);
                // STATUS is stored as 0 only for an incoming status of -1, and any other value,
                // including 0, is stored as 1. So a bookmark sent with -1 shows up in the pending
                // queries, which select STATUS=0, and every other bookmark is left out of them.
                objContentValues.put(STATUS, (bookmark.getStatus() == -1) ? 0 : 1);

                // The lookup matches the user id from AppPreferences, not bookmark.getUserId(), so
                // the comparison is always made against the current user's row.
                Bookmark storedBookmark = getBookmark(bookmark.getContentID(), bookmark.getContentClass(), bookmark.getDownloadContent());
                if (storedBookmark != null) {
                    long dtStoredBookmark = Util.parseUTCDate(storedBookmark.getLastUpdatedOn());
                    long dtBookmark = Util.parseUTCDate(bookmark.getLastUpdatedOn());
                    // a newer stored bookmark keeps its own values
                    if (dtStoredBookmark > dtBookmark) {
                        // Example: if the stored time parses to 2000 and the incoming one to 1500,
                        // the stored list, index, time and open flag are written back and STATUS
                        // is forced to 0. With equal times the incoming values win, because the
                        // test is strict.
                        objContentValues.clear();
                        objContentValues.put(BOOKMARKS_LIST, storedBookmark.getBookmarksList());
                        objContentValues.put(CURRENT_INDEX, storedBookmark.getCurrentIndex());
                        objContentValues.put(LAST_UPDATED_ON, storedBookmark.getLastUpdatedOn());
                        objContentValues.put(IS_OPEN, (storedBookmark.isOpen()) ? 1 : 0);
                        objContentValues.put(STATUS, 0);
                    }
                }

                // Key columns are added after the possible clear(), so they always come from the
                // incoming bookmark, including its Id, even when the stored values win.
                objContentValues.put(ID, bookmark.getId());
                objContentValues.put(USER_ID, bookmark.getUserId());
                objContentValues.put(CONTENT_ID, bookmark.getContentID());
                objContentValues.put(CONTENT_CLASS, bookmark.getContentClass());
                objContentValues.put(DOWNLOAD_CONTENT, bookmark.getDownloadContent());
                objDBMgr.insertInDB(TABLE_BOOKMARK, objContentValues);
            }
            objDBMgr.sqLiteDb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Only a batch that got through every bookmark is committed; after an exception none
            // of its rows stay written.
            objDBMgr.sqLiteDb.endTransaction();
        }
    }

    /**
     * For each bookmark, sets ID and STATUS to 0 on the current user's row with the same content
     * id, class and download value, so those rows then match getPendingBookmarks(true). A bookmark
     * with no matching row changes nothing.
     */
    public static void updateRecordIds(ArrayList<Bookmark> bookmarks) {
        DatabaseMgr objDBMgr = DatabaseMgr.getInstance();
        try {
            long userId = AppPreferences.getInstance().getUserId();
            objDBMgr.sqLiteDb.beginTransaction();
//            update record ids
            for (Bookmark bookmark : bookmarks) {
                ContentValues objContentValues = new ContentValues();
                objContentValues.put(ID, 0);
                objContentValues.put(STATUS, 0);

                objDBMgr.updateTable(TABLE_BOOKMARK, objContentValues, CONTENT_ID + "=? AND " + USER_ID + "=? AND " + CONTENT_CLASS + "=? AND " + DOWNLOAD_CONTENT + "=?", new String[]{String.valueOf(bookmark.getContentID()), String.valueOf(userId), String.valueOf(bookmark.getContentClass()), String.valueOf(bookmark.getDownloadContent())});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // setTransactionSuccessful runs in finally, so updates done before an exception are
            // committed instead of rolled back.
            objDBMgr.sqLiteDb.setTransactionSuccessful();
            objDBMgr.sqLiteDb.endTransaction();
        }
    }

    /**
     * Moves rows stored under user id 0 to the current user. For example, with current user 42
     * every row with UserId 0 gets UserId 42, and rows of other users are untouched.
     */
    public static void updateUserIds() {
        DatabaseMgr objDBMgr = DatabaseMgr.getInstance();
        try {
            long userId = AppPreferences.getInstance().getUserId();
            objDBMgr.sqLiteDb.beginTransaction();
//            update user ids
            ContentValues objContentValues = new ContentValues();
            objContentValues.put(USER_ID, userId);

            objDBMgr.updateTable(TABLE_BOOKMARK, objContentValues, USER_ID + "=?", new String[]{String.valueOf(0)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            objDBMgr.sqLiteDb.setTransactionSuccessful();
            objDBMgr.sqLiteDb.endTransaction();
        }
    }

    /**
     * Returns the current user's pending rows (STATUS 0) as a JSON array of serialized Bookmarks.
     * isNew true picks rows with ID 0, and false picks rows with ID above 0. Returns null, not an
     * empty array, when no row matches or the query throws.
     */
    public static JSONArray getPendingBookmarkRecords(boolean isNew) {
        JSONArray jsonArray = null;
        Cursor objCursor = null;
        try {
            long userId = AppPreferences.getInstance().getUserId();
            String condition = (isNew) ? ID + " = 0" : ID + " > 0";
            objCursor = DatabaseMgr.getInstance().rawQuery("SELECT * FROM "
                    + TABLE_BOOKMARK + " WHERE "
                    + USER_ID + "=" + userId
                    + " AND " + condition
                    + " AND " + STATUS + "=0", null);
            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();
                jsonArray = new JSONArray();
                while (!objCursor.isAfterLast()) {
                    jsonArray.put(ApiUtils.getClassObjectToJson(getBookmarkObject(objCursor)));
                    objCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objCursor != null) {
                objCursor.close();
            }
        }

        return jsonArray;
    }

    /**
     * Uses the same selection as getPendingBookmarkRecords but returns Bookmark objects. The
     * result is never null: it is empty when nothing matches and may hold the rows read before an
     * exception.
     */
    public static List<Bookmark> getPendingBookmarks(boolean isNew) {
        List<Bookmark> pendingBookmarks = new ArrayList<>();
        Cursor objCursor = null;
        try {
            long userId = AppPreferences.getInstance().getUserId();
            String condition = (isNew) ? ID + " = 0" : ID + " > 0";
            objCursor = DatabaseMgr.getInstance().rawQuery("SELECT * FROM "
                    + TABLE_BOOKMARK + " WHERE "
                    + USER_ID + "=" + userId
                    + " AND " + condition
                    + " AND " + STATUS + "=0", null);

            if (objCursor != null && objCursor.getCount() > 0) {
                objCursor.moveToFirst();

                while (!objCursor.isAfterLast()) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setId(objCursor.getInt(objCursor.getColumnIndex(ID)));
                    bookmark.setUserId(objCursor.getInt(objCursor.getColumnIndex(USER_ID)));
                    bookmark.setContentID(objCursor.getInt(objCursor.getColumnIndex(CONTENT_ID)));
                    bookmark.setContentClass(objCursor.getInt(objCursor.getColumnIndex(CONTENT_CLASS)));
                    bookmark.setBookmarksList(objCursor.getString(objCursor.getColumnIndex(BOOKMARKS_LIST)));
                    bookmark.setLastUpdatedOn(objCursor.getString(objCursor.getColumnIndex(LAST_UPDATED_ON)));
                    bookmark.setCurrentIndex(objCursor.getInt(objCursor.getColumnIndex(CURRENT_INDEX)));
                    // Only a stored IS_OPEN of exactly 1 reads back as open; any other value reads
                    // as closed.
                    bookmark.setOpen(objCursor.getInt(objCursor.getColumnIndex(IS_OPEN)) == 1);
                    bookmark.setStatus(objCursor.getInt(objCursor.getColumnIndex(STATUS)));
                    bookmark.setDownloadContent(objCursor.getInt(objCursor.getColumnIndex(DOWNLOAD_CONTENT)));
                    pendingBookmarks.add(bookmark);
                    objCursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objCursor != null) {
                objCursor.close();
            }
        }

        return pendingBookmarks;
    }

    /**
     * Copies the cursor's current row, so the caller must have positioned the cursor on a row
     * first. A null cursor gives a Bookmark left with its default field values.
     */
    private static Bookmark getBookmarkObject(Cursor objCursor) {
        Bookmark objBookmark = new Bookmark();
        if (objCursor != null) {
            objBookmark.setId(objCursor.getInt(objCursor.getColumnIndex(ID)));
            objBookmark.setUserId(objCursor.getInt(objCursor.getColumnIndex(USER_ID)));
            objBookmark.setContentID(objCursor.getInt(objCursor.getColumnIndex(CONTENT_ID)));
            objBookmark.setContentClass(objCursor.getInt(objCursor.getColumnIndex(CONTENT_CLASS)));
            objBookmark.setBookmarksList(objCursor.getString(objCursor.getColumnIndex(BOOKMARKS_LIST)));
            objBookmark.setLastUpdatedOn(objCursor.getString(objCursor.getColumnIndex(LAST_UPDATED_ON)));
            objBookmark.setCurrentIndex(objCursor.getInt(objCursor.getColumnIndex(CURRENT_INDEX)));
            objBookmark.setOpen(objCursor.getInt(objCursor.getColumnIndex(IS_OPEN)) == 1);
            objBookmark.setStatus(objCursor.getInt(objCursor.getColumnIndex(STATUS)));
            objBookmark.setDownloadContent(objCursor.getInt(objCursor.getColumnIndex(DOWNLOAD_CONTENT)));
        }

        return objBookmark;
    }

    /**
     * Returns the current user's bookmark for the given key, or null when no row matches or the
     * query fails. If several rows match, only the first is read.
     */
    public static Bookmark getBookmark(final int contentID, final int contentClass, final int downloadContent) {
        Bookmark bookmark = null;
        Cursor objCursor = null;
        try {
            long userId = AppPreferences.getInstance().getUserId();
            objCursor = DatabaseMgr.getInstance().rawQuery("SELECT * FROM "
                    + TABLE_BOOKMARK + " WHERE "
                    + CONTENT_ID + "=" + contentID
                    + " AND " + USER_ID + "=" + userId
                    + " AND " + CONTENT_CLASS + "=" + contentClass
                    + " AND " + DOWNLOAD_CONTENT + "=" + downloadContent, null);
            if (objCursor != null) {
                objCursor.moveToFirst();
                if (objCursor.getCount() > 0) {
                    bookmark = getBookmarkObject(objCursor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objCursor != null) {
                objCursor.close();
            }
        }

        return bookmark;
    }

    public static Bookmark getBookmark(final Content content) {
        Bookmark bookmark = null;
        Cursor objCursor = null;

        int contentID, contentClass, downloadContent;

        // Any Content that is not a SubsContent is cast to Product. Another subtype would throw
        // ClassCastException here, outside the try, so it reaches the caller.
        if (content instanceof SubsContent) {
            contentID = ((SubsContent) content).getId();
            contentClass = ((SubsContent) content).getContentClass();
            downloadContent = ((SubsContent) content).getDownloadContent();
        } else {
            contentID = ((Product) content).getId();
            contentClass = ((Product) content).getContentClass();
            downloadContent = ((Product) content).getDownloadContent();
        }

        try {
            long userId = AppPreferences.getInstance().getUserId();
            objCursor = DatabaseMgr.getInstance().rawQuery("SELECT * FROM "
                    + TABLE_BOOKMARK + " WHERE "
                    + CONTENT_ID + "=" + contentID
                    + " AND " + USER_ID + "=" + userId
                    + " AND " + CONTENT_CLASS + "=" + contentClass
                    + " AND " + DOWNLOAD_CONTENT + "=" + downloadContent, null);
            if (objCursor != null) {
                objCursor.moveToFirst();
                if (objCursor.getCount() > 0) {
                    bookmark = getBookmarkObject(objCursor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (objCursor != null) {
                objCursor.close();
            }
        }

        // When no row was found or the query failed, an empty bookmark is stored and returned, so
        // this overload never returns null. insertBookmark writes its status 0 as STATUS 1, so the
        // new row stays out of the pending queries while the returned object still reports status
        // 0.
        if (bookmark == null) {
            bookmark = getEmptyBookmark(contentID, contentClass, downloadContent);
            insertBookmark(bookmark);
        }

        return bookmark;
    }

    /**
     * Builds a bookmark with ID 0, open set, an empty list string, the current user, the current
     * UTC time and status 0. The current index is not set, so it keeps whatever value Bookmark
     * starts with.
     */
    private static Bookmark getEmptyBookmark(final int contentID, final int contentClass, final int downloadContent) {
        Bookmark objBookmark = new Bookmark();
        objBookmark.setId(0);
        objBookmark.setOpen(true);
        objBookmark.setUserId(AppPreferences.getInstance().getUserId());
        objBookmark.setContentID(contentID);
        objBookmark.setBookmarksList("");
        objBookmark.setContentClass(contentClass);
        objBookmark.setDownloadContent(downloadContent);
        objBookmark.setLastUpdatedOn(Util.getCurrentUTCDate());
        objBookmark.setStatus(0);

        return objBookmark;
    }
}

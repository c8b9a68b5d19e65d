/*
 * Stores and reads clipboards and their pages in two SQLite tables through the shared DatabaseMgr
 * instance. Writes turn each Clipboard and every CBPage it holds into ContentValues rows and
 * insert them inside one transaction, either after wiping both tables or after deleting only the
 * pages of each incoming clipboard. Reads build SQL strings, walk the cursor and map rows back to
 * objects. Loading a clipboard also loads its pages with a second query, so reading N clipboards
 * costs N+1 queries. Clipboard queries are limited to the user id held in AppPreferences, while
 * page queries select by clipboard id or by content id and demo flag; read errors are printed and
 * whatever was gathered so far is returned.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;

public class ClipboardDAO {

    //Clipboard Table
    public static String TABLE_CLIPBOARD = "Clipboard";
    /**
     * Column shared by both tables: in the page table it links each page row to its clipboard, and
     * ADDED_ON, MODIFIED_ON and DISPLAY_ORDER are likewise written to both tables.
     */
    public static String CLIPBOARD_ID = "ClipboardId";
    public static String USER_ID = "UserId";
    public static String CLIPBOARD_NAME = "ClipboardName";
    public static String ADDED_ON = "AddedOn";
    public static String MODIFIED_ON = "ModifiedOn";
    public static String DISPLAY_ORDER = "DisplayOrder";

    //Clipboard Page Table
    public static String TABLE_CLIPBOARD_PAGE = "ClipboardPage";
    public static String CLIPBOARD_PAGE_ID = "ClipboardPageId";
    public static String CONTENT_ID = "ContentId";
    public static String PAGE_NO = "PageNo";
    public static String NOTES = "Notes";
    /**
     * Written from a boolean, which SQLite keeps as 1 or 0; getPageObject reads any nonzero value
     * as true, and the page queries compare it with an int.
     */
    public static String IS_DEMO = "IsDemo";

    /**
     * Alias given to the count column in getPageCountForContent so the result can be read back by
     * name.
     */
    public static String PAGE_COUNT = "pageCount";

    /**
     * Replaces every stored clipboard and page with the given list. A null list touches nothing,
     * while an empty list still runs the clearing step before the (empty) inserts.
     */
    public static void insertClipboards(ArrayList<Clipboard> list) {

        if (list != null) {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            try {
                ArrayList<ContentValues> arrContentValues = new ArrayList<>();
                ArrayList<ContentValues> arrContentValuesPage = new ArrayList<>();

                dbMgr.sqLiteDb.beginTransaction();
                // The clearing is part of the transaction, so it is rolled back with failed inserts.
                clearClipboardRecords();

                for (Clipboard clipboard : list) {
                    ContentValues cvForClipboard = new ContentValues();
                    cvForClipboard.put(CLIPBOARD_ID, clipboard.getClipboardId());
                    cvForClipboard.put(USER_ID, clipboard.getUserId());
                    cvForClipboard.put(CLIPBOARD_NAME, clipboard.getClipboardName());
                    cvForClipboard.put(ADDED_ON, clipboard.getAddedOn());
                    cvForClipboard.put(MODIFIED_ON, clipboard.getModifiedOn());
                    cvForClipboard.put(DISPLAY_ORDER, clipboard.getDisplayOrder());

                    arrContentValues.add(cvForClipboard);

                    // Page rows take their clipboard id from each CBPage itself, not from the
                    // enclosing clipboard, so the two must agree for getClipboardPages to find the
                    // page later. A null page list throws here, which lands in the catch and
                    // leaves the transaction unmarked.
                    for (CBPage page : clipboard.getPages()) {
                        ContentValues cvForPage = new ContentValues();
                        cvForPage.put(CLIPBOARD_ID, page.getClipboardId());
                        cvForPage.put(CLIPBOARD_PAGE_ID, page.getClipboardPageId());
                        cvForPage.put(CONTENT_ID, page.getContentId());
                        cvForPage.put(PAGE_NO, page.getPageNo());
                        cvForPage.put(NOTES, page.getNotes());
                        cvForPage.put(IS_DEMO, page.isDemo());
                        cvForPage.put(ADDED_ON, page.getAddedOn());
                        cvForPage.put(MODIFIED_ON, page.getModifiedOn());
                        cvForPage.put(DISPLAY_ORDER, page.getDisplayOrder());

                        arrContentValuesPage.add(cvForPage);
                    }

                }

                //Insert in clipboard Table
                dbMgr.insertInDB(TABLE_CLIPBOARD, arrContentValues);

                //Insert in clipboardPage Table
                dbMgr.insertInDB(TABLE_CLIPBOARD_PAGE, arrContentValuesPage);
                dbMgr.sqLiteDb.setTransactionSuccessful();

            } catch (Exception e) {
                // The exception is only logged; the method returns void, so callers cannot tell
                // that the replace failed.
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                // Only a transaction that got through every insert is marked successful; after an
                // exception the stored clipboards stay as they were.
                dbMgr.sqLiteDb.endTransaction();
            }
        }
    }

    /**
     * Merges the given clipboards into the stored ones: clipboards not in the list are left alone,
     * and for each listed clipboard its old page rows are deleted before the new clipboard and
     * page rows are inserted. The clipboard row itself is inserted again without a prior delete.
     */
    public static void insertClipboard(ArrayList<Clipboard> list) {

        if (list != null) {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            try {
                ArrayList<ContentValues> arrContentValues = new ArrayList<>();
                ArrayList<ContentValues> arrContentValuesPage = new ArrayList<>();

                dbMgr.sqLiteDb.beginTransaction();

                for (Clipboard clipboard : list) {
                    // Runs on the same DatabaseMgr after the transaction has begun and before the
                    // batch inserts, so the old pages of this clipboard do not mix with the new
                    // ones.
                    deletePages(clipboard.getClipboardId());
                    ContentValues cvForClipboard = new ContentValues();
                    cvForClipboard.put(CLIPBOARD_ID, clipboard.getClipboardId());
                    cvForClipboard.put(USER_ID, clipboard.getUserId());
                    cvForClipboard.put(CLIPBOARD_NAME, clipboard.getClipboardName());
                    cvForClipboard.put(ADDED_ON, clipboard.getAddedOn());
                    cvForClipboard.put(MODIFIED_ON, clipboard.getModifiedOn());
                    cvForClipboard.put(DISPLAY_ORDER, clipboard.getDisplayOrder());

                    arrContentValues.add(cvForClipboard);

                    for (CBPage page : clipboard.getPages()) {
                        ContentValues cvForPage = new ContentValues();
                        cvForPage.put(CLIPBOARD_ID, page.getClipboardId());
                        cvForPage.put(CLIPBOARD_PAGE_ID, page.getClipboardPageId());
                        cvForPage.put(CONTENT_ID, page.getContentId());
                        cvForPage.put(PAGE_NO, page.getPageNo());
                        cvForPage.put(NOTES, page.getNotes());
                        cvForPage.put(IS_DEMO, page.isDemo());
                        cvForPage.put(ADDED_ON, page.getAddedOn());
                        cvForPage.put(MODIFIED_ON, page.getModifiedOn());
                        cvForPage.put(DISPLAY_ORDER, page.getDisplayOrder());

                        arrContentValuesPage.add(cvForPage);
                    }

                }

                //Insert in clipboard Table
                dbMgr.insertInDB(TABLE_CLIPBOARD, arrContentValues);

                //Insert in clipboardPage Table
                dbMgr.insertInDB(TABLE_CLIPBOARD_PAGE, arrContentValuesPage);
                dbMgr.sqLiteDb.setTransactionSuccessful();

            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                dbMgr.sqLiteDb.endTransaction();
            }
        }
    }

    /**
     * Loads the current user's clipboards in display order, each with its pages and page count
     * filled in by getClipboardObject. The user id is read from AppPreferences at call time, so
     * rows of another user id stay in the table but are not returned.
     */
    public static ArrayList<Clipboard> getClipboards() {
        ArrayList<Clipboard> listClipboards = new ArrayList<>();
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            long userId = AppPreferences.getInstance().getUserId();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD + " WHERE " + USER_ID + "=" +
                    userId + " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop runs
                // zero times and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Clipboard clipboard = getClipboardObject(cursor);
                    listClipboards.add(clipboard);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listClipboards;
    }

    /**
     * Pages of one clipboard in ascending display order; rows with display orders 3, 1, 2 come
     * back as 1, 2, 3. The int id is concatenated straight into the SQL.
     */
    public static ArrayList<CBPage> getClipboardPages(int clipboardId) {
        ArrayList<CBPage> listPages = new ArrayList<>();
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD_PAGE + " WHERE " + CLIPBOARD_ID + "=" +
                    clipboardId + " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CBPage cbPage = getPageObject(cursor);
                    listPages.add(cbPage);
                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listPages;
    }

    /**
     * Writes only the notes column of the one page matched by both clipboard id and page id. It
     * returns true when updateTable gave a positive result; no matching row or an exception leaves
     * i at 0, and both give false.
     */
    public static boolean addUpdatePageNotes(CBPage cbPage) {
        int i = 0;
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put(NOTES, cbPage.getNotes());

            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            i = dbMgr.updateTable(TABLE_CLIPBOARD_PAGE, contentValues,
                    CLIPBOARD_ID + "=? AND " + CLIPBOARD_PAGE_ID + "=?",
                    new String[]{String.valueOf(cbPage.getClipboardId()),
                            String.valueOf(cbPage.getClipboardPageId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes one page row; the match needs both ids, so a page with the same page id under
     * another clipboard is not touched.
     */
    public static void deletePage(CBPage cbPage) {
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        dbMgr.deleteTableRow(TABLE_CLIPBOARD_PAGE,
                CLIPBOARD_ID + "=? AND " + CLIPBOARD_PAGE_ID + "=?",
                new String[]{String.valueOf(cbPage.getClipboardId()), String.valueOf(cbPage.getClipboardPageId())});
    }

    /**
     * Removes every page of one clipboard and leaves the clipboard row in place; insertClipboard
     * calls this before re-adding that clipboard's pages.
     */
    public static void deletePages(int clipboardId) {
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        dbMgr.deleteTableRow(TABLE_CLIPBOARD_PAGE,
                CLIPBOARD_ID + "=?",
                new String[]{String.valueOf(clipboardId)});
    }

    /**
     * Builds one Product per distinct pair of content id and demo flag among all stored pages,
     * with no user filter. For example, pages on content 5 as full, 5 as full and 5 as demo give
     * two products, listed by content id. Each product comes from ProductDAO.getClipboardProduct
     * with that id and flag.
     */
    public static ArrayList<Product> getClipboardBooks() {
        ArrayList<Product> listBooks = new ArrayList<>();
        try {
            DatabaseMgr.getInstance().sqLiteDb.beginTransaction();
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            String queryString = "SELECT DISTINCT "+CONTENT_ID+"," +
                    IS_DEMO + " FROM " + TABLE_CLIPBOARD_PAGE +
                    " ORDER BY " + CONTENT_ID;
            Cursor cursor = dbMgr.rawQuery(queryString, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int cId = cursor.getInt(cursor.getColumnIndex(CONTENT_ID));
                    int isDemo = cursor.getInt(cursor.getColumnIndex(IS_DEMO));

                    Product product = ProductDAO.getClipboardProduct(cId, isDemo);
                    listBooks.add(product);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            DatabaseMgr.getInstance().sqLiteDb.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listBooks;
    }

    /**
     * Pages that point at one book, split by the demo flag passed as 0 or 1, in display order
     * across every clipboard that holds them.
     */
    public static ArrayList<CBPage> getClipboardPages(int bookId, int isDemo) {
        ArrayList<CBPage> listPages = new ArrayList<>();
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD_PAGE + " WHERE " + CONTENT_ID + "=" +
                    bookId + " AND "+IS_DEMO+"="+isDemo + " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CBPage cbPage = getPageObject(cursor);
                    listPages.add(cbPage);
                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listPages;
    }

    /**
     * Counts the pages of one content whose thumbnail is missing, as reported by
     * CBPage.isImageThumbExists, with the content class value compared against the IS_DEMO column.
     * With three matching pages of which one lacks a thumbnail the result is 1; on an error the
     * count reached so far is returned.
     */
    public static int getPagesWithoutImagesCount(Content content) {
        int counter = 0;
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD_PAGE + " WHERE " + CONTENT_ID + "=" +
                    content.getId() + " AND "+IS_DEMO+"="+content.getContentClass() +
                    " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CBPage cbPage = getPageObject(cursor);
                    if(!cbPage.isImageThumbExists()) {
                        counter++;
                    }
                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Same count over every stored page, but the check is Util.isFileExists on the thumbnail path
     * rather than the page's own method.
     */
    public static int getPagesWithoutImagesCount() {
        int counter = 0;
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD_PAGE + " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CBPage cbPage = getPageObject(cursor);
                    if(!Util.isFileExists(cbPage.getImageThumb())) {
                        counter++;
                    }
                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Maps the current cursor row to a CBPage without moving the cursor. Columns are looked up by
     * name, so any SELECT that returns all nine page columns works, whatever their order.
     */
    private static CBPage getPageObject(Cursor cursor) {
        CBPage cbPage = new CBPage();
        cbPage.setClipboardId(cursor.getInt(cursor.getColumnIndex(CLIPBOARD_ID)));
        cbPage.setClipboardPageId(cursor.getInt(cursor.getColumnIndex(CLIPBOARD_PAGE_ID)));
        cbPage.setContentId(cursor.getInt(cursor.getColumnIndex(CONTENT_ID)));
        cbPage.setDemo(cursor.getInt(cursor.getColumnIndex(IS_DEMO)) != 0);
        cbPage.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
        cbPage.setPageNo(cursor.getInt(cursor.getColumnIndex(PAGE_NO)));
        cbPage.setAddedOn(cursor.getString(cursor.getColumnIndex(ADDED_ON)));
        cbPage.setModifiedOn(cursor.getString(cursor.getColumnIndex(MODIFIED_ON)));
        cbPage.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(DISPLAY_ORDER)));

        return cbPage;
    }

    /**
     * Empties both tables; called only from insertClipboards after its transaction has begun.
     */
    private static void clearClipboardRecords() {
        DatabaseMgr.getInstance().clearDbTable(TABLE_CLIPBOARD);
        DatabaseMgr.getInstance().clearDbTable(TABLE_CLIPBOARD_PAGE);
    }

    /**
     * Counts non-demo page rows for one content across all clipboards. A COUNT query gives one row
     * even when nothing matches, so the result is then 0; the finally block closes the cursor on
     * success and on error.
     */
    public static int getPageCountForContent(int contentId) {
        int pageCount = 0;
        Cursor cursor = null;
        try {
            String queryString = "SELECT count(" + CONTENT_ID + ") as " + PAGE_COUNT + " FROM " + TABLE_CLIPBOARD_PAGE
                    + " WHERE " + IS_DEMO + " = 0 AND " + CONTENT_ID + " = " + contentId;
            cursor = DatabaseMgr.getInstance().rawQuery(queryString, null);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    pageCount = cursor.getInt(cursor.getColumnIndex(PAGE_COUNT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return pageCount;
    }

    /**
     * Looks up one clipboard of the current user, with its pages. If no row matches or the query
     * throws, null is returned; if several rows matched, the loop would keep the last one.
     */
    public static Clipboard getClipboard(int clipboardId) {
        Clipboard clipboard = null;
        try {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            long userId = AppPreferences.getInstance().getUserId();
            String queryString = "SELECT * FROM " + TABLE_CLIPBOARD + " WHERE " + USER_ID + "=" +
                    userId + " AND " + CLIPBOARD_ID+"=" + clipboardId + " ORDER BY " + DISPLAY_ORDER + " ASC";
            Cursor cursor = dbMgr.rawQuery(queryString, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    clipboard = getClipboardObject(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return clipboard;
    }

    /**
     * Reads the clipboard columns of the current row, then runs a separate page query for that
     * clipboard id, so the page count set here equals the size of the list that query returned.
     */
    private static Clipboard getClipboardObject(Cursor cursor) {

        Clipboard clipboard = new Clipboard();
        clipboard.setClipboardId(cursor.getInt(cursor.getColumnIndex(CLIPBOARD_ID)));
        clipboard.setUserId(cursor.getInt(cursor.getColumnIndex(USER_ID)));
        clipboard.setClipboardName(cursor.getString(cursor.getColumnIndex(CLIPBOARD_NAME)));
        clipboard.setAddedOn(cursor.getString(cursor.getColumnIndex(ADDED_ON)));
        clipboard.setModifiedOn(cursor.getString(cursor.getColumnIndex(MODIFIED_ON)));
        clipboard.setDisplayOrder(cursor.getInt(cursor.getColumnIndex(DISPLAY_ORDER)));

        ArrayList<CBPage> pages = ClipboardDAO.getClipboardPages(clipboard.getClipboardId());
        clipboard.setPages(pages);
        clipboard.setPageCount(pages.size());
        return clipboard;
    }
}

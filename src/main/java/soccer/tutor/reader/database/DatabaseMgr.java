/*
 * Wraps one shared SQLite database behind a lazily created singleton, so the rest of the app can
 * insert, query, update and delete rows by table name. getInstance builds the object on first use
 * and opens a writable and a read-only handle through DBHelper, using the application context from
 * AppGlobals. Every data method then works through the writable handle of that single cached
 * instance, dbObj. Most methods catch exceptions, log them and return -1, 0 or null instead of
 * throwing, so callers must check the results. A separate static routine copies the database file
 * to external storage.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import soccer.tutor.reader.AppGlobals;

public class DatabaseMgr {

    /**
     * Created once per process, on the first getInstance call, and reused by every later call.
     */
    private static DatabaseMgr dbObj = null;
    private String TAG = "Database";
    /**
     * writeDBfileOnSdcard uses this name to locate the database file through getDatabasePath.
     */
    public static String DB_NAME = "cvt.pk";

    private Context context = null;

    /**
     * Every insert, query, update and delete below uses this writable handle; the methods shown
     * never read from sqLiteDbRO.
     */
    public SQLiteDatabase sqLiteDb = null;
    public SQLiteDatabase sqLiteDbRO = null;

    private DatabaseMgr() {

    }

    /**
     * The first call also initialises the database. If AppGlobals returns a null context, init
     * returns false and both handles stay null, yet the instance is still cached and returned on
     * later calls.
     */
    public static DatabaseMgr getInstance() {
        if (dbObj == null) {
            dbObj = new DatabaseMgr();
            dbObj.init(AppGlobals.getAppContext());
        }
        return dbObj;
    }

    private boolean init(Context context) {
        if (context == null) {
            return false;
        }
        this.context = context;
        createDatabase();
        Log.v(TAG, "init() : initialized successfully ");
        return true;
    }

    /*
     * This function creates database and tables
     */
    private boolean createDatabase() {
            Log.v(TAG, "creating db");
        DBHelper helper = new DBHelper(context);
        sqLiteDb = helper.getWritableDatabase();
        sqLiteDbRO = helper.getReadableDatabase();
        // SQLite applies a page size change only to a database that has no tables yet, or at the
        // next VACUUM.
        sqLiteDb.setPageSize(4096);
        return true;
    }

    /**
     * Inserts the whole list in one transaction and returns the row id of the last insert, or -1
     * for an empty or null list. A row that throws is logged and the loop moves on, so with three
     * rows where the second fails the result is the id of the third. A null element returns 0 at
     * once, but the finally block still commits the rows inserted before it.
     */
    public long insertInDB(String tableName, ArrayList<ContentValues> values) {
        long res = -1;

        if (values != null) {
            try {
                dbObj.sqLiteDb.beginTransaction();
                for (ContentValues value : values) {
                    if (value == null) {
                        return 0;
                    }
                    try {
                        // CONFLICT_REPLACE: a row with a duplicate unique key replaces the old one.
                        // The result is the row id of the last insert only, or -1 if it failed.
                        res = dbObj.sqLiteDb.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception catchException) {
                        Log.v("insertInDB()", "Exception is : " + catchException);
                    }

                }
            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                // Because success is marked in finally, the transaction commits even when the
                // outer try threw part way through.
                dbObj.sqLiteDb.setTransactionSuccessful();
                dbObj.sqLiteDb.endTransaction();
            }
        }
        return res;
    }

    /**
     * Single-row form with no transaction: returns the new row id, or -1 when values is null or
     * the insert threw.
     */
    public long insertInDB(String tableName, ContentValues values) {
        long res = -1;
        if (values != null) {

            try {
                res = dbObj.sqLiteDb.insertWithOnConflict(tableName, null, values,SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
        return res;
    }

    /**
     * Counts every row whose insert call did not throw. SQLiteDatabase.insert reports most errors
     * by returning -1 rather than throwing, so such rows are still counted. A null element returns
     * 0, while the rows before it are still committed in finally.
     */
    public int insertIntoDBForGroup(String tableName, ContentValues[] values) {
        int result = 0;
        if (values != null) {
            try {
                dbObj.sqLiteDb.beginTransaction();

                for (ContentValues value : values) {
                    if (value == null)
                        return 0;

                    try {
                        sqLiteDb.insert(tableName, null, value);
                        result++;
                    } catch (Exception catchException) {
                        Log.v(TAG, "Database::insertInDB:: exception::  " + catchException);
                    }

                }
            } finally {
                dbObj.sqLiteDb.setTransactionSuccessful();
                dbObj.sqLiteDb.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the query fails; the caller owns the returned cursor
     * and must close it.
     */
    public Cursor queryTable(String tableName, String[] selectColumn,
                             String whereClause, String[] whereArgs, String groupBy,
                             String having, String orderBy) {
        Cursor cursor;
        try {
            cursor = dbObj.sqLiteDb.query(tableName, selectColumn, whereClause,
                    whereArgs, groupBy, having, orderBy);
        } catch (Exception catchException) {
            Log.v(TAG, "queryTable() : Exception is : " + catchException);
            return null;
        }
        return cursor;
    }

    /**
     * Returns the number of rows changed, or -1 on an exception, so a failure can be told apart
     * from 0 rows matched.
     */
    public int updateTable(String tableName, ContentValues contentValue,
                           String whereClause, String[] whereArgs) {
        int res;
        try {
            res = dbObj.sqLiteDb.update(tableName, contentValue, whereClause,
                    whereArgs);
        } catch (Exception catchException) {
            Log.v(TAG, "updateTable() : Exception is : " + catchException);
            return -1;
        }
        return res;
    }

    /**
     * Each element of whereArgs fills one ? placeholder in the query, in order; a failure returns
     * null.
     */
    public Cursor rawQuery(String rawQuery, String[] whereArgs) {
        Cursor cursor = null;

        try {
            cursor = dbObj.sqLiteDb.rawQuery(rawQuery, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "rawQuery() : Exception is : " + e);
            return null;
        }
        return cursor;
    }

    /**
     * A null whereClause deletes every row; an exception returns -1.
     */
    public int deleteTableRow(String tableName, String whereClause,
                              String[] whereArgs) {
        int res;
        try {
            res = dbObj.sqLiteDb.delete(tableName, whereClause, whereArgs);
        } catch (Exception catchException) {
            Log.v(TAG, "deleteTableRow() : Exception is : " + catchException);
            return -1;
        }
        return res;
    }

    /**
     * tableName is joined straight into the SQL, so it must be a real table name. A failure only
     * prints a stack trace, and the caller gets no signal.
     */
    public void clearDbTable(String tableName) {
        try {
            dbObj.sqLiteDb.execSQL("DELETE FROM " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execSQL(String rawQuery) {
        try {
            dbObj.sqLiteDb.execSQL(rawQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the database file to cvdb.sqlite in the external storage root, overwriting any file
     * already there. It needs a current activity from AppGlobals to resolve the path, and it logs
     * the outcome instead of returning it.
     */
    public static void writeDBfileOnSdcard() {
        FileInputStream inPutStream = null;
        FileOutputStream outPutStream = null;

        String currentDBPath = AppGlobals.getCurrentActivity().getDatabasePath(DB_NAME).getAbsolutePath();
        File currentDB = new File(currentDBPath);

        try{

            inPutStream = new FileInputStream(currentDB);

            // Set the output file stream up:
            String outFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "cvdb.sqlite";
            outPutStream = new FileOutputStream(outFileName);

            // Transfer bytes from the input file to the output file
            int bytesRead ;
            // read() returns one byte as 0 to 255, or -1 at end of file, so each pass copies a
            // single byte.
            while ((bytesRead = inPutStream.read()) != -1) {
                outPutStream.write(bytesRead);
            }

            outPutStream.flush();
            Log.v("DB file Exported","Success");


        } catch (Exception e){
            e.printStackTrace();
            Log.v("DB file Exported","Failed");

        } finally {
            // Both streams are closed here whether or not the copy succeeded. Either stream is
            // still null if its constructor was never reached or threw.
            try {
                if (outPutStream != null) {
                    outPutStream.close();
                }
                if (inPutStream != null) {
                    inPutStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



    }
}

/*
 * Defines and versions the app's local SQLite schema through Android's SQLiteOpenHelper, using the
 * database named by DatabaseMgr.DB_NAME. On a fresh install the framework calls onCreate, which
 * runs one CREATE TABLE IF NOT EXISTS builder per table. When the stored version is below
 * DB_VERSION, the framework calls onUpgrade instead, which drops, recreates or alters tables
 * according to the old version. Table and column names come from constants on the DAO classes, so
 * the SQL built here and the queries in those classes must agree on the same names.
 */
package soccer.tutor.reader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Devices that already hold the database never rerun onCreate, so any change to the CREATE
 * statements below needs a higher DB_VERSION and a matching step in onUpgrade.
 */
public class DBHelper extends SQLiteOpenHelper
{
	
	/**
	 * SQLite keeps this as the database's user version. Raising it makes the framework call
	 * onUpgrade with the stored number as oldVersion, e.g. a device on 3 gets onUpgrade(db, 3, 5).
	 */
	public static final int DB_VERSION=5;
	
	public DBHelper(Context context)
	{
		// Passing null as the cursor factory selects the framework default. The file is opened
		// lazily on the first getReadableDatabase or getWritableDatabase call, not in this
		// constructor.
		super(context, DatabaseMgr.DB_NAME, null, DB_VERSION);
		
	}
	
	/**
	 * The framework calls this only for a database with no version yet, inside a transaction, so
	 * if any statement throws, no table is kept. No table declares a foreign key, so the order of
	 * these calls does not affect creation.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createUserTable(db);
		createUserProductTable(db);
		createBookmarkTable(db);
		createTranslationTable(db);
		createContentsTable(db);
		createProductTable(db);
		createSectionTable(db);
		createCategoryTable(db);
		createPCategoryTable(db);
		createLanguageTable(db);
		createSubscriptionTable(db);
		createSubsContentTable(db);
		createSubsExtraContentTable(db);
		createUserSubscriptionTable(db);
		createUserSubsContentTable(db);
		createExpiredSubscriptionTable(db);
		createClipboardTable(db);
		createClipboardPageTable(db);
	}

	private void createUserTable(SQLiteDatabase db)
	{
		
		// ID is declared LONG, which SQLite gives NUMERIC affinity; because the type is not
		// exactly INTEGER, this key is not an alias for the rowid. When an insert leaves them out,
		// CLIPBOARD_PAGE_LIMIT starts at 30 and NAVIGATE_TO at 0.
		String createDB = "CREATE TABLE IF NOT EXISTS " + UserDAO.TABLE_NAME
							+ " (" + UserDAO.ID + " LONG PRIMARY KEY NOT NULL ON CONFLICT REPLACE, " 
							+ UserDAO.USER_NAME + " VARCHAR, "
							+ UserDAO.PASSWORD + " VARCHAR, "
							+ UserDAO.FIRST_NAME + " VARCHAR, "
							+ UserDAO.LAST_NAME + " VARCHAR DEFAULT null, "
							+ UserDAO.COUNTRY_CODE + " VARCHAR, "
							+ UserDAO.LANGUAGE_CODE + " VARCHAR, "
							+ UserDAO.CLIPBOARD_PAGE_LIMIT + " INTEGER DEFAULT 30, "
							+ UserDAO.WELCOME_MESSAGE + " VARCHAR, "
							+ UserDAO.NAVIGATE_TO + " INTEGER DEFAULT 0"
							+ ")";
		
		db.execSQL(createDB);
	}
	
	private void createContentsTable(SQLiteDatabase db)
	{
		// INTEGER PRIMARY KEY makes ID the table's rowid, so an insert without an ID gets the next
		// free rowid. SQLite has no boolean type, so flags such as IS_DEFAULT and IS_HIDE are
		// stored as integers.
		String createDB = "CREATE TABLE IF NOT EXISTS " + ContentTypesDAO.TABLE_NAME
							+ " (" + ContentTypesDAO.ID + " INTEGER PRIMARY KEY "
							+ " NOT NULL ON CONFLICT REPLACE, " 
							+ ContentTypesDAO.NAME + " VARCHAR, "
							+ ContentTypesDAO.IS_DEFAULT + " INTEGER, "
							+ ContentTypesDAO.INDEX + " INTEGER, "
							+ ContentTypesDAO.DISPLAY_ORDER + " INTEGER, "
							+ ContentTypesDAO.IS_HIDE + " INTEGER"
							+ ")";
		
		db.execSQL(createDB);
	}
	
	private void createProductTable(SQLiteDatabase db)
	{
		// Price, duration and size columns have text affinity, so sorting on them in SQL compares
		// strings, e.g. '10' sorts before '9'. CLIPBOARD_LIMIT must keep the same type and default
		// as the ALTER in onUpgrade that adds it to older databases.
		String createDB = "CREATE TABLE IF NOT EXISTS " + ProductDAO.TABLE_PRODUCT
							+ " (" + ProductDAO.ID + " INTEGER PRIMARY KEY NOT NULL ON CONFLICT REPLACE, " 
							+ ProductDAO.TITLE + " VARCHAR, "
							+ ProductDAO.IMAGE_URL + " VARCHAR, "
							+ ProductDAO.DESC + " VARCHAR, "
							+ ProductDAO.SHORT_DESC + " VARCHAR, "
							+ ProductDAO.STORE_URL + " VARCHAR, "
							+ ProductDAO.PRICE_VALUE + " VARCHAR, "
							+ ProductDAO.PRICE_LABEL + " VARCHAR, "
							+ ProductDAO.PRICE_SYMBOL + " VARCHAR, "
							+ ProductDAO.VIDEO_POSTER + " VARCHAR, "
							+ ProductDAO.CONTENT_TYPE + " INTEGER, "
							+ ProductDAO.LANGUAGE_CODE + " VARCHAR, "
							+ ProductDAO.FILE_NAME + " VARCHAR, "
							+ ProductDAO.FILE_DURATION + " VARCHAR, "
							+ ProductDAO.DISPLAY_SIZE + " VARCHAR, "
							+ ProductDAO.DEMO_FILE_NAME + " VARCHAR, "
							+ ProductDAO.DEMO_FILE_DURATION + " VARCHAR, "
							+ ProductDAO.DEMO_DISPLAY_SIZE + " VARCHAR, "
							+ ProductDAO.INDEX_NO + " INTEGER DEFAULT 0, "
							+ ProductDAO.IS_HIDDEN + " INTEGER DEFAULT 0, "
							+ ProductDAO.CLIPBOARD_LIMIT + " INTEGER DEFAULT 30, "
							+ ProductDAO.POPULARITY + " INTEGER "
							+ ")";
		db.execSQL(createDB);
	}
	
	private void createSectionTable(SQLiteDatabase db)
	{
		// ID alone is the key, so a section ID can exist only once, with a single LANGUAGE_CODE
		// and CONTENT_TYPE.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SectionDAO.TABLE_SECTION
							+ " (" + SectionDAO.ID + " INTEGER PRIMARY KEY  NOT NULL ON CONFLICT REPLACE, " 
							+ SectionDAO.NAME + " VARCHAR, "
							+ SectionDAO.LANGUAGE_CODE + " VARCHAR, "
							+ SectionDAO.DISPLAY_ORDER + " INTEGER, "
							+ SectionDAO.CONTENT_TYPE + " INTEGER"
							+ ")";
		db.execSQL(createDB);
	}
	
	private void createCategoryTable(SQLiteDatabase db)
	{
		// The key is the pair of ID and SECTION_ID, so one category ID can appear under several
		// sections. Writing the same pair again deletes the old row and inserts the new one, e.g.
		// with a refreshed PRODUCT_COUNT.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SectionDAO.TABLE_CATEGORY
							+ " (" + SectionDAO.ID + " INTEGER NOT NULL, " 
							+ SectionDAO.NAME + " VARCHAR, "
							+ SectionDAO.SECTION_ID + " INTEGER, "
							+ SectionDAO.PRODUCT_COUNT + " INTEGER, PRIMARY KEY ("+SectionDAO.ID+", "+SectionDAO.SECTION_ID+") ON CONFLICT REPLACE)";
		db.execSQL(createDB);
	}
	

	private void createPCategoryTable(SQLiteDatabase db)
	{
		// All three columns form the key, so a product may sit in the same category under two
		// sections. Re-sending an identical triple replaces the row rather than failing.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SectionDAO.TABLE_PRODUCT_CATEGORY
						+ " (" + SectionDAO.CATEGORY_ID + " INTEGER , " 
						+ SectionDAO.PRODUCT_ID + " INTEGER,"
						+ SectionDAO.SECTION_ID + " INTEGER,"
						+ "PRIMARY KEY ("+SectionDAO.CATEGORY_ID+", "+SectionDAO.PRODUCT_ID+","+SectionDAO.SECTION_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createUserProductTable(SQLiteDatabase db)
	{
		// Holds one row per user and product. With the REPLACE pair key, a second insert
		// overwrites the first whole, and columns the insert leaves out return to their defaults,
		// e.g. IS_DOWNLOADED back to 0 and E_TOKEN to null.
		String createDB = "CREATE TABLE IF NOT EXISTS " + ProductDAO.TABLE_USER_PRODUCT
							+ " (" + ProductDAO.USER_ID + " LONG NOT NULL, " 
							+ ProductDAO.PRODUCT_ID + " INTEGER NOT NULL, "
							+ ProductDAO.IS_DOWNLOADED + " INTEGER DEFAULT 0, "
							+ ProductDAO.E_TOKEN + " VARCHAR DEFAULT null, "
							+ "PRIMARY KEY ("+ProductDAO.USER_ID+", "+ProductDAO.PRODUCT_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createBookmarkTable(SQLiteDatabase db)
	{
		// ID is not part of the key and defaults to 0. A row is identified by user, content,
		// content class and DOWNLOAD_CONTENT together, so the same content with a different
		// DOWNLOAD_CONTENT value keeps its own row.
		String createDB = "CREATE TABLE IF NOT EXISTS " + BookmarkDAO.TABLE_BOOKMARK
							+ " (" + BookmarkDAO.ID + " INTEGER DEFAULT 0 , " 
							+ BookmarkDAO.USER_ID + " INTEGER NOT NULL, "
							+ BookmarkDAO.CONTENT_ID + " INTEGER NOT NULL, "
							+ BookmarkDAO.DOWNLOAD_CONTENT + " INTEGER NOT NULL, "
							+ BookmarkDAO.BOOKMARKS_LIST + " VARCHAR, "
							+ BookmarkDAO.CURRENT_INDEX + " INTEGER, "
							+ BookmarkDAO.CONTENT_CLASS + " INTEGER NOT NULL, "
							+ BookmarkDAO.IS_OPEN + " INTEGER, "
							+ BookmarkDAO.LAST_UPDATED_ON + " VARCHAR, "
							+ BookmarkDAO.STATUS + " INTEGER DEFAULT 0, "
							+ "PRIMARY KEY ("+BookmarkDAO.USER_ID+", "+BookmarkDAO.CONTENT_ID+", "+BookmarkDAO.CONTENT_CLASS+", "+BookmarkDAO.DOWNLOAD_CONTENT+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}

	private void createLanguageTable(SQLiteDatabase db)
	{
		// CODE is a text key, so it is not a rowid alias. The translation table uses the same
		// column name for the language its values belong to.
		String createDB = "CREATE TABLE IF NOT EXISTS " + LanguageDAO.TABLE_LANGUAGE
							+ "(" + LanguageDAO.CODE + " VARCHAR PRIMARY KEY  NOT NULL ON CONFLICT REPLACE, " 
							+ LanguageDAO.NAME + " VARCHAR, "
							+ LanguageDAO.IS_DEFAULT + " INTEGER, "
							+ LanguageDAO.FLAG_URL + " VARCHAR"
						+ ")";
		db.execSQL(createDB);
	}
	
	private void createTranslationTable(SQLiteDatabase db)
	{
		// No primary key or unique constraint is declared, so inserting the same CODE and
		// TRANS_KEY twice leaves two rows, and a lookup by code and key can match both.
		String createDB = "CREATE TABLE IF NOT EXISTS " + LanguageDAO.TABLE_TRANSLATION
							+ "(" + LanguageDAO.CODE + " VARCHAR, " 
							+ LanguageDAO.TRANS_KEY + " VARCHAR, "
							+ LanguageDAO.VALUE + " VARCHAR"
						+ ")";
		db.execSQL(createDB);
	}
	
	private void createUserSubscriptionTable(SQLiteDatabase db)
	{
		// The pair of user and subscription is the key. EXPIRES_ON is text, so comparing it with a
		// date inside SQL is a string comparison.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_USER_SUBSCRIPTION
							+ " (" + SubscriptionDAO.USER_ID + " LONG NOT NULL, " 
							+ SubscriptionDAO.SUBS_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.EXPIRES_ON + " VARCHAR, "
							+ "PRIMARY KEY ("+SubscriptionDAO.USER_ID+", "+SubscriptionDAO.SUBS_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createExpiredSubscriptionTable(SQLiteDatabase db)
	{
		// Same key as the user subscription table; only the date column's name differs.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_EXPIRED_SUBSCRIPTION
							+ " (" + SubscriptionDAO.USER_ID + " LONG NOT NULL, " 
							+ SubscriptionDAO.SUBS_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.EXPIRY_DATE + " VARCHAR, "
							+ "PRIMARY KEY ("+SubscriptionDAO.USER_ID+", "+SubscriptionDAO.SUBS_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createUserSubsContentTable(SQLiteDatabase db)
	{
		// SUBS_ID is stored but left out of the key. For one user, writing the same
		// SUBS_CONTENT_ID and DOWNLOAD_CONTENT under a second subscription therefore replaces the
		// first row.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_USER_SUBS_CONTENT
							+ " (" + SubscriptionDAO.USER_ID + " LONG NOT NULL, " 
							+ SubscriptionDAO.SUBS_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.SUBS_CONTENT_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.DOWNLOAD_CONTENT + " INTEGER NOT NULL, "
							+ SubscriptionDAO.IS_DOWNLOADED + " INTEGER, "
							+  SubscriptionDAO.E_TOKEN + " VARCHAR DEFAULT null, "
							+ "PRIMARY KEY ("+SubscriptionDAO.USER_ID+", "+SubscriptionDAO.SUBS_CONTENT_ID+", "+SubscriptionDAO.DOWNLOAD_CONTENT+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createSubscriptionTable(SQLiteDatabase db)
	{
		// ID is the rowid here. DISPLAY_ORDER is an integer, so ordering by it compares numbers,
		// unlike the text date column LAST_UPDATED_ON.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_SUBSCRIPTION
							+ " (" + SubscriptionDAO.ID + " INTEGER PRIMARY KEY  NOT NULL ON CONFLICT REPLACE, " 
							+ SubscriptionDAO.TITLE + " VARCHAR, "
							+ SubscriptionDAO.LANGUAGE_CODE + " VARCHAR, "
							+ SubscriptionDAO.SHORT_DESC + " VARCHAR, "
							+ SubscriptionDAO.FULL_DESC + " VARCHAR, "
							+ SubscriptionDAO.FREQUENCY + " VARCHAR, "
							+ SubscriptionDAO.AVAILABLE_TO_SELL + " INTEGER, "
							+ SubscriptionDAO.CONTENT_TYPES + " VARCHAR, "
							+ SubscriptionDAO.LAST_UPDATED_ON + " VARCHAR, "
							+ SubscriptionDAO.DISPLAY_ORDER + " INTEGER, "
							+ SubscriptionDAO.IMAGE_URL + " VARCHAR"
							+")";
	db.execSQL(createDB);
	}
	
	private void createSubsContentTable(SQLiteDatabase db)
	{
		// A content ID is unique only within its subscription: the key is ID with SUBS_ID, so the
		// same ID under two subscriptions gives two rows.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_SUBS_CONTENT
							+ " (" + SubscriptionDAO.ID + " INTEGER NOT NULL, " 
							+ SubscriptionDAO.SUBS_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.TITLE_SHORT + " VARCHAR, "
							+ SubscriptionDAO.TITLE_LONG + " VARCHAR, "
							+ SubscriptionDAO.DESCRIPTION + " VARCHAR, "
							+ SubscriptionDAO.RELEASE_DATE + " VARCHAR, "
							+ SubscriptionDAO.DISPLAY_ORDER + " INTEGER, "
							+ SubscriptionDAO.FILE_NAME + " VARCHAR, "
							+ SubscriptionDAO.FILE_DURATION + " VARCHAR, "
							+ SubscriptionDAO.DISPLAY_SIZE + " VARCHAR, "
							+ SubscriptionDAO.DEMO_FILE_NAME + " VARCHAR, "
							+ SubscriptionDAO.DEMO_FILE_DURATION + " VARCHAR, "
							+ SubscriptionDAO.DEMO_DISPLAY_SIZE + " VARCHAR, "
							+ SubscriptionDAO.IS_VISIBLE + " INTEGER, "
							+ SubscriptionDAO.CONTENT_TYPE + " INTEGER, "
							+ SubscriptionDAO.IMAGE_URL + " VARCHAR,"
							+ "PRIMARY KEY ("+SubscriptionDAO.ID+", "+SubscriptionDAO.SUBS_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createSubsExtraContentTable(SQLiteDatabase db)
	{
		// Keyed by ID and SUBS_CONTENT_ID, with SUBS_ID outside the key. The same extra ID under
		// one content item is therefore a single row, whichever SUBS_ID it is written with.
		String createDB = "CREATE TABLE IF NOT EXISTS " + SubscriptionDAO.TABLE_SUBS_EXTRA_CONTENT
							+ " (" + SubscriptionDAO.ID + " INTEGER NOT NULL, " 
							+ SubscriptionDAO.SUBS_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.SUBS_CONTENT_ID + " INTEGER NOT NULL, "
							+ SubscriptionDAO.TITLE + " VARCHAR, "
							+ SubscriptionDAO.MAIN_TOPICS + " VARCHAR, "
							+ SubscriptionDAO.DESCRIPTION + " VARCHAR, "
							+ SubscriptionDAO.IS_VISIBLE + " INTEGER, "
							+ SubscriptionDAO.DISPLAY_ORDER + " INTEGER, "
							+ SubscriptionDAO.FILE_NAME + " VARCHAR, "
							+ SubscriptionDAO.FILE_DURATION + " VARCHAR, "
							+ SubscriptionDAO.DISPLAY_SIZE + " VARCHAR, "
							+ SubscriptionDAO.DEMO_FILE_NAME + " VARCHAR, "
							+ SubscriptionDAO.DEMO_FILE_DURATION + " VARCHAR, "
							+ SubscriptionDAO.DEMO_DISPLAY_SIZE + " VARCHAR, "
							+ SubscriptionDAO.CONTENT_TYPE + " INTEGER, "
							+ SubscriptionDAO.IMAGE_URL + " VARCHAR,"
							+ "PRIMARY KEY ("+SubscriptionDAO.ID+", "+SubscriptionDAO.SUBS_CONTENT_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}

	private void createClipboardTable(SQLiteDatabase db)
	{
		// The key pairs CLIPBOARD_ID with USER_ID, so two users may each have a clipboard with the
		// same ID.
		String createDB = "CREATE TABLE IF NOT EXISTS " + ClipboardDAO.TABLE_CLIPBOARD
							+ " (" + ClipboardDAO.CLIPBOARD_ID + " INTEGER NOT NULL, " 
							+ ClipboardDAO.USER_ID + " INTEGER NOT NULL, "
							+ ClipboardDAO.CLIPBOARD_NAME + " VARCHAR, "
							+ ClipboardDAO.ADDED_ON + " VARCHAR, "
							+ ClipboardDAO.MODIFIED_ON + " VARCHAR, "
							+ ClipboardDAO.DISPLAY_ORDER + " INTEGER, "
							+ "PRIMARY KEY ("+ClipboardDAO.CLIPBOARD_ID+", "+ClipboardDAO.USER_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	private void createClipboardPageTable(SQLiteDatabase db)
	{
		// CLIPBOARD_PAGE_ID need only be unique within one CLIPBOARD_ID. No foreign key links
		// pages to the clipboard table, so deleting a clipboard row leaves its pages in place
		// unless they are deleted separately.
		String createDB = "CREATE TABLE IF NOT EXISTS " + ClipboardDAO.TABLE_CLIPBOARD_PAGE
							+ " (" + ClipboardDAO.CLIPBOARD_ID + " INTEGER NOT NULL, " 
							+ ClipboardDAO.CLIPBOARD_PAGE_ID + " INTEGER NOT NULL, "
							+ ClipboardDAO.CONTENT_ID + " INTEGER, "
							+ ClipboardDAO.IS_DEMO + " INTEGER, "
							+ ClipboardDAO.PAGE_NO + " INTEGER, "
							+ ClipboardDAO.NOTES + " VARCHAR, "
							+ ClipboardDAO.ADDED_ON + " VARCHAR, "
							+ ClipboardDAO.MODIFIED_ON + " VARCHAR, "
							+ ClipboardDAO.DISPLAY_ORDER + " INTEGER, "
							+ "PRIMARY KEY ("+ClipboardDAO.CLIPBOARD_ID+", "+ClipboardDAO.CLIPBOARD_PAGE_ID+") ON CONFLICT REPLACE)";
	db.execSQL(createDB);
	}
	
	/**
	 * The blocks are separate ifs, not else-ifs, so every matching block runs in order. From
	 * version 2 that means the version 2, up-to-3 and up-to-4 blocks; from 4, only the last. The
	 * framework wraps this call in a transaction, so a failing statement rolls back all steps and
	 * the stored version stays at oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if(oldVersion == 1)
		{
			// A version 1 database loses every row in these fifteen tables. The user table is not
			// in the drop list, so its rows survive.
			db.execSQL(" DROP TABLE IF EXISTS " + ProductDAO.TABLE_USER_PRODUCT);
			
			db.execSQL(" DROP TABLE IF EXISTS " + BookmarkDAO.TABLE_BOOKMARK);
			
			db.execSQL(" DROP TABLE IF EXISTS " + LanguageDAO.TABLE_TRANSLATION);
			
			db.execSQL(" DROP TABLE IF EXISTS " + ContentTypesDAO.TABLE_NAME);
			
			db.execSQL(" DROP TABLE IF EXISTS " + ProductDAO.TABLE_PRODUCT);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SectionDAO.TABLE_SECTION);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SectionDAO.TABLE_CATEGORY);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SectionDAO.TABLE_PRODUCT_CATEGORY);
			
			db.execSQL(" DROP TABLE IF EXISTS " + LanguageDAO.TABLE_LANGUAGE);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_SUBSCRIPTION);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_SUBS_CONTENT);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_SUBS_EXTRA_CONTENT);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_USER_SUBSCRIPTION);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_USER_SUBS_CONTENT);
			
			db.execSQL(" DROP TABLE IF EXISTS " + SubscriptionDAO.TABLE_EXPIRED_SUBSCRIPTION);
			
			// These tables are rebuilt with the current schema, so they already have every later
			// column, E_TOKEN included. Only the user table and the clipboard tables still depend
			// on the blocks below.
			createUserProductTable(db);
			createBookmarkTable(db);
			createTranslationTable(db);
			createContentsTable(db);
			createProductTable(db);
			createSectionTable(db);
			createCategoryTable(db);
			createPCategoryTable(db);
			createLanguageTable(db);
			createSubscriptionTable(db);
			createSubsContentTable(db);
			createSubsExtraContentTable(db);
			createUserSubscriptionTable(db);
			createUserSubsContentTable(db);
			createExpiredSubscriptionTable(db);
		}
		
		if(oldVersion == 2)
		{
			// Only a version 2 database takes this path. SQLite rejects ADD COLUMN for a column
			// that already exists, and version 1 tables were just recreated with the token.
			String alterUProdQuery = "ALTER TABLE "+ ProductDAO.TABLE_USER_PRODUCT +" ADD COLUMN "+ ProductDAO.E_TOKEN +" VARCHAR DEFAULT null";
			db.execSQL(alterUProdQuery);
			
			String alterUSubsContentQuery = "ALTER TABLE "+ SubscriptionDAO.TABLE_USER_SUBS_CONTENT +" ADD COLUMN "+ ProductDAO.E_TOKEN +" VARCHAR DEFAULT null";
			db.execSQL(alterUSubsContentQuery);
		}
		
		// The user table is never dropped, so an upgrade from any earlier version adds its later columns.
		if(oldVersion <= 3)
		{
			String alterUserQuery = "ALTER TABLE "+ UserDAO.TABLE_NAME +" ADD COLUMN "+ UserDAO.LAST_NAME +" VARCHAR DEFAULT null";
			db.execSQL(alterUserQuery);
			
			alterUserQuery = "ALTER TABLE "+ UserDAO.TABLE_NAME +" ADD COLUMN "+ UserDAO.FIRST_NAME +" VARCHAR DEFAULT null";
			db.execSQL(alterUserQuery);
			
			// Has to follow the FIRST_NAME ALTER, since the column must exist first. It reads a
			// column literally called name from the pre-upgrade user table.
			alterUserQuery = "UPDATE " +UserDAO.TABLE_NAME + " SET " + UserDAO.FIRST_NAME + " = name";
			db.execSQL(alterUserQuery);
		}
		
		// The clipboard tables use CREATE TABLE IF NOT EXISTS, so running this on a database that
		// already has them is harmless. The two ALTER statements are not guarded that way: the product
		// table that the version 1 block created anew already has its clipboard limit.
		if(oldVersion <= 4)
		{
			createClipboardTable(db);
			createClipboardPageTable(db);
			
			String alterUserQuery = "ALTER TABLE "+ProductDAO.TABLE_PRODUCT+" ADD COLUMN "+ProductDAO.CLIPBOARD_LIMIT+" INTEGER DEFAULT 30";
			// Worked case: from version 3 the product table lacks CLIPBOARD_LIMIT and gets it here
			// with default 30; from version 1 this statement is skipped.
			if(oldVersion > 1)
				db.execSQL(alterUserQuery);
			
			alterUserQuery = "ALTER TABLE "+UserDAO.TABLE_NAME+" ADD COLUMN "+UserDAO.CLIPBOARD_PAGE_LIMIT+" INTEGER DEFAULT 30";
			// Runs on every path through this block, because no earlier step recreates the user
			// table; existing users get a page limit of 30.
			db.execSQL(alterUserQuery);
		}
	}
	
}

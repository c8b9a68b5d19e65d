/*
 * Static helpers that keep the subscription catalogue, per-user purchases, content items and their
 * extra items in SQLite tables through the DatabaseMgr singleton, and read them back as
 * Subscription and SubsContent models. Writes cascade: insertSubscriptions calls insertContents
 * for each subscription, which calls insertExtraContents for each item, and for the purchased
 * class each item and extra item also gets a per-user row through insertPurchasedSubsContent.
 * Directories are created along the way. Reads join the catalogue tables with the per-user tables,
 * filtered by the user id from AppPreferences. File paths are built under the preview or user
 * content roots in AppGlobals. The content class picks which of two column sets (file or demo
 * file) is written or read, so purchased and preview details of one item share a row. Most methods
 * catch and log exceptions and then return an empty or partial list, false, 0 or "".
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

// Content class: 0 = purchased content, 1 = preview (sample) content.
// Download content: 1 = actual content, 2 = extra content.
public class SubscriptionDAO
{
    /**
     * Table names shared by every statement in this class; they are public and not final, so
     * reassigning one redirects all queries that use it.
     */
    public static String TABLE_SUBSCRIPTION 				= "Subscription";
    public static String TABLE_USER_SUBSCRIPTION 			= "UserSubscription";
    public static String TABLE_EXPIRED_SUBSCRIPTION 		= "ExpiredSubscription";
    public static String TABLE_SUBS_CONTENT 				= "SubsContent";
    public static String TABLE_SUBS_EXTRA_CONTENT			= "SubExtraContent";
    public static String TABLE_USER_SUBS_CONTENT 			= "UserSubsContent";

    /**
     * Column names; several of them (Id, SubsId, DisplayOrder, ImageURL, IsVisible) exist in more
     * than one table, which is why the join queries qualify them with the aliases c, uc, s and us.
     */
    public static String ID 								= "Id";
    public static String TITLE 							= "Title";
    public static String TITLE_SHORT 						= "ShortTitle";
    public static String TITLE_LONG 						= "LongTitle";
    public static String DESCRIPTION 						= "Description";
    public static String MAIN_TOPICS 						= "MainTopics";
    public static String RELEASE_DATE 						= "ReleaseDate";
    public static String SHORT_DESC 						= "ShortDesc";
    public static String FULL_DESC 						= "FullDesc";
    public static String IMAGE_URL 						= "ImageURL";
    public static String FREQUENCY 						= "Frequency";
    public static String AVAILABLE_TO_SELL 				= "AvailableToSell";
    public static String IS_VISIBLE 						= "IsVisible";
    public static String CONTENT_TYPES 					= "ContentTypes";
    public static String CONTENT_TYPE 						= "ContentType";
    public static String LAST_UPDATED_ON 					= "LastUpdatedOn";
    public static String EXPIRES_ON 						= "ExpiresOn";
    public static String EXPIRY_DATE 						= "ExpiryDate";
    public static String LANGUAGE_CODE 					= "LanguageCode";
    public static String FILE_NAME 						= "Filename";
    public static String FILE_DURATION 					= "FileDuration";
    public static String DISPLAY_ORDER 					= "DisplayOrder";
    public static String DISPLAY_SIZE 						= "DisplaySize";
    /**
     * Preview counterparts of the Filename, FileDuration and DisplaySize columns, kept in the same
     * row so that one item can hold both purchased and preview file details.
     */
    public static String DEMO_FILE_NAME 					= "DemoFilename";
    public static String DEMO_DISPLAY_SIZE 				= "DemoDisplaySize";
    public static String DEMO_FILE_DURATION 				= "DemoFileDuration";
    public static String SUBS_ID 							= "SubsId";
    /**
     * The column is named ContentId. In SubExtraContent it points to the parent content item, and
     * in UserSubsContent it holds the id of either a main or an extra item, told apart by
     * DownloadContent.
     */
    public static String SUBS_CONTENT_ID 					= "ContentId";
    public static String USER_ID 							= "userId";
    public static String DOWNLOAD_CONTENT 					= "DownloadContent";
    /**
     * Stored as 1 or 0 from a boolean.
     */
    public static String IS_DOWNLOADED 					= "isDownloaded";
    /**
     * Token column of UserSubsContent; getSubsContentObject reads it only from rows joined with
     * that table.
     */
    public static String E_TOKEN                           = "eToken";

    // To insert subscription details
    public static void insertSubscriptions(int contentClass, ArrayList<Subscription> aSubs)
    {
        // The singleton is fetched before the null check, so it is obtained even when the list is
        // null.
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();

        // A null list does nothing: no rows, no contents, no directories and no user rows.
        if (aSubs != null)
        {
            ArrayList<ContentValues> elementArray = new ArrayList<ContentValues>();
            try
            {
                // Each subscription's contents are written and its directories created inside the
                // loop, before the single batch insert of Subscription rows. Content rows can
                // therefore already be stored when a later step throws.
                for (Subscription sub : aSubs)
                {
                    ContentValues element = new ContentValues();
                    element.put(ID, sub.getId());
                    element.put(TITLE, sub.getTitle());
                    element.put(LANGUAGE_CODE, sub.getLanguageCode());
                    element.put(SHORT_DESC, sub.getShortDesc());
                    element.put(FULL_DESC, sub.getFullDesc());
                    element.put(IMAGE_URL, sub.getImageURL());
                    element.put(FREQUENCY, sub.getFrequency());
                    element.put(AVAILABLE_TO_SELL, sub.isAvailableToSell() ? 1 : 0);
                    // The content-type set is stored as its toString text, for example "[1, 3]".
                    // getContentTypes reads it back with JSONArray, so this text must remain a
                    // JSON array of integers.
                    element.put(CONTENT_TYPES, sub.getContentTypes().toString());
                    element.put(LAST_UPDATED_ON, sub.getLastUpdatedOn());
                    element.put(DISPLAY_ORDER, sub.getDisplayOrder());

                    elementArray.add(element);

                    //insert Subscription content on basis of content class
                    insertContents(contentClass, sub.getContents(), sub.getId());

                    //create subscription directories
                    createSubscriptionDir(contentClass, sub.getId());

                }
                // All subscription rows collected in the loop are handed to insertInDB in one
                // call.
                dbMgr.insertInDB(TABLE_SUBSCRIPTION, elementArray);

                // Only a purchased sync records ownership in UserSubscription, using the same
                // list; a preview sync stores catalogue rows and contents only.
                if (contentClass == Constants.CONTENT_CLASS_ORIGINAL)
                    insertPurchasedSubscriptions(aSubs);
            }
            catch (Exception e)
            {
                // Any exception skips the remaining subscriptions and is only logged. Rows and
                // directories written before it stay in place.
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    // To insert expired subscription details
    public static void insertExpiredSubscriptions(ArrayList<Subscription> aSubs)
    {
        // The user id is read once and used both for the delete and for every new row.
        long userId = AppPreferences.getInstance().getUserId();

        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        // The current user's expired rows are deleted before the null check, so passing null
        // clears that user's expired list without adding anything.
        dbMgr.deleteTableRow(TABLE_EXPIRED_SUBSCRIPTION, USER_ID + "=" + userId, null);

        if (aSubs != null)
        {
            ArrayList<ContentValues> elementArray = new ArrayList<ContentValues>();
            try
            {
                for (Subscription sub : aSubs)
                {
                    ContentValues element = new ContentValues();
                    element.put(USER_ID, userId);
                    element.put(SUBS_ID, sub.getId());
                    // Each row pairs the user with a subscription id and its expiry date as the
                    // model returns it.
                    element.put(EXPIRY_DATE, sub.getExpiryDate());

                    elementArray.add(element);
                }
                dbMgr.insertInDB(TABLE_EXPIRED_SUBSCRIPTION, elementArray);
            }
            catch (Exception e)
            {
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }


    // To insert  user subscription details
    public static void insertPurchasedSubscriptions(ArrayList<Subscription> aSubs)
    {
        // Rows for this table are built from the current user id and each subscription's id and
        // ExpiresOn value.
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();

        if (aSubs != null)
        {
            ArrayList<ContentValues> elementArray = new ArrayList<ContentValues>();
            try
            {
                for (Subscription sub : aSubs)
                {
                    ContentValues element = new ContentValues();
                    // The user id is read from preferences once per subscription instead of once
                    // before the loop.
                    element.put(USER_ID, AppPreferences.getInstance().getUserId());
                    element.put(SUBS_ID, sub.getId());
                    element.put(EXPIRES_ON, sub.getExpiresOn());

                    elementArray.add(element);
                }
                // All rows go to insertInDB in one batch. No existence check is made here, unlike
                // the content inserts below.
                dbMgr.insertInDB(TABLE_USER_SUBSCRIPTION, elementArray);
            }
            catch (Exception e)
            {
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    // To insert subscription contents
    public static void insertContents(int contentClass, ArrayList<SubsContent> aContents, int subsId)
    {
        // Upserts each content item into SubsContent and then its extra items. For the purchased
        // class it also upserts the user relation row with the main-content kind.
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();

        if (aContents != null)
        {
            try
            {
                for (SubsContent content : aContents)
                {
                    // The parent id is stamped on the model because insertPurchasedSubsContent and
                    // insertExtraContents read getSubsId from it.
                    content.setSubsId(subsId);

                    ContentValues element = new ContentValues();
                    // Existence is keyed on the pair (content id, subscription id), so the same
                    // content id under two subscriptions gives two separate rows.
                    boolean contentExist = isContentExists(content.getId(), subsId);

                    element.put(ID, content.getId());
                    element.put(SUBS_ID, content.getSubsId());
                    element.put(TITLE_SHORT, content.getShortTitle());
                    element.put(TITLE_LONG, content.getLongTitle());
                    element.put(DESCRIPTION, content.getDescription());
                    element.put(RELEASE_DATE, content.getReleaseDate());
                    element.put(DISPLAY_ORDER, content.getDisplayOrder());
                    element.put(IMAGE_URL, content.getImageURL());
                    element.put(CONTENT_TYPE, content.getContentType());
                    element.put(IS_VISIBLE, content.isVisible() ? 1 : 0);

                    // store contents details based on class type
                    if (contentClass == Constants.CONTENT_CLASS_ORIGINAL)
                    {
                        element.put(FILE_NAME, content.getFilename());
                        element.put(FILE_DURATION, content.getFileDuration());
                        element.put(DISPLAY_SIZE, content.getFileSize());
                    }
                    else
                    {
                        element.put(DEMO_FILE_NAME, content.getFilename());
                        element.put(DEMO_FILE_DURATION, content.getFileDuration());
                        element.put(DEMO_DISPLAY_SIZE, content.getFileSize());
                    }

                    // An existing row is updated in place on the same two-column key; otherwise a
                    // new row is inserted.
                    if (contentExist)
                        dbMgr.updateTable(TABLE_SUBS_CONTENT, element, ID + "=? AND " + SUBS_ID + "=?", new String[]{String.valueOf(content.getId()), String.valueOf(subsId)});
                    else
                        dbMgr.insertInDB(TABLE_SUBS_CONTENT, element);

                    // Only purchased items get a UserSubsContent row, tagged as main content so
                    // that getPurchasedContent's DownloadContent=1 filter finds it.
                    if (contentClass == Constants.CONTENT_CLASS_ORIGINAL)
                    {
                        content.setDownloadContent(Constants.DOWNLOAD_CONTENT_SUBSCRIPTION);
                        insertPurchasedSubsContent(content);
                    }

                    // insert extra subscription contents
                    content.setContentClass(contentClass);
                    insertExtraContents(content);
                }

            }
            catch (Exception e)
            {
                // An exception aborts the rest of the list; items already processed keep their
                // rows.
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    // To insert  subscription extra contents
    public static void insertExtraContents(SubsContent aContent)
    {
        // A null parent does nothing. A null extra list throws inside the try, and the exception
        // is only logged.
        if (aContent != null)
        {
            try
            {
                for (SubsContent content : aContent.getExtraContents())
                {
                    // Extra items inherit the parent's subscription id and content class, which
                    // decide their columns, their path and whether a user row is written.
                    content.setSubsId(aContent.getSubsId());
                    content.setContentClass(aContent.getContentClass());

                    ContentValues element = new ContentValues();
                    // Existence is keyed on (extra id, parent content id), not on the
                    // subscription.
                    boolean extContentExist = isExtraContentExists(content.getId(), aContent.getId());

                    element.put(ID, content.getId());
                    element.put(SUBS_ID, content.getSubsId());
                    // The parent's id goes into ContentId, which getPurchasedExtraContent and
                    // getSampleExtraContents filter on.
                    element.put(SUBS_CONTENT_ID, aContent.getId());
                    element.put(TITLE, content.getTitle());
                    element.put(MAIN_TOPICS, content.getMainTopics());
                    element.put(DISPLAY_ORDER, content.getDisplayOrder());
                    element.put(IS_VISIBLE, content.isVisible() ? 1 : 0);
                    element.put(IMAGE_URL, content.getImageURL());
                    element.put(CONTENT_TYPE, content.getContentType());
                    element.put(DESCRIPTION, content.getDescription());

                    // store file details based on class type
                    if (content.getContentClass() == Constants.CONTENT_CLASS_ORIGINAL)
                    {
                        element.put(FILE_NAME, content.getFilename());
                        element.put(FILE_DURATION, content.getFileDuration());
                        element.put(DISPLAY_SIZE, content.getFileSize());
                    }
                    else
                    {
                        element.put(DEMO_FILE_NAME, content.getFilename());
                        element.put(DEMO_FILE_DURATION, content.getFileDuration());
                        element.put(DEMO_DISPLAY_SIZE, content.getFileSize());
                    }


                    // The update matches the same (Id, ContentId) pair that was checked above.
                    if (extContentExist)
                        DatabaseMgr.getInstance().updateTable(TABLE_SUBS_EXTRA_CONTENT, element, ID + "=? AND " + SUBS_CONTENT_ID + "=?", new String[]{String.valueOf(content.getId()), String.valueOf(aContent.getId())});
                    else
                        DatabaseMgr.getInstance().insertInDB(TABLE_SUBS_EXTRA_CONTENT, element);

                    // Purchased extra items get a user row tagged as extra content, which
                    // getPurchasedExtraContent selects with DownloadContent=2.
                    if (content.getContentClass() == Constants.CONTENT_CLASS_ORIGINAL)
                    {
                        content.setDownloadContent(Constants.DOWNLOAD_CONTENT_SUBSCRIPTION_EXTRA);
                        insertPurchasedSubsContent(content);
                    }
                }

            }
            catch (Exception e)
            {
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    //To insert users subscription content relation
    public static void insertPurchasedSubsContent(SubsContent aContent)
    {
        // Upserts one UserSubsContent row keyed on the current user, the item id and its
        // download-content kind; the kind must be set on the model before the call.
        if (aContent != null)
        {
            try
            {
                // The user id comes from preferences, so rows belong to whoever is stored there at
                // call time.
                long userId = AppPreferences.getInstance().getUserId();
                ContentValues element = new ContentValues();

                // element starts with only the downloaded flag. For an existing row only that flag
                // is rewritten, and columns such as eToken keep their values.
                element.put(IS_DOWNLOADED, aContent.isDownloaded() ? 1 : 0);

                // The lookup ignores SubsId, so an existing row with the same item id and kind for
                // this user is updated whatever its subscription.
                if (isUserSubContentExists(aContent.getId(), aContent.getDownloadContent()))
                {
                    DatabaseMgr.getInstance().updateTable(TABLE_USER_SUBS_CONTENT, element, USER_ID + "=? AND " + SUBS_CONTENT_ID + "=? AND " + DOWNLOAD_CONTENT + "=?",
                            new String[]{String.valueOf(userId), String.valueOf(aContent.getId()), String.valueOf(aContent.getDownloadContent())});
                }
                else
                {
                    // Identifying columns are added only for a new row. The update branch must not
                    // change its key.
                    element.put(USER_ID, userId);
                    element.put(SUBS_ID, aContent.getSubsId());
                    element.put(SUBS_CONTENT_ID, aContent.getId());
                    element.put(DOWNLOAD_CONTENT, aContent.getDownloadContent());
                    DatabaseMgr.getInstance().insertInDB(TABLE_USER_SUBS_CONTENT, element);
                }
            }
            catch (Exception e)
            {
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    //get list of subscriptions available to sell for the given language
    public static ArrayList<Subscription> getSampleSubscriptions(String aLangCode)
    {
        // Returns catalogue subscriptions that are marked sellable and match the language code,
        // with the highest DisplayOrder first. Purchase state is not checked.
        ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();
        try
        {
            // The language code is bound as a query argument. String.valueOf turns a null code
            // into the text "null", which matches only a stored code with that exact text.
            String query = "SELECT * FROM " + TABLE_SUBSCRIPTION + " WHERE " + AVAILABLE_TO_SELL + "=1 AND " + LANGUAGE_CODE + "=? ORDER BY " + DISPLAY_ORDER + " DESC";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{String.valueOf(aLangCode)});
            if (cursor != null)
            {
                // The loop reads exactly getCount rows, mapping the current row each time and then
                // advancing; moveToFirst on an empty cursor leaves count at 0, so nothing is read.
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++)
                {
                    subscriptions.add(getSubscriptionObject(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // On failure the list holds the rows mapped before the exception, possibly none.
            e.printStackTrace();
        }

        return subscriptions;
    }

    //get users purchased subscription list
    public static ArrayList<Subscription> getPurchasedSubscriptions()
    {
        // Lists the subscriptions the current user owns by joining Subscription with
        // UserSubscription on the subscription id.
        ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();
        long userId = AppPreferences.getInstance().getUserId();
        try
        {
            // SELECT * also brings in us.ExpiresOn, which getSubscriptionObject sets only when
            // that column is present.
            String query = "SELECT * FROM " + TABLE_SUBSCRIPTION + " s INNER JOIN " + TABLE_USER_SUBSCRIPTION
                    + " us ON s." + ID + "=us." + SUBS_ID + "  WHERE us." + USER_ID + "=" + userId + ""
                    + " ORDER BY s." + DISPLAY_ORDER + " DESC";

            // The user id is concatenated into the SQL, so no bind arguments are passed.
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (cursor != null)
            {
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++)
                {
                    subscriptions.add(getSubscriptionObject(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return subscriptions;
    }

    /**
     * Maps the cursor's current row without moving it; callers advance. LanguageCode,
     * AvailableToSell and DisplayOrder are not copied to the model.
     */
    private static Subscription getSubscriptionObject(Cursor aCursor)
    {
        Subscription aSubscription = new Subscription();

        aSubscription.setId(aCursor.getInt(aCursor.getColumnIndex(ID)));
        aSubscription.setTitle(aCursor.getString(aCursor.getColumnIndex(TITLE)));
        aSubscription.setShortDesc(aCursor.getString(aCursor.getColumnIndex(SHORT_DESC)));
        aSubscription.setFullDesc(aCursor.getString(aCursor.getColumnIndex(FULL_DESC)));
        aSubscription.setImageURL(aCursor.getString(aCursor.getColumnIndex(IMAGE_URL)));
        aSubscription.setFrequency(aCursor.getString(aCursor.getColumnIndex(FREQUENCY)));
        aSubscription.setContentTypes(getContentTypes(aCursor.getString(aCursor.getColumnIndex(CONTENT_TYPES))));
        aSubscription.setLastUpdatedOn(aCursor.getString(aCursor.getColumnIndex(LAST_UPDATED_ON)));

        // getColumnIndex returns -1 when the column is absent. Plain Subscription queries
        // therefore skip ExpiresOn, while the UserSubscription join sets it.
        if (aCursor.getColumnIndex(EXPIRES_ON) > 0)
            aSubscription.setExpiresOn(aCursor.getString(aCursor.getColumnIndex(EXPIRES_ON)));

        return aSubscription;
    }

    /**
     * Parses the stored JSON array text into a set; duplicates collapse, so "[1, 3, 3]" gives {1,
     * 3}. Text that isn't a JSON array of integers prints a stack trace and returns the set built
     * so far, often empty.
     */
    private static HashSet<Integer> getContentTypes(String aContentTypes)
    {
        HashSet<Integer> setContentTypes = new HashSet<Integer>();

        try
        {
            JSONArray jsonArrContentTypes = new JSONArray(aContentTypes);

            for (int i = 0; i < jsonArrContentTypes.length(); i++)
                setContentTypes.add(jsonArrContentTypes.getInt(i));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return setContentTypes;
    }

    //get user purchased content details for specific subscription
    public static ArrayList<SubsContent> getPurchasedContent(int aSubsId)
    {
        // Joins SubsContent with UserSubsContent on the item id. It keeps the current user's
        // main-content rows (DownloadContent=1) that are visible and belong to aSubsId, with the
        // highest DisplayOrder first.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();

        try
        {
            String query = "SELECT * FROM " + TABLE_SUBS_CONTENT + " c INNER JOIN " + TABLE_USER_SUBS_CONTENT
                    + " uc ON c." + ID + "=uc." + SUBS_CONTENT_ID + "  WHERE uc." + USER_ID + "=" + AppPreferences.getInstance().getUserId()
                    + " AND uc." + DOWNLOAD_CONTENT + "=1 AND c." + IS_VISIBLE + "=1"
                    + " AND c." + SUBS_ID + "=" + aSubsId + ""
                    + " ORDER BY c." + DISPLAY_ORDER + " DESC";

            // Rows are mapped as purchased, so Filename, FileDuration, DisplaySize and eToken (the
            // last from the joined user row) are read.
            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                int count = aCursor.getCount();
                aCursor.moveToFirst();

                for (int i = 0; i < count; i++)
                {
                    aSubsContentList.add(getSubsContentObject(aCursor, Constants.CONTENT_CLASS_ORIGINAL));

                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return aSubsContentList;
    }

    // searching inside purchased content
    public static ArrayList<SubsContent> getSearchPurchasedContent(int aSubsId, String keyword)
    {
        // Same filters as getPurchasedContent, plus a match of the keyword in the short title,
        // long title or description.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();

        try
        {
            String query = "SELECT * FROM " + TABLE_SUBS_CONTENT + " c INNER JOIN " + TABLE_USER_SUBS_CONTENT
                    + " uc ON c." + ID + "=uc." + SUBS_CONTENT_ID + "  WHERE uc." + USER_ID + "=" + AppPreferences.getInstance().getUserId()
                    + " AND uc." + DOWNLOAD_CONTENT + "=1 AND c." + IS_VISIBLE + "=1"
                    + " AND c." + SUBS_ID + "=" + aSubsId + ""
                    + " AND (c." + TITLE_SHORT + " LIKE ? OR c." + TITLE_LONG + " LIKE ? OR c." + DESCRIPTION + " LIKE ?)"
                    + " ORDER BY c." + DISPLAY_ORDER + " DESC";
            // The keyword is wrapped in % on both sides, so "drill" matches "Passing drills". Any
            // % or _ inside the keyword also act as LIKE wildcards, and a null keyword becomes the
            // text "%null%".
            String pattern = "%" + keyword + "%";

            // The same pattern is bound to all three LIKE placeholders, in the order they appear
            // in the query.
            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{pattern, pattern, pattern});
            if (aCursor != null)
            {
                int count = aCursor.getCount();
                aCursor.moveToFirst();

                for (int i = 0; i < count; i++)
                {
                    aSubsContentList.add(getSubsContentObject(aCursor, Constants.CONTENT_CLASS_ORIGINAL));

                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return aSubsContentList;
    }

    // get subscription sample content list
    public static ArrayList<SubsContent> getSampleContents(int aSubsId)
    {
        // Lists every visible item of the subscription without any user join, so purchased and
        // unpurchased items both appear, mapped with their preview file columns.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();

        try
        {
            // aSubsId is an int, so concatenating it into the SQL yields only a number.
            String query = "SELECT * FROM " + TABLE_SUBS_CONTENT + " WHERE " + SUBS_ID + "=" + aSubsId + " AND " + IS_VISIBLE + "=1 ORDER BY " + DISPLAY_ORDER + " DESC";

            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                int count = aCursor.getCount();
                aCursor.moveToFirst();
                for (int i = 0; i < count; i++)
                {
                    aSubsContentList.add(getSubsContentObject(aCursor, Constants.CONTENT_CLASS_DEMO));

                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return aSubsContentList;
    }

    //Search inside subscription sample content list
    public static ArrayList<SubsContent> getSearchSampleContents(int aSubsId, String keyword)
    {
        // Preview counterpart of getSearchPurchasedContent: keyword search over visible items of
        // one subscription, with no user filter.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();

        try
        {
            String query = "SELECT * FROM " + TABLE_SUBS_CONTENT + " WHERE " + SUBS_ID + "=" + aSubsId
                    + " AND (" + TITLE_SHORT + " LIKE ? OR " + TITLE_LONG + " LIKE ? OR " + DESCRIPTION + " LIKE ?)"
                    + " AND " + IS_VISIBLE + "=1 ORDER BY " + DISPLAY_ORDER + " DESC";
            String pattern = "%" + keyword + "%";

            Cursor aCursor = dbMgr.rawQuery(query, new String[]{pattern, pattern, pattern});

            if (aCursor != null)
            {
                // This loop stops on isAfterLast instead of counting. On an empty cursor
                // moveToFirst fails and isAfterLast is already true, so no row is read.
                aCursor.moveToFirst();
                while (!aCursor.isAfterLast())
                {
                    aSubsContentList.add(getSubsContentObject(aCursor, Constants.CONTENT_CLASS_DEMO));
                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return aSubsContentList;
    }

    /**
     * Builds a main content item from the current row. Title and LongTitle both come from the
     * LongTitle column, and the kind is always set to main content. aContentClass picks the file
     * columns and the path root.
     */
    private static SubsContent getSubsContentObject(Cursor aCursor, int aContentClass)
    {
        SubsContent aContent = new SubsContent();

        aContent.setId(aCursor.getInt(aCursor.getColumnIndex(ID)));
        aContent.setSubsId(aCursor.getInt(aCursor.getColumnIndex(SUBS_ID)));
        aContent.setTitle(aCursor.getString(aCursor.getColumnIndex(TITLE_LONG)));
        aContent.setShortTitle(aCursor.getString(aCursor.getColumnIndex(TITLE_SHORT)));
        aContent.setLongTitle(aCursor.getString(aCursor.getColumnIndex(TITLE_LONG)));
        aContent.setDescription(aCursor.getString(aCursor.getColumnIndex(DESCRIPTION)));
        aContent.setReleaseDate(aCursor.getString(aCursor.getColumnIndex(RELEASE_DATE)));
        aContent.setContentType(aCursor.getInt(aCursor.getColumnIndex(CONTENT_TYPE)));
        aContent.setImageURL(aCursor.getString(aCursor.getColumnIndex(IMAGE_URL)));

        // The kind is fixed here, so callers of updateDownloadedStatus or getEToken can pass the
        // model's getDownloadContent for a main item.
        aContent.setDownloadContent(Constants.DOWNLOAD_CONTENT_SUBSCRIPTION);
        aContent.setContentClass(aContentClass);

        // get contents based on contents type
        if (aContentClass == Constants.CONTENT_CLASS_ORIGINAL)
        {
            aContent.setFilename(aCursor.getString(aCursor.getColumnIndex(FILE_NAME)));
            aContent.setFileDuration(aCursor.getString(aCursor.getColumnIndex(FILE_DURATION)));
            aContent.setFileSize(aCursor.getString(aCursor.getColumnIndex(DISPLAY_SIZE)));
            // eToken is read only for the purchased class; that column is present only when the
            // query joins UserSubsContent.
            aContent.setEToken(aCursor.getString(aCursor.getColumnIndex(E_TOKEN)));
            // The path is derived from the subscription id, item id and filename just read, so
            // setSubsId and setFilename must come before it.
            aContent.setFilePath(getContentFilePath(aContent.getSubsId(), aContent.getId(), aContentClass, aContent.getFilename()));
        }
        else
        {
            aContent.setFilename(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_NAME)));
            aContent.setFileDuration(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_DURATION)));
            aContent.setFileSize(aCursor.getString(aCursor.getColumnIndex(DEMO_DISPLAY_SIZE)));
            aContent.setFilePath(getContentFilePath(aContent.getSubsId(), aContent.getId(), aContentClass, aContent.getFilename()));
        }

        return aContent;
    }

    /**
     * Example: subscription 12, item 40, preview class and filename "a.mp4" give
     * pathPreviewSubsContent + "/12/Contents/40". That directory path is passed through
     * Util.getDataDirPath, and "/a.mp4" is appended to the result.
     */
    private static String getContentFilePath(int aSubsId, int aContentId, int aContentClass, String aFilename)
    {
        String dirPath;
        // Only the preview class uses the preview root; any other class value falls to the user
        // content root.
        if (aContentClass == Constants.CONTENT_CLASS_DEMO)
            dirPath = AppGlobals.pathPreviewSubsContent + "/" + aSubsId + "/" + "Contents/" + aContentId;
        else
            dirPath = AppGlobals.pathUserSubsContent + "/" + aSubsId + "/" + "Contents/" + aContentId;

        // The "Contents" folder name must match the one createSubscriptionDir makes under each
        // subscription directory.
        String filePath = Util.getDataDirPath(dirPath).toString();
        filePath += "/" + aFilename;
        return filePath;
    }

    //get purchased extra content details
    public static ArrayList<SubsContent> getPurchasedExtraContent(int aSubsId, int aSubsContentId)
    {
        // Joins SubExtraContent with UserSubsContent on the extra item's id. It keeps the current
        // user's extra-content rows (DownloadContent=2) that are visible and belong to both
        // aSubsId and the parent aSubsContentId.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();

        try
        {
            String query = "SELECT * FROM " + TABLE_SUBS_EXTRA_CONTENT + " c INNER JOIN " + TABLE_USER_SUBS_CONTENT
                    + " uc ON c." + ID + "=uc." + SUBS_CONTENT_ID + "  WHERE uc." + USER_ID + "=" + AppPreferences.getInstance().getUserId()
                    + " AND uc." + DOWNLOAD_CONTENT + "=2 AND c." + IS_VISIBLE + "=1"
                    + " AND c." + SUBS_ID + "=" + aSubsId + " AND c." + SUBS_CONTENT_ID + "=" + aSubsContentId + ""
                    + " ORDER BY c." + DISPLAY_ORDER + " DESC";

            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                int count = aCursor.getCount();
                aCursor.moveToFirst();

                for (int i = 0; i < count; i++)
                {
                    // Mapped as purchased, which selects the non-demo file columns and the user
                    // content root.
                    aSubsContentList.add(getSubsExtraContentObject(aCursor, Constants.CONTENT_CLASS_ORIGINAL));

                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return aSubsContentList;
    }

    // get sample extra content
    public static ArrayList<SubsContent> getSampleExtraContents(int aSubsContentId)
    {
        // Selects extra items by parent content id alone, with no user join and no subscription
        // filter, highest DisplayOrder first.
        ArrayList<SubsContent> aSubsContentList = new ArrayList<SubsContent>();
        try
        {
            String query = "SELECT * FROM " + TABLE_SUBS_EXTRA_CONTENT + " WHERE " + SUBS_CONTENT_ID + "=" + aSubsContentId + " ORDER BY " + DISPLAY_ORDER + " DESC";

            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                int count = aCursor.getCount();
                aCursor.moveToFirst();
                for (int i = 0; i < count; i++)
                {
                    aSubsContentList.add(getSubsExtraContentObject(aCursor, Constants.CONTENT_CLASS_DEMO));
                    aCursor.moveToNext();
                }
                aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return aSubsContentList;
    }

    /**
     * Builds an extra item from the current row. It uses the Title and MainTopics columns that
     * only SubExtraContent has, and its kind is always set to extra content.
     */
    private static SubsContent getSubsExtraContentObject(Cursor aCursor, int aContentClass)
    {
        SubsContent aContent = new SubsContent();

        aContent.setId(aCursor.getInt(aCursor.getColumnIndex(ID)));
        aContent.setSubsId(aCursor.getInt(aCursor.getColumnIndex(SUBS_ID)));
        aContent.setTitle(aCursor.getString(aCursor.getColumnIndex(TITLE)));
        aContent.setDescription(aCursor.getString(aCursor.getColumnIndex(DESCRIPTION)));
        aContent.setMainTopics(aCursor.getString(aCursor.getColumnIndex(MAIN_TOPICS)));
        aContent.setContentType(aCursor.getInt(aCursor.getColumnIndex(CONTENT_TYPE)));
        aContent.setImageURL(aCursor.getString(aCursor.getColumnIndex(IMAGE_URL)));

        aContent.setDownloadContent(Constants.DOWNLOAD_CONTENT_SUBSCRIPTION_EXTRA);
        aContent.setContentClass(aContentClass);

        // set content details based on class type
        if (aContentClass == Constants.CONTENT_CLASS_ORIGINAL)
        {
            // Purchased extra items read the regular file columns; no token is read for extra
            // items.
            aContent.setFilename(aCursor.getString(aCursor.getColumnIndex(FILE_NAME)));
            aContent.setFileDuration(aCursor.getString(aCursor.getColumnIndex(FILE_DURATION)));
            aContent.setFileSize(aCursor.getString(aCursor.getColumnIndex(DISPLAY_SIZE)));
            aContent.setFilePath(getExtContentFilePath(aContent.getSubsId(), aContent.getId(), aContentClass, aContent.getFilename()));
        }
        else
        {
            aContent.setFilename(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_NAME)));
            aContent.setFileDuration(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_DURATION)));
            aContent.setFileSize(aCursor.getString(aCursor.getColumnIndex(DEMO_DISPLAY_SIZE)));
            aContent.setFilePath(getExtContentFilePath(aContent.getSubsId(), aContent.getId(), aContentClass, aContent.getFilename()));
        }
        return aContent;
    }

    /**
     * Same layout as getContentFilePath but under "ExtContents", for example pathUserSubsContent +
     * "/12/ExtContents/7/" + filename for purchased extra item 7.
     */
    private static String getExtContentFilePath(int aSubsId, int aContentId, int aContentClass, String aFilename)
    {
        String dirPath;

        if (aContentClass == Constants.CONTENT_CLASS_DEMO)
            dirPath = AppGlobals.pathPreviewSubsContent + "/" + aSubsId + "/" + "ExtContents/" + aContentId;
        else
            dirPath = AppGlobals.pathUserSubsContent + "/" + aSubsId + "/" + "ExtContents/" + aContentId;

        String filePath = Util.getDataDirPath(dirPath).toString();
        filePath += "/" + aFilename;
        return filePath;
    }

    /**
     * True when SubsContent has at least one row for (aContentId, aSubsId). One column is selected
     * only to count the rows.
     */
    private static boolean isContentExists(int aContentId, int aSubsId)
    {
        boolean isExist = false;

        Cursor aCursor = null;

        try
        {
            String query = "SELECT " + TITLE_LONG + " FROM " + TABLE_SUBS_CONTENT + " WHERE " + ID + "=" + aContentId + " AND " + SUBS_ID + "=" + aSubsId;
            aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                aCursor.moveToFirst();

                // The row count alone decides the result; the moveToFirst result is not used.
                if (aCursor.getCount() > 0)
                    isExist = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed in finally, so it is released even when the query or the count
            // throws.
            if (aCursor != null)
                aCursor.close();
        }
        return isExist;
    }

    /**
     * The parameters are long, but int ids from insertExtraContents widen to them. Returns true
     * when SubExtraContent has a row for (extra id, parent content id).
     */
    private static boolean isExtraContentExists(long aExtraContentId, long aSubsContentId)
    {
        boolean isExist = false;

        Cursor aCursor = null;

        try
        {
            String query = "SELECT " + TITLE + " FROM " + TABLE_SUBS_EXTRA_CONTENT + " WHERE " + ID + "=" + aExtraContentId + " AND " + SUBS_CONTENT_ID + "=" + aSubsContentId;
            aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (aCursor != null)
            {
                aCursor.moveToFirst();

                if (aCursor.getCount() > 0)
                    isExist = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (aCursor != null)
                aCursor.close();
        }
        return isExist;
    }

    //update downloaded status
    public static int updateDownloadedStatus(int aContentId, int aDownloadContent, boolean isDownloaded)
    {
        DatabaseMgr dbMgr = DatabaseMgr.getInstance();
        long userId = AppPreferences.getInstance().getUserId();
        int isUpdate = 0;
        try
        {
            ContentValues values = new ContentValues();
            values.put(IS_DOWNLOADED, isDownloaded ? 1 : 0);
            // The WHERE order is ContentId, userId, DownloadContent, and the argument array
            // follows the same order.
            isUpdate = dbMgr.updateTable(TABLE_USER_SUBS_CONTENT, values, SUBS_CONTENT_ID + "=? AND " + USER_ID + "=?" + " AND " + DOWNLOAD_CONTENT + "=?",
                    new String[]{String.valueOf(aContentId), String.valueOf(userId), String.valueOf(aDownloadContent)});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isUpdate;
    }

    //create directory for each subscription
    private static void createSubscriptionDir(int aContentClass, int aSubsId)
    {
        String subsDir = null;

        // Only the preview class maps to the preview root, as in the path helpers.
        if (aContentClass == Constants.CONTENT_CLASS_DEMO)
            subsDir = AppGlobals.pathPreviewSubsContent + "/" + aSubsId;
        else
            subsDir = AppGlobals.pathUserSubsContent + "/" + aSubsId;

        File subsDirFile = new File(subsDir);
        // mkdir creates only the last path part, so the root folder must already exist, and the
        // subscription folder is made before its children. Return values are ignored, so a failure
        // is silent.
        if (!subsDirFile.exists())
            subsDirFile.mkdir();

        // Both subfolder paths are built from the subscription folder's absolute path after it has
        // been created.
        File subsContentDir = new File(subsDirFile.getAbsolutePath() + "/Contents");
        File subsExtContentDir = new File(subsDirFile.getAbsolutePath() + "/ExtContents");

        if (!subsContentDir.exists())
            subsContentDir.mkdir();

        if (!subsExtContentDir.exists())
            subsExtContentDir.mkdir();
    }

    // delete Expired Subscriptions if user login
    public static void deleteExpiredSubscription()
    {
        // Nothing is deleted unless AppGlobals reports a logged-in user. Unlike the other methods,
        // no exception is caught here.
        if (AppGlobals.isLoggedIn)
        {
            // The subquery collects SubsIds that appear in both tables with the same userId. The
            // outer DELETE then removes every UserSubscription row whose SubsId is in that set.
            String query = "DELETE FROM " + TABLE_USER_SUBSCRIPTION + " " +
                    "WHERE " + SUBS_ID + " IN" +
                    "(SELECT a." + SUBS_ID + " FROM " + TABLE_EXPIRED_SUBSCRIPTION + " a " +
                    "JOIN " + TABLE_USER_SUBSCRIPTION + " b ON a." + SUBS_ID + "=b." + SUBS_ID + " AND a." + USER_ID + "=b." + USER_ID + ")";
            DatabaseMgr.getInstance().execSQL(query);
        }
    }

    // check user subscription content exist or not
    public static boolean isUserSubContentExists(int aContentId, int aDownloadContent)
    {
        // Reports whether the current user already has a UserSubsContent row for the item and
        // kind; insertPurchasedSubsContent uses it to choose between update and insert.
        long user_id = AppPreferences.getInstance().getUserId();
        boolean isExist = false;
        try
        {
            // SELECT EXISTS always returns one row with 0 or 1, so reading column 0 after
            // moveToFirst needs no count check.
            String query = "SELECT EXISTS(SELECT 1 FROM " + TABLE_USER_SUBS_CONTENT + " WHERE " + USER_ID + "=" + user_id + " AND " + SUBS_CONTENT_ID + "=" + aContentId + " AND " + DOWNLOAD_CONTENT + "=? LIMIT 1);";
            Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{String.valueOf(aDownloadContent)});
            if (aCursor != null)
            {
                aCursor.moveToFirst();
                // The cursor is closed in both branches; an exception before that leaves the
                // result false.
                if (aCursor.getInt(0) == 1)
                {
                    aCursor.close();
                    isExist = true;
                }
                else
                    aCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isExist;
    }
    /**
     * Stores a token on the current user's existing UserSubsContent row for the item and kind, and
     * returns updateTable's result, 0 if it throws. No row is created, so
     * insertPurchasedSubsContent must have added one first.
     */
    public static int updateEToken(int aContentId, int aDownloadContent, String eToken)
	{
		DatabaseMgr dbMgr = DatabaseMgr.getInstance();
		long userId = AppPreferences.getInstance().getUserId();
		int isUpdate = 0;
		try
		{
			ContentValues values = new ContentValues();
			values.put(E_TOKEN, eToken);
			isUpdate = dbMgr.updateTable(TABLE_USER_SUBS_CONTENT, values, USER_ID + "=? AND " + SUBS_CONTENT_ID + "=? AND " + DOWNLOAD_CONTENT + "=?" ,
										 new String[]{String.valueOf(userId), String.valueOf(aContentId), String.valueOf(aDownloadContent)});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * Reads the token of the current user's row for one content and kind; when no row matches, ""
	 * is returned.
	 */
	public static String getEToken(int aContentId, int aDownloadContent)
	{
		// The id, user and kind are all numbers concatenated into the SQL, so no bind arguments
		// are used.
		long user_id = AppPreferences.getInstance().getUserId();
		String eToken = "";
		try
		{
			String query = "SELECT " + E_TOKEN + " FROM " + TABLE_USER_SUBS_CONTENT
					+ "  WHERE " + USER_ID + "=" + user_id
					+ " AND " + SUBS_CONTENT_ID + "=" + aContentId
					+ " AND " + DOWNLOAD_CONTENT + "=" + aDownloadContent;

			Cursor aCursor = DatabaseMgr.getInstance().rawQuery(query, null);
			if (aCursor != null)
			{
				// If several rows match, only the first is read. getString returns null for a
				// stored NULL token, so callers can receive null as well as "".
				if (aCursor.moveToFirst())
					eToken= aCursor.getString(aCursor.getColumnIndex(E_TOKEN));
				aCursor.close();
			}

		}
		catch (Exception e)
		{
			// An exception leaves the result at its initial "".
			e.printStackTrace();
		}
		return eToken;
	}
}

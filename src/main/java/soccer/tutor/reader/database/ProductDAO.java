/*
 * Static helpers that write catalog products into SQLite and read them back as Product objects for
 * the purchased, popular, category, search and clipboard screens. Writes go through
 * insertProducts, which upserts product rows and, for purchased content, adds a link row for the
 * user id from AppPreferences; every user-scoped query and update binds that same id as text
 * through getUserId. All reads go through getProducts and getProductObject, where the content
 * class picks which of the two file column sets fills the product and which folder its file path
 * points to. getProductsForMigration keys its result by product id and index number, the same pair
 * addETokenOnMigration filters on.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

/**
 * Data access for the Product table and the UserProduct table, which links the current user to
 * the products bought and holds each one's downloaded flag and token.
 * Content class: 0 = purchased product, 1 = preview (demo) product.
 */
public class ProductDAO {

    /**
     * Table and column names are spliced straight into the SQL strings this class builds; only
     * values go through ? placeholders.
     */
    public static String TABLE_PRODUCT = "Product";
    public static String TABLE_USER_PRODUCT = "UserProduct";

    //Product Table
    public static String ID = "Id";
    public static String TITLE = "Title";
    public static String IMAGE_URL = "ImageURL";
    public static String DESC = "Description";
    public static String SHORT_DESC = "ShortDesc";
    public static String STORE_URL = "StoreURL";
    public static String PRICE_VALUE = "PriceValue";
    public static String PRICE_LABEL = "PriceLabel";
    public static String PRICE_SYMBOL = "PriceSymbol";
    public static String VIDEO_POSTER = "VideoPoster";
    public static String CONTENT_TYPE = "ContentType";
    public static String LANGUAGE_CODE = "LanguageCode";
    /**
     * Each product row carries two file sets, these three columns for the purchased file and the
     * Demo ones for the preview; the content class decides which set insertProducts writes and
     * getProductObject reads.
     */
    public static String FILE_NAME = "Filename";
    public static String FILE_DURATION = "FileDuration";
    public static String DISPLAY_SIZE = "DisplaySize";
    public static String DEMO_FILE_NAME = "DemoFilename";
    public static String DEMO_FILE_DURATION = "DemoFileDuration";
    public static String DEMO_DISPLAY_SIZE = "DemoDisplaySize";
    public static String INDEX_NO = "IndexNo";
    public static String IS_HIDDEN = "IsHidden";
    public static String CLIPBOARD_LIMIT = "ClipboardLimit";
    /**
     * insertProducts sets this to 1 when isPopular is true and never writes 0, so a popular flag
     * survives later non-popular imports of the same product.
     */
    public static String POPULARITY = "Popularity";

    //User Product Table
    public static String USER_ID = "userId";
    /**
     * Together with the user id, this identifies a link row; the update helpers filter on both.
     */
    public static String PRODUCT_ID = "productId";
    /**
     * Written as 1 or 0 by updateDownloadedStatus.
     */
    public static String IS_DOWNLOADED = "isDownloaded";
    /**
     * Written by updateEToken and addETokenOnMigration, read by getEToken.
     */
    public static String E_TOKEN = "eToken";

    /**
     * Has one ? for the user id; callers append AND conditions and ORDER BY, so their extra
     * arguments follow the user id in the args array.
     */
    private static final String PURCHASED_QUERY = "SELECT p.* FROM " + TABLE_PRODUCT + " p INNER JOIN " + TABLE_USER_PRODUCT
            + " up ON p." + ID + "=up." + PRODUCT_ID + " WHERE up." + USER_ID + "=?";

    /**
     * Stores products of one class. An existing row is updated, so the file columns of the other
     * class and the popularity survive; purchased products are also linked to the current user,
     * keeping the flag and token of an existing link.
     */
    public static void insertProducts(ArrayList<Product> products, int contentClass, boolean isPopular) {
        // A null list does nothing; an empty list still opens and commits an empty transaction.
        if (products != null) {
            DatabaseMgr dbMgr = DatabaseMgr.getInstance();
            try {
                // The whole batch shares one transaction; because the finally block marks it
                // successful even after a caught exception, rows written before the failure are
                // committed and the rest of the list is skipped.
                dbMgr.sqLiteDb.beginTransaction();
                for (Product product : products) {
                    ContentValues element = new ContentValues();
                    element.put(ID, product.getId());
                    element.put(TITLE, product.getTitle());
                    element.put(IMAGE_URL, product.getImageURL());
                    element.put(DESC, product.getDescription());
                    element.put(SHORT_DESC, product.getShortDesc());
                    element.put(PRICE_VALUE, product.getPrice());
                    element.put(PRICE_LABEL, product.getPriceLabel());
                    element.put(PRICE_SYMBOL, product.getPriceSymbol());
                    element.put(VIDEO_POSTER, product.getVideoPoster());
                    element.put(CONTENT_TYPE, product.getContentType());
                    element.put(LANGUAGE_CODE, product.getLanguageCode());
                    element.put(INDEX_NO, product.getIndexNo());
                    element.put(IS_HIDDEN, product.isHidden() ? 1 : 0);
                    element.put(CLIPBOARD_LIMIT, product.getClipboardLimit());
                    // Only the file columns of the given class are put, so an update leaves the
                    // other class's columns untouched; e.g. a demo import of product 12 fills
                    // DemoFilename while an earlier purchased Filename stays.
                    if (contentClass == Constants.CONTENT_CLASS_ORIGINAL) {
                        element.put(FILE_NAME, product.getFilename());
                        element.put(FILE_DURATION, product.getFileDuration());
                        element.put(DISPLAY_SIZE, product.getFileSize());
                    } else {
                        element.put(DEMO_FILE_NAME, product.getFilename());
                        element.put(DEMO_FILE_DURATION, product.getFileDuration());
                        element.put(DEMO_DISPLAY_SIZE, product.getFileSize());
                    }
                    if (isPopular) {
                        element.put(POPULARITY, 1);
                    }

                    // Existence is read through getProductPopularity; if that lookup fails,
                    // isExist stays false and an insert is tried instead of an update.
                    if (getProductPopularity(product.getId()).getBoolean("isExist")) {
                        dbMgr.updateTable(TABLE_PRODUCT, element, ID + "=?", new String[]{String.valueOf(product.getId())});
                    } else {
                        dbMgr.insertInDB(TABLE_PRODUCT, element);
                    }

                    // Only purchased imports create link rows; demo imports never touch
                    // UserProduct.
                    if (contentClass == Constants.CONTENT_CLASS_ORIGINAL) {
                        ContentValues userProduct = new ContentValues();
                        userProduct.put(USER_ID, AppPreferences.getInstance().getUserId());
                        userProduct.put(PRODUCT_ID, product.getId());
                        // IGNORE overrides the table's REPLACE, so an existing link is left as it is.
                        dbMgr.sqLiteDb.insertWithOnConflict(TABLE_USER_PRODUCT, null, userProduct, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                dbMgr.sqLiteDb.setTransactionSuccessful();
                dbMgr.sqLiteDb.endTransaction();
            }
        }
    }

    /**
     * Keys "isExist" (whether the product row exists) and POPULARITY (whether it is popular, only
     * set when it exists).
     */
    public static JSONObject getProductPopularity(int productId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // isExist is put before the query so callers can read the key even when the query
            // throws.
            jsonObject.put("isExist", false);
            String query = "SELECT " + POPULARITY + " FROM " + TABLE_PRODUCT + " WHERE " + ID + "=?";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    jsonObject.put("isExist", true);
                    // Any stored value other than 1 reads as false.
                    jsonObject.put(POPULARITY, cursor.getInt(0) == 1);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * True when at least one link row exists for the current user; EXISTS yields a single 0 or 1
     * row, and a null cursor or an exception reports false.
     */
    public static boolean hasPurchasedProducts() {
        boolean isExist = false;
        try {
            String query = "SELECT EXISTS(SELECT 1 FROM " + TABLE_USER_PRODUCT + " WHERE " + USER_ID + "=?)";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{getUserId()});
            if (cursor != null) {
                isExist = cursor.moveToFirst() && cursor.getInt(0) == 1;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * True when the file of any of the current user's products is on disk.
     */
    public static boolean isDownloadedProductExists() {
        // Loads every purchased product of the user and returns at the first downloaded one; no
        // rows gives false.
        for (Product product : getProducts(PURCHASED_QUERY, new String[]{getUserId()}, Constants.CONTENT_CLASS_ORIGINAL)) {
            if (product.isDownloaded())
                return true;
        }
        return false;
    }

    public static ArrayList<Product> getPurchasedProducts(int contentType) {
        // The type filter is appended to PURCHASED_QUERY, so the arguments go user id, then
        // content type; unlike the catalog queries, hidden products are not filtered out here.
        String query = PURCHASED_QUERY + " AND p." + CONTENT_TYPE + "=? ORDER BY p." + INDEX_NO + " ASC";
        return getProducts(query, new String[]{getUserId(), String.valueOf(contentType)}, Constants.CONTENT_CLASS_ORIGINAL);
    }

    public static ArrayList<Product> getPopularProducts(int contentType, String languageCode) {
        // Popular, visible products of one type and language, built with the preview file columns
        // and folder.
        String query = "SELECT * FROM " + TABLE_PRODUCT + " WHERE " + POPULARITY + "=1 AND " + CONTENT_TYPE + "=? AND "
                + LANGUAGE_CODE + "=? AND " + IS_HIDDEN + "=0 ORDER BY " + INDEX_NO + " ASC";
        return getProducts(query, new String[]{String.valueOf(contentType), languageCode}, Constants.CONTENT_CLASS_DEMO);
    }

    public static ArrayList<Product> getCategoryProducts(int categoryId, int sectionId, String languageCode) {
        // Joins through SectionDAO's product-category link table; the arguments bind category,
        // section, then language, in placeholder order.
        String query = "SELECT p.* FROM " + TABLE_PRODUCT + " p INNER JOIN " + SectionDAO.TABLE_PRODUCT_CATEGORY + " pc ON p." + ID
                + "=pc." + SectionDAO.PRODUCT_ID + " WHERE pc." + SectionDAO.CATEGORY_ID + "=? AND pc." + SectionDAO.SECTION_ID + "=? AND p."
                + LANGUAGE_CODE + "=? AND p." + IS_HIDDEN + "=0 ORDER BY p." + INDEX_NO + " ASC";
        return getProducts(query, new String[]{String.valueOf(categoryId), String.valueOf(sectionId), languageCode}, Constants.CONTENT_CLASS_DEMO);
    }

    /**
     * Products of the section whose title or descriptions contain the text.
     */
    public static ArrayList<Product> getSearchedProducts(int sectionId, int contentType, String searchText) {
        // DISTINCT collapses the one row per category link that a product in several categories of
        // the section would produce; e.g. product 12 linked to categories 3 and 5 of section 2
        // appears once.
        String query = "SELECT DISTINCT p.* FROM " + TABLE_PRODUCT + " p INNER JOIN " + SectionDAO.TABLE_PRODUCT_CATEGORY + " pc ON p." + ID
                + "=pc." + SectionDAO.PRODUCT_ID + " WHERE pc." + SectionDAO.SECTION_ID + "=? AND p." + CONTENT_TYPE + "=? AND p." + IS_HIDDEN + "=0"
                + " AND (p." + TITLE + " LIKE ? OR p." + SHORT_DESC + " LIKE ? OR p." + DESC + " LIKE ?) ORDER BY p." + INDEX_NO + " ASC";
        // The text is wrapped in % without escaping, so a % or _ in it acts as a LIKE wildcard,
        // and a null text becomes the pattern %null%; SQLite's LIKE ignores ASCII case by default,
        // so "pass" matches "Passing". The same pattern fills all three LIKE placeholders.
        String pattern = "%" + searchText + "%";
        return getProducts(query, new String[]{String.valueOf(sectionId), String.valueOf(contentType), pattern, pattern, pattern}, Constants.CONTENT_CLASS_DEMO);
    }

    /**
     * The product of a clipboard page, with the files of the given class; null when not stored.
     */
    public static Product getClipboardProduct(int contentId, int isDemo) {
        String query = "SELECT * FROM " + TABLE_PRODUCT + " WHERE " + ID + "=?";
        // isDemo is passed through as the content class, so it picks the file columns; there is no
        // join on UserProduct, so any stored product is returned whether purchased or not.
        ArrayList<Product> products = getProducts(query, new String[]{String.valueOf(contentId)}, isDemo);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Old-format files still to migrate: key "productId_indexNo", value the ".ent" file that sits
     * beside the product's file.
     */
    public static Map<String, String> getProductsForMigration() {
        Map<String, String> files = new HashMap<>();
        for (Product product : getProducts(PURCHASED_QUERY, new String[]{getUserId()}, Constants.CONTENT_CLASS_ORIGINAL)) {
            // removeExtension drops only the last extension: root/12/file.pdf becomes
            // root/12/file.ent. The key for product 12 at index 3 is 12_3.
            String entPath = FilenameUtils.removeExtension(product.getFilePath()) + ".ent";
            if (Util.isFileExists(entPath))
                files.put(product.getId() + "_" + product.getIndexNo(), entPath);
        }
        return files;
    }

    public static int addETokenOnMigration(long productId, int indexNo, String eToken) {
        ContentValues values = new ContentValues();
        values.put(E_TOKEN, eToken);
        // The subquery matches only when the product id and the stored IndexNo both agree, so a
        // product whose index number no longer matches gets no token; only the current user's link
        // is updated.
        return DatabaseMgr.getInstance().updateTable(TABLE_USER_PRODUCT, values, USER_ID + "=? AND " + PRODUCT_ID + " IN (SELECT " + ID
                + " FROM " + TABLE_PRODUCT + " WHERE " + ID + "=? AND " + INDEX_NO + "=?)", new String[]{getUserId(), String.valueOf(productId), String.valueOf(indexNo)});
    }

    /**
     * The current user's token for the product; "" when there is no link.
     */
    public static String getEToken(int productId) {
        // Stays "" when the query fails as well; a link whose token column is null yields null
        // from getString.
        String eToken = "";
        try {
            String query = "SELECT " + E_TOKEN + " FROM " + TABLE_USER_PRODUCT + " WHERE " + USER_ID + "=? AND " + PRODUCT_ID + "=?";
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{getUserId(), String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst())
                    eToken = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eToken;
    }

    /**
     * Both setters go through updateUserProduct, so they only change an existing link of the
     * current user and never create one.
     */
    public static int updateEToken(int productId, String eToken) {
        ContentValues values = new ContentValues();
        values.put(E_TOKEN, eToken);
        return updateUserProduct(productId, values);
    }

    public static int updateDownloadedStatus(int productId, boolean isDownloaded) {
        ContentValues values = new ContentValues();
        values.put(IS_DOWNLOADED, isDownloaded ? 1 : 0);
        return updateUserProduct(productId, values);
    }

    private static int updateUserProduct(int productId, ContentValues values) {
        return DatabaseMgr.getInstance().updateTable(TABLE_USER_PRODUCT, values, USER_ID + "=? AND " + PRODUCT_ID + "=?",
                new String[]{getUserId(), String.valueOf(productId)});
    }

    private static String getUserId() {
        // Bound as text because rawQuery and update selection arguments are strings.
        return String.valueOf(AppPreferences.getInstance().getUserId());
    }

    private static ArrayList<Product> getProducts(String query, String[] args, int aContentClass) {
        ArrayList<Product> products = new ArrayList<>();
        try {
            // Any exception is printed, and the rows read so far are returned, possibly none.
            Cursor cursor = DatabaseMgr.getInstance().rawQuery(query, args);
            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    products.add(getProductObject(cursor, aContentClass));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Builds a product from the current row with the file columns of its class (0 = purchased
     * files, else demo files).
     */
    private static Product getProductObject(Cursor aCursor, int aContentClass) {
        Product product = new Product();
        // Columns are looked up by name, which also works for the p.* joins because the result
        // columns keep their plain names; a column missing from the query makes getColumnIndex
        // return -1.
        product.setId(aCursor.getInt(aCursor.getColumnIndex(ID)));
        product.setTitle(aCursor.getString(aCursor.getColumnIndex(TITLE)));
        product.setImageURL(aCursor.getString(aCursor.getColumnIndex(IMAGE_URL)));
        product.setDescription(aCursor.getString(aCursor.getColumnIndex(DESC)));
        product.setShortDesc(aCursor.getString(aCursor.getColumnIndex(SHORT_DESC)));
        product.setPrice(aCursor.getString(aCursor.getColumnIndex(PRICE_VALUE)));
        product.setPriceLabel(aCursor.getString(aCursor.getColumnIndex(PRICE_LABEL)));
        product.setPriceSymbol(aCursor.getString(aCursor.getColumnIndex(PRICE_SYMBOL)));
        product.setVideoPoster(aCursor.getString(aCursor.getColumnIndex(VIDEO_POSTER)));
        product.setContentType(aCursor.getInt(aCursor.getColumnIndex(CONTENT_TYPE)));
        product.setLanguageCode(aCursor.getString(aCursor.getColumnIndex(LANGUAGE_CODE)));
        product.setIndexNo(aCursor.getInt(aCursor.getColumnIndex(INDEX_NO)));
        product.setHidden(aCursor.getInt(aCursor.getColumnIndex(IS_HIDDEN)) == 1);
        product.setClipboardLimit(aCursor.getInt(aCursor.getColumnIndex(CLIPBOARD_LIMIT)));
        product.setContentClass(aContentClass);

        if (aContentClass == Constants.CONTENT_CLASS_ORIGINAL) {
            product.setFilename(aCursor.getString(aCursor.getColumnIndex(FILE_NAME)));
            product.setFileDuration(aCursor.getString(aCursor.getColumnIndex(FILE_DURATION)));
            product.setFileSize(aCursor.getString(aCursor.getColumnIndex(DISPLAY_SIZE)));
        } else {
            product.setFilename(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_NAME)));
            product.setFileDuration(aCursor.getString(aCursor.getColumnIndex(DEMO_FILE_DURATION)));
            product.setFileSize(aCursor.getString(aCursor.getColumnIndex(DEMO_DISPLAY_SIZE)));
        }
        // The path is not stored; it is rebuilt from the id, class and file name on every read.
        product.setFilePath(getContentFilePath(product.getId(), aContentClass, product.getFilename()));
        return product;
    }

    /**
     * The preview or user folder, then the product id and file name, e.g. root/12/file.pdf.
     */
    private static String getContentFilePath(int aProductId, int aContentClass, String aFilename) {
        String dirPath;
        // The test is for the demo class, so every other value, not only the purchased one, maps
        // to the user folder.
        if (aContentClass == Constants.CONTENT_CLASS_DEMO)
            dirPath = AppGlobals.pathPreviewNorContent + "/" + aProductId;
        else
            dirPath = AppGlobals.pathUserNorContent + "/" + aProductId;

        // The folder from Util.getDataDirPath is joined with the file name; a null name becomes
        // the text null.
        return Util.getDataDirPath(dirPath).toString() + "/" + aFilename;
    }
}

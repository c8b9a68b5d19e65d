/*
 * Stores a downloaded tree of sections, their categories and each category's products into local
 * tables, and reads sections and categories back for display. insertSections walks the tree once
 * and flattens it into row lists for the section, category and product-category link tables. It
 * then hands every product it met to insertProducts, which inserts or updates each product row
 * inside one transaction and keeps any popularity flag already stored. getSections filters rows by
 * language and content type, and getCategories puts a made-up popular category with id 0 ahead of
 * the stored ones.
 */
package soccer.tutor.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.Category;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.Section;
import soccer.tutor.reader.utilities.AppLabels;

/**
 * This class is used to insert and retrieve data from database
 */
public class SectionDAO {

    /**
     * Table and column names used by the queries below. ID, NAME, CONTENT_TYPE and SECTION_ID
     * serve the section, category and link tables alike, and insertProducts also uses ID as the
     * key column when it updates a product.
     */
    public static String TABLE_SECTION = "Section",
            TABLE_CATEGORY = "Category",
            TABLE_PRODUCT_CATEGORY = "ProductCategory",
            ID = "id", NAME = "name", CONTENT_TYPE = "contentType",
            SECTION_ID = "sectionId", DISPLAY_ORDER = "displayOrder",
            CATEGORY_ID = "categoryId", PRODUCT_ID = "productId",
            PRODUCT_COUNT = "productCount", LANGUAGE_CODE = "LanguageCode";

    /**
     * insert all section categories and products in DB
     *
     * @param sections     section list
     * @param languageCode language code of sections
     */
    public static void insertSections(ArrayList<Section> sections, String languageCode) {
        DatabaseMgr dbHandler = DatabaseMgr.getInstance();
        // Products from every category go into one list, so a product listed under two categories
        // appears here twice and is passed twice to insertProducts.
        ArrayList<Product> productList = new ArrayList<>();
        // A null list writes nothing. An empty list still reaches the three insertInDB calls, each
        // with an empty row list.
        if (sections != null) {
            ArrayList<ContentValues> sectionItems = new ArrayList<>();
            ArrayList<ContentValues> categoryItems = new ArrayList<>();
            ArrayList<ContentValues> productCategoryItems = new ArrayList<>();
            ContentValues sectionCV, categoryCV, productCategoryCV;
            try {
                for (Section section : sections) {
                    sectionCV = new ContentValues();
                    sectionCV.put(ID, section.getId());
                    sectionCV.put(NAME, section.getName());
                    sectionCV.put(CONTENT_TYPE, section.getContentType());
                    sectionCV.put(DISPLAY_ORDER, section.getDisplayOrder());
                    sectionCV.put(LANGUAGE_CODE, languageCode);
                    // If getCategories or getProducts returns null here, the exception lands in
                    // the catch before any insert runs, because all writes happen after the loop.
                    for (Category category : section.getCategories()) {
                        categoryCV = new ContentValues();
                        categoryCV.put(ID, category.getId());
                        categoryCV.put(NAME, category.getName());
                        categoryCV.put(SECTION_ID, section.getId());
                        categoryCV.put(PRODUCT_COUNT, category.getProductsCount());
                        categoryItems.add(categoryCV);
                        for (Product product : category.getProducts()) {
                            productCategoryCV = new ContentValues();
                            productList.add(product);
                            productCategoryCV.put(PRODUCT_ID, product.getId());
                            productCategoryCV.put(CATEGORY_ID, category.getId());
                            // Each link row also carries the section id, so the same product and
                            // category pair under two sections gives two link rows.
                            productCategoryCV.put(SECTION_ID, section.getId());
                            productCategoryItems.add(productCategoryCV);
                        }
                    }
                    sectionItems.add(sectionCV);
                }
                // Tables are written parent first: sections, then categories, then links, then
                // products. An exception from one call skips every call after it.
                dbHandler.insertInDB(TABLE_SECTION, sectionItems);
                dbHandler.insertInDB(TABLE_CATEGORY, categoryItems);
                dbHandler.insertInDB(TABLE_PRODUCT_CATEGORY, productCategoryItems);
                insertProducts(productList);
            } catch (Exception e) {
                // Failures are only logged, and the caller gets no signal that anything went
                // wrong.
                Log.v("insertInDB()", "Exception is : " + e);
            }
        }
    }

    /**
     * insert product data in DB
     *
     * @param products Product list
     */
    public static void insertProducts(ArrayList<Product> products) {
        // A null list writes nothing and opens no transaction.
        if (products != null) {
            DatabaseMgr dbHandler = DatabaseMgr.getInstance();
            ContentValues productItem;
            try {
                // One transaction covers every product. If any row throws,
                // setTransactionSuccessful is skipped and endTransaction in the finally block
                // rolls back all rows written in this call.
                dbHandler.sqLiteDb.beginTransaction();
                for (Product product : products) {
                    productItem = new ContentValues();
                    // The stored row is looked up first. Its isExist flag picks between update and
                    // insert, and its stored popularity is carried over, so a saved flag survives
                    // a refresh.
                    JSONObject jsonObject = ProductDAO.getProductPopularity(product.getId());
                    String fileName = product.getFilename(); // demo file name
                    boolean popular = false;
                    // For example, an existing row with popularity true gives popular = true and a
                    // stored 1. A missing row leaves popular false and stores 0.
                    if (jsonObject.getBoolean("isExist")) {
                        popular = jsonObject.getBoolean(ProductDAO.POPULARITY);
                    }
                    productItem.put(ProductDAO.ID, product.getId());
                    productItem.put(ProductDAO.TITLE, product.getTitle());
                    productItem.put(ProductDAO.IMAGE_URL, product.getImageURL());
                    productItem.put(ProductDAO.DESC, product.getDescription());
                    productItem.put(ProductDAO.CONTENT_TYPE, product.getContentType());
                    productItem.put(ProductDAO.VIDEO_POSTER, product.getVideoPoster());
                    productItem.put(ProductDAO.LANGUAGE_CODE, product.getLanguageCode());
                    productItem.put(ProductDAO.POPULARITY, popular ? 1 : 0);
                    productItem.put(ProductDAO.PRICE_VALUE, product.getPrice());
                    productItem.put(ProductDAO.PRICE_LABEL, product.getPriceLabel());
                    productItem.put(ProductDAO.PRICE_SYMBOL, product.getPriceSymbol());
                    productItem.put(ProductDAO.SHORT_DESC, product.getShortDesc());
                    productItem.put(ProductDAO.INDEX_NO, product.getIndexNo());
                    productItem.put(ProductDAO.IS_HIDDEN, product.isHidden() ? 1 : 0);
                    productItem.put(ProductDAO.DEMO_FILE_NAME, fileName);
                    productItem.put(ProductDAO.DEMO_FILE_DURATION, product.getFileDuration());
                    productItem.put(ProductDAO.DEMO_DISPLAY_SIZE, product.getFileSize());
                    // The same isExist answer read before now decides the write. The update is
                    // keyed on the product id, so it replaces the whole row apart from what the
                    // lookup kept.
                    if (jsonObject.getBoolean("isExist")) {
                        dbHandler.updateTable(ProductDAO.TABLE_PRODUCT, productItem, ID + "=?", new String[]{String.valueOf(product.getId())});
                    } else {
                        dbHandler.insertInDB(ProductDAO.TABLE_PRODUCT, productItem);
                    }
                }
                // This is reached only after every product is written, so the commit is all or
                // nothing.
                dbHandler.sqLiteDb.setTransactionSuccessful();
            } catch (Exception e) {
                Log.v("insertInDB()", "Exception is : " + e);
            } finally {
                dbHandler.sqLiteDb.endTransaction();
            }
        }
    }

    /**
     * Get all sections from DB
     *
     * @param languageCode language code of section
     * @return Section list
     */
    public static ArrayList<Section> getSections(String languageCode) {
        ArrayList<Section> sections = new ArrayList<>();
        Cursor cursor = null;
        Section section;
        try {
            // The language code is bound as a query argument. By default every content type except
            // 4 is kept; when isHideBookSection is set, only content type 2 is kept. Both queries
            // sort by display order.
            String query = "SELECT * FROM " + TABLE_SECTION + " WHERE " + LANGUAGE_CODE + "=? AND " + CONTENT_TYPE + "!=4 ORDER BY " + DISPLAY_ORDER + " ASC";
            if (AppGlobals.isHideBookSection) {
                query = "SELECT * FROM " + TABLE_SECTION + " WHERE " + LANGUAGE_CODE + "=? AND " + CONTENT_TYPE + "=2 ORDER BY " + DISPLAY_ORDER + " ASC";
            }
            cursor = DatabaseMgr.getInstance().rawQuery(query, new String[]{languageCode});
            if (cursor != null) {
                int count = cursor.getCount();
                // The loop is bounded by getCount, so an empty cursor yields an empty list even
                // though moveToFirst fails.
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    section = new Section();
                    section.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    section.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    // Display order is not copied into the model; it shows only as the order of
                    // the returned list.
                    section.setLanguageCode(cursor.getString(cursor.getColumnIndex(LANGUAGE_CODE)));
                    section.setContentType(cursor.getInt(cursor.getColumnIndex(CONTENT_TYPE)));
                    sections.add(section);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On an exception the rows read so far are still returned.
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Get Category list of the given section id
     *
     * @param sectionId section id
     * @return category list
     */
    public static ArrayList<Category> getCategories(int sectionId) {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = null;
        Category category;
        // Add most popular category
        category = new Category();
        category.setName(AppLabels.popular);
        // Id 0 marks the made-up popular entry. It is added before the query, so the result always
        // holds at least this one category, even when the query fails.
        category.setId(0);
        categories.add(category);
        try {
            // The int section id is put straight into the query. Categories are sorted by name,
            // and the stored product count is not read back.
            String query = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + SECTION_ID + "=" + sectionId + " ORDER BY " + NAME + " ASC";
            cursor = DatabaseMgr.getInstance().rawQuery(query, null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    category = new Category();
                    category.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    category.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    category.setSectionId(cursor.getInt(cursor.getColumnIndex(SECTION_ID)));
                    categories.add(category);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }
}

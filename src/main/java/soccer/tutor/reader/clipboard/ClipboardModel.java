/*
 * Fetches clipboards from the server, stores them through ClipboardDAO, then renders thumbnail
 * images of clipboard pages from downloaded, decrypted PDF books. fetchClipboards starts a run,
 * analysisClipboardData hands out a first chunk of up to three products, and processItems either
 * starts a download or queues a background render, with each finished product pulling the next one
 * through processNextItem. unProcessItemCount holds how many products of the run are still open,
 * and progress and completion go out as broadcast events and, on the UI thread, to the registered
 * listener. Static methods wrap the clipboard and page REST calls and report a no-internet label
 * or the response to an IOnCompletionListener. Two further entry points render both the thumbnail
 * and the full-size image of a single page.
 */
package soccer.tutor.reader.clipboard;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.artifex.mupdf.viewer.MuPDFCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.retrofit.requests.CBPageReorderRequest;
import soccer.tutor.reader.retrofit.requests.CBReorderRequest;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.EncryptionUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.ProgressDialog;

public class ClipboardModel {

    /**
     * Shared singleton; getInstance creates it lazily and removeInstance drops it, so the next
     * getInstance starts with fresh state.
     */
    private static ClipboardModel instance;
    /**
     * Scales passed to MuPDFCore.getPageImage: 3.0 for the full page image, 0.5 for the thumbnail.
     * They are public, static and not final, so a change affects every later render.
     */
    public static float CLIPBOARD_PAGE_SCALE = 3.0f, CLIPBOARD_THUMB_SCALE = 0.5f;
    /**
     * Checked before each background render and at every step of storePageSynchronously;
     * fetchClipboards resets it to false.
     */
    private boolean isStopBitmapProcess = false;
    private IClipboardDataProcessListener completionListener;
    private ArrayList<Product> totalProducts = new ArrayList<>();
    /**
     * unProcessItemCount counts products of the current run not yet finished; chunkCount is the
     * index in totalProducts of the next product to hand out. With 5 products the first chunk is
     * indices 0 to 2, leaving chunkCount at 3.
     */
    private int unProcessItemCount = 0, chunkCount = 3;
    /**
     * Reader page task started by SaveImageFromReader, kept so that a newer request can cancel it.
     */
    private SaveImageFromReader saveImageFromReaderTask;

    public boolean isStopBitmapProcess() {
        return isStopBitmapProcess;
    }

    public void setStopBitmapProcess(boolean stopBitmapProcess) {
        isStopBitmapProcess = stopBitmapProcess;
    }

    public boolean isProcessing() {
        return unProcessItemCount > 0;
    }

    /**
     * Clears the listener on every call, so a caller must register its listener after getInstance,
     * which setClipboardDataProcessListener allows by returning this.
     */
    public static ClipboardModel getInstance() {
        if (instance == null)
            instance = new ClipboardModel();
        instance.completionListener = null;
        return instance;
    }

    public static synchronized void removeInstance() {
        if (instance != null) {
            instance.totalProducts = new ArrayList<>();
            instance.unProcessItemCount = 0;
            instance.chunkCount = 0;
            instance.completionListener = null;
            instance.isStopBitmapProcess = false;
            instance = null;
            System.gc();
        }
    }

    public ClipboardModel setClipboardDataProcessListener(IClipboardDataProcessListener listener) {
        this.completionListener = listener;
        return this;
    }

    /**
     * Only one run at a time: while products are open, this just reports dataFetchHandler and
     * returns without a new request. A failed request reports dataFetchHandler only and dispatches
     * no process completion.
     */
    public void fetchClipboards() {
        isStopBitmapProcess = false;
        //Allow execution for single instance.
        //Avoid redundant execution. Wait to complete already existing process.
        if (unProcessItemCount > 0) {
            if (completionListener != null)
                completionListener.dataFetchHandler();
            return;
        }
        ApiInterface getClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        getClipboard.getClipboard(0).enqueue(new ApiCallback<ArrayList<Clipboard>>() {
            @Override
            public void onResult(boolean isSuccessful, Response<ArrayList<Clipboard>> response) {
                if (isSuccessful && response.body() != null) {
                    ClipboardDAO.insertClipboards(response.body());
                    if (completionListener != null)
                        completionListener.dataFetchHandler();
                    // Called after the listener is told the fetch ended, so it sees the stored
                    // clipboards before any processing events.
                    analysisClipboardData();
                } else {
                    if (completionListener != null)
                        completionListener.dataFetchHandler();
                }
            }
        });
    }

    private void analysisClipboardData() {
        try {
            totalProducts.clear();
            totalProducts.addAll(ClipboardDAO.getClipboardBooks());
            // No clipboard books means the run ends at once with a completion event;
            // unProcessItemCount is still 0 because a fetch only gets here at 0.
            if (totalProducts.size() == 0) {
                dispatchProcessCompletion(true);
                return;
            }
            //Consider whether the products are less than 3.
            chunkCount = 3;
            // Fewer than three products shrink the first chunk, e.g. 2 products give chunkCount 2
            // and subList(0, 2).
            if (totalProducts.size() < 3) {
                chunkCount = totalProducts.size();
            }
            // Counts every product, not only the first chunk, so the completion event fires only
            // after the last product of the whole run.
            unProcessItemCount = totalProducts.size();
            //Take the first chunk of products to process for downloading and image storing.
            ArrayList<Product> itemList = new ArrayList<>();
            itemList.addAll(totalProducts.subList(0, chunkCount));
            processItems(itemList);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed run ends here, so the next fetch is not held back as still processing.
            unProcessItemCount = 0;
            dispatchProcessCompletion(true);
        }
    }

    /**
     * Per product: a book not yet downloaded starts its download and stays open in the count; it
     * is rendered later when submitDownloadStatus hands it back.
     */
    private void processItems(ArrayList<Product> itemList) {
        for (Product item : itemList) {
            //Download the product
            if (item != null && !item.isDownloaded()) {
                DownloadManager.download(item).start();
                continue;
            }
            //Check the product have image pages to store.
            if (ClipboardDAO.getPagesWithoutImagesCount(item) == 0) {
                --unProcessItemCount;
                //Process once item completed.
                processNextItem();
                continue;
            }
            ArrayList<Product> productList = new ArrayList<>();
            productList.add(item);
            //Store the clipboard images.
            getClipboardImagesTask(productList, 0);
        }
        // Reached when products finished synchronously drained the count to zero, since no
        // background task is left to report the end.
        if (unProcessItemCount == 0)
            dispatchProcessCompletion(true);
    }

    /**
     * Non-Product content is ignored; a Product gets a background render whose onPostExecute takes
     * part in the same count as processItems.
     */
    private void listenDownloadStatus(Content product) {
        if (!(product instanceof Product)) return;
        ArrayList<Product> productList = new ArrayList<>();
        productList.add((Product) product);
        getClipboardImagesTask(productList, 0);
    }

    /**
     * Walks the list from pos, one product per recursion level, and runs on the calling thread;
     * getClipboardImagesTask calls it from doInBackground.
     */
    public void getClipboardImages(ArrayList<Product> products, int pos) {
        if (pos >= products.size()) {
            return;
        }
        Product product = products.get(pos);
        savePageFromDownloadedBook(product);
        getClipboardImages(products, ++pos);
    }

    /**
     * Returns without storing anything when the book is not downloaded, has no clipboard pages, or
     * decryption gives null. Non-demo books are decrypted with the eToken stored for the product;
     * demo books with a null key.
     */
    private void savePageFromDownloadedBook(Product product) {
        if (!product.isDownloaded())
            return;
        ArrayList<CBPage> cbPages = ClipboardDAO.getClipboardPages(product.getId(), product.getContentClass());
        if (cbPages.size() == 0)
            return;
        Uri uri = Uri.fromFile(new File(product.getFilePath()));
        byte[] decryptedData = null;
        if (!product.isDemo()) {
            String decryption_passord = ProductDAO.getEToken(product.getId());
            decryptedData = EncryptionUtils.decrypt(uri.getPath(), decryption_passord);
        } else if (uri.getScheme().equals("file")) {
            decryptedData = EncryptionUtils.decrypt(uri.getPath(), null);
        }
        if (decryptedData == null)
            return;
        // The whole decrypted book is held in memory and passed to every page render.
        storePageSynchronously(decryptedData, cbPages, 0);
    }

    /**
     * Goes through the pages one by one from pos and stops early once isStopBitmapProcess is set.
     * Pages that already have a thumbnail are skipped, and only the thumbnail scale is rendered here.
     */
    private void storePageSynchronously(byte[] decryptedData, ArrayList<CBPage> cbPages, int pos) {
        if (pos >= cbPages.size() || isStopBitmapProcess)
            return;
        CBPage cbPage = cbPages.get(pos);
        // An existing thumbnail is kept and not rendered again, so a repeated run only fills in
        // missing images.
        if (cbPage.isImageThumbExists()) {
            storePageSynchronously(decryptedData, cbPages, ++pos);
            return;
        }
        Bitmap bitmap = getImageFromPDF(decryptedData, cbPage, CLIPBOARD_THUMB_SCALE);
        if (bitmap != null) {
            storeClipboardImage(bitmap, cbPage.getImageThumb());
            bitmap.recycle();
        }
        // Requests a collection after each page, since each render builds and destroys a MuPDFCore
        // over the whole book.
        System.gc();
        storePageSynchronously(decryptedData, cbPages, ++pos);
    }

    /**
     * Opens a new MuPDFCore on the whole decrypted file for each call, so rendering many pages
     * parses the document many times; each core is destroyed once its page is drawn. Returns null
     * if either argument is null.
     */
    public static Bitmap getImageFromPDF(byte[] decryptedData, CBPage page, float scale) {
        MuPDFCore muPDFCore;
        if (decryptedData != null && page != null) {
            muPDFCore = new MuPDFCore(decryptedData, "application/pdf");
            Bitmap bitmap = muPDFCore.getPageImage(page.getPageNo(), scale);
            muPDFCore.onDestroy();
            return bitmap;
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG, for which the quality value has no effect. FileOutputStream does
     * not create parent folders, so a missing folder ends in the logged FileNotFoundException;
     * errors are logged and never reach the caller.
     */
    private static void storeClipboardImage(Bitmap bitmap, String filePath) {
        File pictureFile = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("getImageFromPDF", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("getImageFromPDF", "Error accessing file: " + e.getMessage());
        }
    }

    /*Async task will be running.
     * So start the subsequent process from this method.*/
    private void getClipboardImagesTask(final ArrayList<Product> products, final int pos) {
        // Exceptions are caught inside doInBackground so onPostExecute still runs and the product
        // is always counted off.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (!isStopBitmapProcess) {
                        getClipboardImages(products, pos);
                    }
                    // Runs even when the stop flag skipped rendering, so the listener still gets
                    // an update for this product.
                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                // false maps to CLIPBOARD_DID_UPDATE, a per-product progress event.
                dispatchProcessCompletion(false);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //One more product is processed.
                --unProcessItemCount;
                // The event is final only when this was the last open product.
                dispatchProcessCompletion(unProcessItemCount == 0);
                if (unProcessItemCount == 0)
                    return;
                //Process the other items.
                processNextItem();
            }
        }.execute();
    }

    /**
     * Hands out one more product, keeping one new product in flight for each one that finishes.
     * With 5 products and chunkCount 3 it takes index 3 and moves to 4, then index 4 and moves to
     * 5; after that 5 is not greater than 5 and nothing happens.
     */
    private void processNextItem() {
        if (totalProducts.size() > chunkCount) {
            Product nextProduct = totalProducts.get(chunkCount);
            ++chunkCount;
            ArrayList<Product> itemList = new ArrayList<>();
            itemList.add(nextProduct);
            processItems(itemList);
        }
    }

    /**
     * Does nothing when no instance exists, so a product handed in after removeInstance is not
     * rendered.
     */
    public static void submitDownloadStatus(Content item) {
        if (instance != null)
            instance.listenDownloadStatus(item);
    }

    /**
     * The broadcast is always sent; the listener is reached only when there is a current activity,
     * and then on its UI thread. true sends CLIPBOARD_PROCESS_END, false CLIPBOARD_DID_UPDATE.
     */
    private void dispatchProcessCompletion(final boolean isCompleted) {
        AppGlobals.sendBroadcastEvent(isCompleted ? BroadcastEvent.CLIPBOARD_PROCESS_END : BroadcastEvent.CLIPBOARD_DID_UPDATE, null);
        if (AppGlobals.getCurrentActivity() != null) {
            AppGlobals.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null)
                        completionListener.dataProcessHandler(isCompleted);
                }
            });
        }
    }
    /*end*/

    /*Clipboard Events*/
    public static void addNewClipboard(String clipbaordName, final IOnCompletionListener listener) {
        // Offline, the listener is called at once with the no-internet label and a null response,
        // and no request is sent. The same check opens each REST wrapper below except
        // fetchClipboard.
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        Clipboard clipboard = new Clipboard();
        clipboard.setClipboardName(clipbaordName);
        // A new clipboard is always sent with display order 1.
        clipboard.setDisplayOrder(1);
        ApiInterface addClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        addClipboard.addClipboard(clipboard).enqueue(new ApiCallback<Clipboard>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Clipboard> response) {
                // The message is null whatever the outcome, so the caller must check the response
                // to tell success from failure.
                listener.onCompletion(null, response);
            }
        });
    }

    public static void updateClipboard(Clipboard clipboard, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface updateClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        // As with addNewClipboard, the response is passed on unchecked with a null message.
        updateClipboard.updateClipboard(clipboard).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                listener.onCompletion(null, response);
            }
        });
    }

    public static void deleteClipboard(Integer clipboard_id, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface removeClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        // The local copy is not touched here; the caller gets the raw response.
        removeClipboard.deleteClipboard(clipboard_id).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                listener.onCompletion(null, response);
            }
        });
    }

    public static void reorderClipboard(CBReorderRequest request, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface reorderClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        // Only the server order is changed here; no local record is updated.
        reorderClipboard.reorderClipboard(request).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                listener.onCompletion(null, response);
            }
        });
    }
    /*end*/

    /*Page Events*/
    public static void addUpdatePageNotes(final CBPage page, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface addPage = RetrofitClient.getClient(true).create(ApiInterface.class);
        // Notes are saved locally only after the server accepts them; a failure leaves local data
        // unchanged and reports the notes failure label.
        addPage.updateClipboardPage(page.getClipboardId(), page.getClipboardPageId(), page).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                if (response.isSuccessful()) {
                    ClipboardDAO.addUpdatePageNotes(page);
                    listener.onCompletion(null, response);
                } else {
                    listener.onCompletion(AppLabels.Failed_To_Update_Notes_Message, response);
                }
            }
        });
    }

    public static void deletePage(final CBPage page, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ApiInterface removePage = RetrofitClient.getClient(true).create(ApiInterface.class);
        removePage.deleteClipboardPage(page.getClipboardId(), page.getClipboardPageId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                // On success the page row and its image files are removed, and fetchClipboard(0,
                // null) refreshes the stored clipboards without a listener before the caller is
                // told.
                if (response.isSuccessful()) {
                    ClipboardDAO.deletePage(page);
                    page.deleteImage();
                    ClipboardModel.fetchClipboard(0, null);
                    listener.onCompletion(null, response);
                } else {
                    listener.onCompletion(AppLabels.Failed_To_Remove_Page, response);
                }
            }
        });
    }

    public static void reorderClipboardPage(int clipboard_id, CBPageReorderRequest request,
                                            final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        // The dialog is shown only after the online check, and the callback hides it on both
        // outcomes.
        ProgressDialog.showDialog();
        ApiInterface updatePageOrder = RetrofitClient.getClient(true).create(ApiInterface.class);
        updatePageOrder.reorderClipboardPage(clipboard_id, request).enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean isSuccessful, Response<Void> response) {
                ProgressDialog.hideDialog();
                if (response.isSuccessful()) {
                    listener.onCompletion(null, response);
                } else {
                    listener.onCompletion(AppLabels.Failed_To_Update_Page_Order_Message, response);
                }
            }
        });
    }

    public static void addClipboardPage(int clipboard_id, @Body CBPage clipboardPage, final IOnCompletionListener listener) {
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(AppLabels.No_internet_connection, null);
            return;
        }
        ProgressDialog.showDialog();
        ApiInterface addPage = RetrofitClient.getClient(true).create(ApiInterface.class);
        addPage.addClipboardPage(clipboard_id, clipboardPage).enqueue(new ApiCallback<CBPage>() {
            @Override
            public void onResult(boolean isSuccessful, Response<CBPage> response) {
                ProgressDialog.hideDialog();
                if (isSuccessful && response.body() != null) {
                    listener.onCompletion(null, response);
                } else {
                    // HTTP 300 is reported as the page already existing; every other failure gets
                    // the general add-page label.
                    if (response.code() == 300)
                        listener.onCompletion(AppLabels.Page_Already_Exist, response);
                    else
                        listener.onCompletion(AppLabels.Failed_To_Add_Page_Message, response);
                }
            }
        });
    }

    /**
     * No online check here, and the listener is optional. On success the clipboards are stored and
     * CLIPBOARD_DID_UPDATE is broadcast; the listener gets a null message on either outcome.
     */
    public static void fetchClipboard(int clipboard_id, final IOnCompletionListener onCompletionListener) {
        ApiInterface getClipboard = RetrofitClient.getClient(true).create(ApiInterface.class);
        getClipboard.getClipboard(clipboard_id).enqueue(new ApiCallback<ArrayList<Clipboard>>() {
            @Override
            public void onResult(boolean isSuccessful, Response<ArrayList<Clipboard>> response) {
                if (isSuccessful && response.body() != null) {
                    ClipboardDAO.insertClipboard(response.body());
                    AppGlobals.sendBroadcastEvent(BroadcastEvent.CLIPBOARD_DID_UPDATE, null);
                }
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(null, response);
            }
        });
    }
    /*end*/

    public static void saveImageFromReader(final Content product, final CBPage page) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (!product.isDownloaded()) {
                    return null;
                }
                Uri uri = Uri.fromFile(new File(product.getFilePath()));
                byte[] byteData = null;

                if (!product.isDemo()) {
                    String decryption_passord = ProductDAO.getEToken(product.getId());
                    byteData = EncryptionUtils.decrypt(uri.getPath(), decryption_passord);
                } else {
                    if (uri.getScheme().equals("file")) {
                        byteData = EncryptionUtils.decrypt(uri.getPath(), null);
                    }
                }
                if (byteData != null) {
                    MuPDFCore muPDFCore;
                    Bitmap bitmap;
                    if (!Util.isFileExists(page.getImageThumb())) {
                        muPDFCore = new MuPDFCore(byteData, "application/pdf");
                        bitmap = muPDFCore.getPageImage(page.getPageNo(), CLIPBOARD_THUMB_SCALE);
                        muPDFCore.onDestroy();
                        if (bitmap != null) {
                            storeClipboardImage(bitmap, page.getImageThumb());
                            bitmap.recycle();
                        }
                    }
                    if (!Util.isFileExists(page.getImagePath())) {
                        muPDFCore = new MuPDFCore(byteData, "application/pdf");
                        bitmap = muPDFCore.getPageImage(page.getPageNo(), CLIPBOARD_PAGE_SCALE);
                        muPDFCore.onDestroy();
                        if (bitmap != null) {
                            storeClipboardImage(bitmap, page.getImagePath());
                            bitmap.recycle();
                        }
                    }
                    System.gc();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                AppGlobals.sendBroadcastEvent(BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED, null);
            }
        }.execute();
    }

    /**
     * Cancels the previous request before starting a new one. doInBackground never checks for
     * cancellation, so a cancelled render may still run to its end, but its onPostExecute does not
     * run and so it sends no event.
     */
    public void SaveImageFromReader(Content product, CBPage page) {
        if (saveImageFromReaderTask != null) {
            saveImageFromReaderTask.cancel(true);
            saveImageFromReaderTask = null;
            System.gc();
        }
        saveImageFromReaderTask = new SaveImageFromReader(product, page);
        saveImageFromReaderTask.execute();
    }

    /**
     * Instance-bound version of saveImageFromReader's work, held in saveImageFromReaderTask so a
     * newer request can cancel it.
     */
    private class SaveImageFromReader extends AsyncTask<Void, Void, Void> {

        private Content product;
        private CBPage page;

        public SaveImageFromReader(final Content product, final CBPage page) {
            this.product = product;
            this.page = page;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!product.isDownloaded()) {
                return null;
            }
            Uri uri = Uri.fromFile(new File(product.getFilePath()));
            byte[] byteData = null;

            if (!product.isDemo()) {
                String decryption_passord = ProductDAO.getEToken(product.getId());
                byteData = EncryptionUtils.decrypt(uri.getPath(), decryption_passord);
            } else {
                if (uri.getScheme().equals("file")) {
                    byteData = EncryptionUtils.decrypt(uri.getPath(), null);
                }
            }
            if (byteData != null) {
                MuPDFCore muPDFCore;
                Bitmap bitmap;
                if (!Util.isFileExists(page.getImageThumb())) {
                    muPDFCore = new MuPDFCore(byteData, "application/pdf");
                    bitmap = muPDFCore.getPageImage(page.getPageNo(), CLIPBOARD_THUMB_SCALE);
                    muPDFCore.onDestroy();
                    if (bitmap != null) {
                        storeClipboardImage(bitmap, page.getImageThumb());
                        bitmap.recycle();
                    }
                }
                if (!Util.isFileExists(page.getImagePath())) {
                    muPDFCore = new MuPDFCore(byteData, "application/pdf");
                    bitmap = muPDFCore.getPageImage(page.getPageNo(), CLIPBOARD_PAGE_SCALE);
                    muPDFCore.onDestroy();
                    if (bitmap != null) {
                        storeClipboardImage(bitmap, page.getImagePath());
                        bitmap.recycle();
                    }
                }
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppGlobals.sendBroadcastEvent(BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED, null);
            // Clears the reference so the next request has no finished task to cancel; a cancelled
            // task never gets here, so it cannot clear the newer task.
            saveImageFromReaderTask = null;
        }
    }

    /**
     * A non-null message comes from the offline check or a failure label; response is null only in
     * the offline case.
     */
    public interface IOnCompletionListener {
        void onCompletion(String message, Response response);
    }

    /**
     * dataFetchHandler is called when a fetch ends, or at once when a run is already active;
     * dataProcessHandler gets false after each background render and true when the run ends.
     */
    public interface IClipboardDataProcessListener {
        void dataFetchHandler();

        void dataProcessHandler(boolean isCompleted);
    }
}

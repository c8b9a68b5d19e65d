/*
 * Exercises My Library as the logged-in coach: the per-type tabs, downloads and the encrypted file
 * they store, the reader, deleting downloads in edit mode, bookmark sync and merge, migration of
 * old downloads at splash, and download errors. Most tests begin with startLibrary, which waits
 * until the first tab's grid has a bound holder; row lays out a tab's RecyclerView so holders can
 * be looked up by position. Some checks read the device store through ProductDAO and BookmarkDAO,
 * and stubBookmark reads the server side over plain HTTP for comparison. downloadBook waits until
 * the file exists and its request has left the download queue, then idles the main looper so the
 * row shows the finished state.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.commons.io.FilenameUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.SplashActivity;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadRequestQueue;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.downloader.Status;
import soccer.tutor.reader.library.FragLibraryContentView;
import soccer.tutor.reader.library.FragLibraryView;
import soccer.tutor.reader.library.LibraryGridAdapter;
import soccer.tutor.reader.library.LibraryListAdapter;
import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.EncryptionUtils;
import soccer.tutor.reader.webservices.BookmarkModel;

/** My Library, downloads, the reader and bookmarks, run against the stub as the logged-in coach on a registered device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends AppTest {

    @Test
    public void libraryShowsPurchasesPerTypeAsGridOrList() throws Exception {
        MainActivity main = startLibrary();
        FragLibraryView library = library(main);
        screen(main, "library-grid");
        assertEquals(List.of("Books", "Videos", "Subscriptions"), texts(library.getView().findViewById(R.id.myLibSlidingTabs)));
        assertEquals(1, row(library, 0).getAdapter().getItemCount());
        // The grid/list menu action swaps the tab's adapter, so the recycler is fetched again
        // before its type is checked.
        toolbar(main).getMenu().performIdentifierAction(R.id.mGridList, 0);
        RecyclerView list = row(library, 0);
        assertTrue(list.getAdapter() instanceof LibraryListAdapter);
        assertTrue(texts(list).contains("Attacking Principles"));
        ((ViewPager) library.getView().findViewById(R.id.myLibViewPager)).setCurrentItem(1);
        waitFor(() -> texts(row(library, 1)).contains("Rondo Drills"));
        SwipeRefreshLayout refresh = library.getCurrentFragment().getView().findViewById(R.id.srLayoutGrid);
        refresh.setRefreshing(true);
        // setRefreshing(true) does not call the refresh listener, so the pull is imitated by
        // fetching SwipeRefreshLayout's private mListener and calling it directly.
        SwipeRefreshLayout.OnRefreshListener pull = field(refresh, "mListener");
        pull.onRefresh();
        // The refresh spinner turning off marks the reload's end, after which the tab must still
        // list the same video.
        waitFor(() -> !refresh.isRefreshing());
        assertTrue(texts(row(library, 1)).contains("Rondo Drills"));
    }

    @Test
    public void downloadStoresFileUnderUserAndToken() throws Exception {
        MainActivity main = startLibrary();
        String path = downloadBook(main);
        // Downloads are stored under the user's folder and the product's content id, here User_1
        // and content 1.
        assertTrue(path.contains("/library/User_1/NorContent/1/"));
        String token = ProductDAO.getEToken(1);
        // The file decrypts with the product's stored token to data starting with the PDF
        // signature, while any other key gives null.
        byte[] pdf = EncryptionUtils.decrypt(path, token);
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        assertNull(EncryptionUtils.decrypt(path, token + "x"));
        View cover = row(library(main), 0).findViewHolderForAdapterPosition(0).itemView;
        // A downloaded cover is drawn at full opacity and without the triangle marker.
        assertEquals(1f, cover.findViewById(R.id.imgVItem).getAlpha(), 0);
        assertEquals(View.GONE, cover.findViewById(R.id.rlTriangle).getVisibility());
    }

    @Test
    public void readerShowsDownloadedBookReadsAloudAndKeepsPage() throws Exception {
        MainActivity main = startLibrary();
        downloadBook(main);
        row(library(main), 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgVItem).performClick();
        Intent open = nextStartedActivity();
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class, open).setup();
        ReaderActivity reader = controller.get();
        TextView pageNo = reader.findViewById(R.id.tvPageNo);
        // The indicator shows page / total, so the six-page book opens at "1 / 6".
        assertEquals("1 / 6", pageNo.getText().toString());
        reader.findViewById(R.id.nextView).performClick();
        screen(reader, "reader-page-2");
        assertEquals("2 / 6", pageNo.getText().toString());
        // Robolectric's TextToSpeech shadow reports no language as available until one is added,
        // and onInit must be invoked by hand before anything is spoken.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        shadowOf(reader).clickMenuItem(1);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> tts.getLastSpokenText() != null);
        assertTrue(tts.getLastSpokenText(), tts.getLastSpokenText().contains("Page 2 of 6"));
        // Destroying the reader saves the bookmark with a zero-based index, so page 2 is stored as
        // 1, and a new reader reopens on "2 / 6".
        controller.pause().stop().destroy();
        assertEquals(1, BookmarkDAO.getBookmark(1, 0, 0).getCurrentIndex());
        ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
        assertEquals("2 / 6", ((TextView) again.findViewById(R.id.tvPageNo)).getText().toString());
    }

    @Test
    public void editModeDeletesDownloadedItemsOnly() throws Exception {
        MainActivity main = startLibrary();
        FragLibraryView library = library(main);
        String path = downloadBook(main);
        ((ViewPager) library.getView().findViewById(R.id.myLibViewPager)).setCurrentItem(1);
        waitFor(() -> row(library, 1).findViewHolderForAdapterPosition(0) != null);
        toolbar(main).getMenu().performIdentifierAction(R.id.mEdit, 0);
        row(library, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgVItem).performClick();
        // The video in tab 1 was never downloaded, so selecting it in edit mode only shows the
        // not-deletable toast.
        waitFor(() -> AppLabels.itemNotDelete.equals(ShadowToast.getTextOfLatestToast()));
        library.getCurrentFragment().getView().findViewById(R.id.tvDone).performClick();
        ((ViewPager) library.getView().findViewById(R.id.myLibViewPager)).setCurrentItem(0);
        toolbar(main).getMenu().performIdentifierAction(R.id.mEdit, 0);
        View cover = row(library, 0).findViewHolderForAdapterPosition(0).itemView;
        cover.findViewById(R.id.imgVItem).performClick();
        // Tapping the downloaded book in edit mode marks it selected, which the remove action then
        // acts on.
        waitFor(() -> row(library, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgVSelected).getVisibility() == View.VISIBLE);
        library.getCurrentFragment().getView().findViewById(R.id.tvRemove).performClick();
        waitFor(() -> AppLabels.itemDeleted.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(path).exists());
        // After the removal, the file is gone and the delete bar is hidden again.
        assertEquals(View.GONE, library.getCurrentFragment().getView().findViewById(R.id.rlDeleteOption).getVisibility());
    }

    @Test
    public void bookmarkSyncPostsNewAndPutsChangedRows() throws Exception {
        loginCoach();
        Bookmark local = BookmarkDAO.getBookmark(ProductDAO.getPurchasedProducts(2).get(0));
        local.setCurrentIndex(7);
        // Status -1 marks a local row as waiting to be sent; a successful sync sets it to 1 and
        // gives it the server's id.
        local.setStatus(-1);
        BookmarkDAO.insertBookmark(local);
        BookmarkModel.syncBookmark();
        waitFor(() -> BookmarkDAO.getBookmark(3, 0, 0).getId() > 0 && BookmarkDAO.getBookmark(3, 0, 0).getStatus() == 1);
        assertEquals(7, stubBookmark(3).get("CurrentIndex").getAsInt());
        Bookmark changed = BookmarkDAO.getBookmark(3, 0, 0);
        changed.setCurrentIndex(8);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // The update time is one minute in the future, in the UTC format the bookmarks use, so the
        // local row is newer than the server's and is sent as a change to the same id.
        changed.setLastUpdatedOn(utc.format(new java.util.Date(System.currentTimeMillis() + 60000)));
        changed.setStatus(-1);
        BookmarkDAO.insertBookmark(changed);
        BookmarkModel.syncBookmark();
        waitFor(() -> stubBookmark(3).get("CurrentIndex").getAsInt() == 8);
        assertEquals(changed.getId(), stubBookmark(3).get("Id").getAsInt());
        waitFor(() -> BookmarkDAO.getBookmark(3, 0, 0).getStatus() == 1);
        // a row whose id the server no longer has comes back as new and is posted again
        BookmarkDAO.insertBookmark(bookmark(999, 4, "2026-03-01T10:00:00.000Z", -1));
        BookmarkModel.syncBookmark();
        waitFor(() -> BookmarkDAO.getBookmark(3, 1, 0).getId() == 0);
        BookmarkModel.syncBookmark();
        waitFor(() -> BookmarkDAO.getBookmark(3, 1, 0).getId() > 0 && BookmarkDAO.getBookmark(3, 1, 0).getStatus() == 1);
    }

    @Test
    public void splashMigratesOldDownloadsWithNewToken() throws Exception {
        loginCoach();
        String pdf = ProductDAO.getPurchasedProducts(1).get(0).getFilePath();
        // A download in the old layout is a .ent file next to the PDF path, and splash must
        // replace it with a PDF encrypted under the current token.
        File ent = new File(FilenameUtils.removeExtension(pdf) + ".ent");
        byte[] old = "old download".getBytes(StandardCharsets.UTF_8);
        Files.write(ent.toPath(), old);
        Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        nextStartedActivity();
        assertFalse(ent.exists());
        assertArrayEquals(old, EncryptionUtils.decrypt(pdf, ProductDAO.getEToken(1)));
        // The migrated flag stops splash from migrating again, so it is cleared before the second
        // run below.
        assertTrue(AppPreferences.getInstance().isPdfMigrated());
        // A stored path without ".ent" is encrypted in place and kept.
        Product product = ProductDAO.getPurchasedProducts(1).get(0);
        AppPreferences.getInstance().setPdfMigrated(false);
        // The key joins the product id and index number with an underscore, and the value is a
        // path with no .ent, which is encrypted in place.
        AppPreferences.getInstance().saveFilesToMigrate(Map.of(product.getId() + "_" + product.getIndexNo(), pdf));
        Files.write(new File(pdf).toPath(), old);
        Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        nextStartedActivity();
        assertArrayEquals(old, EncryptionUtils.decrypt(pdf, ProductDAO.getEToken(1)));
    }

    /** The server's refusals and a full disk give the app's messages and leave no file; 406 locks the library. */
    @Test
    public void downloadErrorsGiveMessagesAndRemoveFiles() throws Exception {
        loginCoach();
        Product notOwned = ProductDAO.getPurchasedProducts(1).get(0);
        // Id 2 is a product the coach has not bought, so the download is refused with the
        // not-purchased message.
        notOwned.setId(2);
        assertEquals(AppLabels.productNotPurchased, downloadError(notOwned));
        Product missing = ProductDAO.getPurchasedProducts(1).get(0);
        missing.setId(999);
        File stale = new File(missing.getFilePath());
        Files.write(stale.toPath(), new byte[]{1});
        // Id 999 has no file on the server; the refusal must remove the stale local file and store
        // no token for product 1.
        assertEquals(AppLabels.productFileNotFound, downloadError(missing));
        assertFalse(stale.exists());
        assertNull(ProductDAO.getEToken(1));
        // An ANDROID_ID the server does not know gives the 406 answer, which interrupts the
        // download and locks the library.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "unregistered-device");
        assertEquals(AppLabels.downloadInterrupted, downloadError(ProductDAO.getPurchasedProducts(1).get(0)));
        assertTrue(AppGlobals.isLibraryLocked);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device-1");
        // The data directory reports 100000 blocks with none free or available, so the download
        // must stop with the low-disk message.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
        assertEquals(AppLabels.low_disk_space, downloadError(ProductDAO.getPurchasedProducts(1).get(0)));
    }

    /** A stored bookmark newer than the server's keeps its values and becomes pending under the server's id. */
    @Test
    public void bookmarkMergeKeepsNewerByLastUpdatedOn() throws Exception {
        loginCoach();
        // A pending local row (status -1) with a later time meets a server row with id 41 and an
        // earlier time.
        BookmarkDAO.insertBookmark(bookmark(0, 5, "2026-03-01T10:00:00.000Z", -1));
        BookmarkDAO.insertBookmark(bookmark(41, 2, "2026-02-01T10:00:00", 1));
        Bookmark kept = BookmarkDAO.getBookmark(3, 1, 0);
        assertEquals(5, kept.getCurrentIndex());
        assertEquals(41, kept.getId());
        // The newer local index 5 survives under the server's id 41 with status 0, which
        // getPendingBookmarks lists for sending.
        assertEquals(0, kept.getStatus());
        assertEquals(41, BookmarkDAO.getPendingBookmarks(false).get(0).getId());
        // A server row newer than the stored one replaces it: index 9, status 1 and nothing
        // pending.
        BookmarkDAO.insertBookmark(bookmark(41, 9, "2026-04-01T10:00:00", 1));
        assertEquals(9, BookmarkDAO.getBookmark(3, 1, 0).getCurrentIndex());
        assertEquals(1, BookmarkDAO.getBookmark(3, 1, 0).getStatus());
        assertTrue(BookmarkDAO.getPendingBookmarks(false).isEmpty());
        // A batch that fails on one bookmark, whose date can't be read, stores none of its bookmarks.
        Bookmark other = bookmark(42, 4, "2026-05-01T10:00:00", 1);
        other.setContentID(4);
        // The second bookmark's date cannot be parsed, so the whole batch fails and content 4's
        // bookmark is not stored either.
        BookmarkDAO.insertBookmark(new ArrayList<>(List.of(other, bookmark(41, 3, "1 May 2026", 1))));
        assertNull(BookmarkDAO.getBookmark(4, 1, 0));
        assertEquals(9, BookmarkDAO.getBookmark(3, 1, 0).getCurrentIndex());
    }

    /** A download's progress stays off a row whose holder was scrolled on to another product. */
    @Test
    public void progressStaysOffRecycledRows() throws Exception {
        MainActivity main = startLibrary();
        ArrayList<Product> products = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            products.add(new Product());
            products.get(id - 1).setId(id);
            products.get(id - 1).setContentType(1);
        }
        // Both adapters are checked in turn against the same three products with content type 1
        // and no-op click listeners.
        for (RecyclerView.Adapter<?> adapter : List.of(new LibraryGridAdapter(main, products, (v, o, p) -> {}), new LibraryListAdapter(main, products, (v, o, p) -> {}))) {
            RecyclerView list = new RecyclerView(main);
            list.setLayoutManager(new LinearLayoutManager(main));
            // With no view cache, a holder scrolled off goes straight back to the pool, so showing
            // rows 0, 1 and 2 one at a time gives row 2 the holder of row 0.
            list.setItemViewCacheSize(0);
            list.setAdapter(adapter);
            RecyclerView.ViewHolder first = scrollTo(list, 0);
            scrollTo(list, 1);
            assertSame(first, scrollTo(list, 2));
            // The handler is private and declared with the adapter's own holder type, so it is
            // looked up by the holder's runtime class and made accessible.
            Method event = adapter.getClass().getDeclaredMethod("onDownloadEvent", DownloadResponse.class, first.getClass(), int.class);
            event.setAccessible(true);
            // A 40% progress event for product 1 reaches the holder that now shows product 3, so
            // its progress bar must stay hidden.
            event.invoke(adapter, DownloadResponse.getInstance(Status.PROGRESS, null, 40, products.get(0)), first, 0);
            assertEquals(View.GONE, first.itemView.findViewById(R.id.dProgressBar).getVisibility());
        }
    }

    /** Shows ROW alone in a list one row high, as a scroll there does, and gives its holder. */
    private static RecyclerView.ViewHolder scrollTo(RecyclerView list, int row) {
        list.scrollToPosition(row);
        // A height of 1 pixel leaves room for only one row in the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
        return list.findViewHolderForAdapterPosition(row);
    }

    private static Bookmark bookmark(int id, int index, String updated, int status) {
        Bookmark b = new Bookmark();
        b.setId(id);
        b.setUserId(1);
        b.setContentID(3);
        b.setContentClass(1);
        b.setCurrentIndex(index);
        b.setLastUpdatedOn(updated);
        b.setStatus(status);
        return b;
    }

    private static String downloadError(Product product) throws Exception {
        DownloadResponse[] last = {null};
        // Starts the download with a listener that keeps the latest response; the wait below ends
        // only on an error response.
        DownloadManager.download(product).start(response -> last[0] = response);
        waitFor(() -> last[0] != null && last[0].isError());
        return last[0].getMessage();
    }


    private static MainActivity startLibrary() throws Exception {
        loginCoach();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits until the progress overlay is gone and the first tab has a bound holder at
        // position 0.
        waitFor(() -> main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE
                && row(library(main), 0) != null && row(library(main), 0).findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    private static String downloadBook(MainActivity main) throws Exception {
        row(library(main), 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgVItem).performClick();
        String path = ProductDAO.getPurchasedProducts(1).get(0).getFilePath();
        // The request leaves the queue once its completion, with the download's token, reached the row.
        waitFor(() -> new File(path).exists() && DownloadRequestQueue.getInstance().getRequest("0_1_0") == null);
        // Runs the UI work the completion posted to the main looper before callers inspect the
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    private static FragLibraryView library(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.fragNavHost);
        // The library is the first child fragment of the nav host.
        return (FragLibraryView) host.getChildFragmentManager().getFragments().get(0);
    }

    /** The recycler of tab INDEX, laid out, once that tab is the current page. */
    private static RecyclerView row(FragLibraryView library, int index) {
        Fragment tab = library.getCurrentFragment();
        // Returns null while another tab is current or its view is not built yet, so waitFor
        // callers simply retry.
        if (library.viewPager.getCurrentItem() != index || !(tab instanceof FragLibraryContentView) || tab.getView() == null) return null;
        RecyclerView recycler = tab.getView().findViewById(R.id.recyclerView);
        // A 480 by 800 layout gives the recycler room to attach and bind its first holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private static Toolbar toolbar(MainActivity main) {
        // Idling the main looper first lets queued menu updates run before the toolbar's menu is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.toolbar);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike the helper in ClipboardsTest, only visible TextViews are collected, whatever
        // their id.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /** The coach's bookmark for product ID as the stub holds it. */
    private static com.google.gson.JsonObject stubBookmark(int id) {
        try {
            // The server's bookmarks for user 1 are read directly over HTTP with the same
            // Authorization header the app builds.
            HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.API_BASE_URL + "Bookmarks/1").openConnection();
            c.setRequestProperty("Authorization", ApiUtils.getAuthorization("coach@example.com", "secret1"));
            JsonArray all = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : all)
                if (e.getAsJsonObject().get("ContentID").getAsInt() == id && e.getAsJsonObject().get("ContentClass").getAsInt() == 0) return e.getAsJsonObject();
            return new com.google.gson.JsonObject();
        } catch (Exception e) {
            // Failures are rethrown unchecked so this helper can be called inside lambdas and
            // asserts without a throws clause.
            throw new AssertionError(e);
        }
    }
}

/*
 * Robolectric tests that run the catalogue against the stub backend inherited from AppTest,
 * covering titles, book and video details, search and language. JUnit runs AppTest's @Before
 * methods before this class's device(), so each test starts with a fresh backend and cleared
 * statics before Wi-Fi and storage permission are set. Most tests go through start() or started(),
 * which wait until the language spinner has two entries, the pager has two tabs, the progress view
 * is gone and a list is filled. shown() reads the current tab's adapter, which the waitFor
 * conditions poll. Player records what the video screen hands to MediaPlayer.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.downloader.Status;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.Category;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.normal.NormalBookActivity;
import soccer.tutor.reader.normal.NormalVideoActivity;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.titles.FragTitlesView;
import soccer.tutor.reader.titles.TitlesGridAdapter;
import soccer.tutor.reader.titles.TitlesListAdapter;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.webservices.SectionService;

/** Titles, book and video details with their samples, and the app language, as a visitor runs them against the stub. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest extends AppTest {

    /** Keeps what the video player was given to play: a stream with its headers, or a file. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /**
         * Static, because Robolectric makes one shadow per MediaPlayer and the test never holds
         * that player. AppTest's reset does not touch these fields, so the video test clears uri
         * itself before it waits on a new value.
         */
        static Uri uri;
        static Map<String, String> headers;
        static String path;

        /**
         * Records the file path first, then lets ShadowMediaPlayer handle the source as usual, so
         * the duration from setMediaInfoProvider still applies.
         */
        @Implementation
        protected void setDataSource(String path) throws IOException {
            Player.path = path;
            super.setDataSource(path);
        }

        /**
         * Records the stream and its headers, then delegates, the same way as the file overload.
         */
        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            Player.uri = uri;
            Player.headers = headers;
            super.setDataSource(context, uri, headers);
        }
    }

    /** The device is on Wi-Fi, and the user has let the app store files. */
    @Before
    public void device() {
        // This is what getActiveNetworkInfo returns from now on; the offline test later replaces
        // it with null.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Granted permissions make permission checks report granted, so no request dialog
        // interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Ends with Spanish chosen: one tab and one title, because the stub's Spanish catalogue gives
     * a single section here.
     */
    @Test
    public void titlesShowSectionsCategoriesAndLanguagesAsListOrGrid() throws Exception {
        MainActivity main = start();
        FragTitlesView titles = titles(main);
        ViewPager pager = titles.getView().findViewById(R.id.titlesViewPager);
        assertEquals("Books|Videos", pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1));
        assertEquals("Popular", ((Category) titles.spinCategory.getItemAtPosition(0)).getName());
        assertEquals(List.of("Attacking Principles"), shown(titles));
        assertTrue(rows(titles).getLayoutManager() instanceof GridLayoutManager);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mGridList, 0);
        assertTrue(AppPreferences.getInstance().isListView() && !(rows(titles).getLayoutManager() instanceof GridLayoutManager));
        assertEquals("Attacking Principles", ((TextView) row(titles).findViewById(R.id.txtLVTitle)).getText().toString());
        // AppTest turns on real spinner selection, so this fires the listener only because
        // position 2 differs from the current one.
        titles.spinCategory.setSelection(2);
        waitFor(() -> shown(titles).equals(List.of("Defending as a Unit")));
        titles.spinLanguage.setSelection(1);
        // The language switch reloads asynchronously, so the test waits for both the single tab
        // and its single title instead of asserting at once.
        waitFor(() -> pager.getAdapter().getCount() == 1 && shown(titles).equals(List.of("Posesion del Balon")));
        assertEquals("Libros", pager.getAdapter().getPageTitle(0));
        assertEquals("Populares", ((Category) titles.spinCategory.getItemAtPosition(0)).getName());
        assertEquals("es", AppPreferences.getInstance().getLangFilterCode());
        screen(main, "catalogue-titles-es");
    }

    @Test
    public void bookSampleDownloadsAndOpensInTheReader() throws Exception {
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        started(main);
        Intent details = openFirst(main);
        NormalBookActivity book = Robolectric.buildActivity(NormalBookActivity.class, details).setup().get();
        assertEquals("Attacking Principles", ((TextView) book.findViewById(R.id.tvTitle)).getText().toString());
        TextView button = book.findViewById(R.id.btnRead);
        // The button reads "Sample" until a sample file is on the device, then "Read"; the wait
        // below covers the download in between.
        assertEquals("Sample", button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals("Read"));
        screen(book, "catalogue-book");
        button.performClick();
        Intent open = nextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
        // The reader opens on page one of a two-page sample.
        assertEquals("1 / 2", ((TextView) reader.findViewById(R.id.tvPageNo)).getText().toString());
    }

    @Test
    @Config(shadows = Player.class)
    public void videoStreamsWithItsHeadersThenDownloadsAndDeletes() throws Exception {
        // Every source gets a duration of 130000 ms and no preparation delay, so the player
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(130000, 0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        FragTitlesView titles = titles(started(main));
        ((ViewPager) titles.getView().findViewById(R.id.titlesViewPager)).setCurrentItem(1);
        waitFor(() -> shown(titles).equals(List.of("Rondo Drills")));
        Intent details = openFirst(main);
        NormalVideoActivity video = Robolectric.buildActivity(NormalVideoActivity.class, details).setup().get();
        // The stream request carries the product's ContentID header, here the product with id 3.
        assertEquals("3", Player.headers.get("ContentID"));
        // Fetches the stream with the same headers the player got, so its bytes can be compared
        // with the file the download writes.
        HttpURLConnection stream = (HttpURLConnection) new URL(Player.uri.toString()).openConnection();
        Player.headers.forEach(stream::setRequestProperty);
        byte[] streamed;
        try (InputStream in = stream.getInputStream()) {
            streamed = in.readAllBytes();
        }
        // The details intent carries the product under the key "Serializable"; its file path is
        // where the offline copy goes.
        File file = new File(((Product) details.getSerializableExtra("Serializable")).getFilePath());
        CheckBox offline = video.findViewById(R.id.chkUseOffline);
        // Checking the box starts the download. The wait holds until the player has moved to that
        // file and the box is visible again.
        offline.performClick();
        waitFor(() -> file.getPath().equals(Player.path) && offline.getVisibility() == View.VISIBLE);
        assertArrayEquals(streamed, Files.readAllBytes(file.toPath()));
        // Cleared so the final wait can only pass once the screen hands the player a stream again
        // after deletion.
        Player.uri = null;
        offline.performClick();
        // Unchecking asks for confirmation first; btnPositive is the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(() -> !file.exists() && !offline.isChecked() && Player.uri != null);
    }

    @Test
    public void drawerLanguageRelabelsTheScreens() throws Exception {
        MainActivity main = start();
        NavigationView drawer = main.findViewById(R.id.navView);
        // The language spinner and the titles row live in the action views of drawer menu items,
        // not in the drawer's own layout.
        Spinner language = drawer.getMenu().findItem(R.id.mLanguage).getActionView().findViewById(R.id.spLanguage);
        TextView titlesRow = drawer.getMenu().findItem(R.id.fragTitles).getActionView().findViewById(R.id.tvTitle);
        assertEquals(2, language.getCount());
        language.setSelection(1);
        // Relabelling happens asynchronously, so the test waits on the AppLabels static before
        // checking the toolbar and the drawer row.
        waitFor(() -> AppLabels.Titles.equals("Títulos"));
        assertEquals("Títulos", main.getSupportActionBar().getTitle().toString());
        assertEquals("Títulos", titlesRow.getText().toString());
        assertEquals("Leer", AppLabels.read);
        // The translation table is filled as well, not only the labels on screen.
        assertEquals("Sí", LanguageDAO.getTranslationByKey("es", "Yes"));
        language.setSelection(0);
        waitFor(() -> AppLabels.Titles.equals("Titles"));
        assertEquals("Titles", main.getSupportActionBar().getTitle().toString());
    }

    /** Search looks in the tab's own section, in titles and descriptions; cancel brings back the category's list. */
    @Test
    public void searchFindsTextInTheTabsSectionOnly() throws Exception {
        MainActivity main = start();
        FragTitlesView titles = titles(main);
        main.findViewById(R.id.imgBtnSearch).performClick();
        EditText search = main.findViewById(R.id.eTextSearch);
        // Upper case matches "Defending as a Unit", whose title lacks the word, so the match comes
        // from its description. "Rondo Drills" stays hidden because it is in the other tab.
        search.setText("DRILLS");
        waitFor(() -> shown(titles).equals(List.of("Defending as a Unit")));
        search.setText("nothing like this");
        waitFor(() -> shown(titles).isEmpty());
        // An empty result shows the "no record" text in the tab's own fragment.
        assertEquals(View.VISIBLE, titles.getCurrentFragment().getView().findViewById(R.id.tvNoRecordFound).getVisibility());
        main.findViewById(R.id.btnCSearch).performClick();
        waitFor(() -> shown(titles).equals(List.of("Attacking Principles")));
        assertEquals(View.GONE, main.findViewById(R.id.rlSearchBar).getVisibility());
    }

    /** Each tab keeps the category chosen in it while the user visits another tab. */
    @Test
    public void tabsKeepTheirCategory() throws Exception {
        FragTitlesView titles = titles(start());
        ViewPager pager = titles.getView().findViewById(R.id.titlesViewPager);
        titles.spinCategory.setSelection(2);
        waitFor(() -> shown(titles).equals(List.of("Defending as a Unit")));
        pager.setCurrentItem(1);
        waitFor(() -> shown(titles).equals(List.of("Rondo Drills")));
        // The second tab shows position 0 because no category was chosen in it.
        assertEquals(0, titles.spinCategory.getSelectedItemPosition());
        pager.setCurrentItem(0);
        waitFor(() -> shown(titles).equals(List.of("Defending as a Unit")));
        assertEquals("Defending", ((Category) titles.spinCategory.getSelectedItem()).getName());
    }

    /** Offline, a language with no stored titles takes the old language's tabs away, so a swipe finds no stale tab. */
    @Test
    public void languageWithoutStoredTitlesLeavesNoOldTabs() throws Exception {
        FragTitlesView titles = titles(start());
        ViewPager pager = titles.getView().findViewById(R.id.titlesViewPager);
        // A null active network puts the device offline, so the Spanish titles cannot be fetched
        // and none are stored.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        titles.spinLanguage.setSelection(1);
        waitFor(() -> "es".equals(AppPreferences.getInstance().getLangFilterCode()));
        pager.setCurrentItem(1);
        // Lets the pager and adapter settle before the count is read: no tab is left to swipe to.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getAdapter().getCount());
    }

    /** A row's holder scrolled on to another product shows that product only: no other row's marker or progress. */
    @Test
    public void recycledRowsShowTheirOwnProduct() throws Exception {
        MainActivity main = start();
        // Content types 2, 3 and 1 match the variable names video, other and book. Only the video
        // has an existing file, which shows the first row's triangle marker.
        Product video = product(1, 2, File.createTempFile("video", ".mp4").getPath()), other = product(2, 3, null), book = product(3, 1, null);
        for (RecyclerView.Adapter<?> adapter : List.of(new TitlesListAdapter(main, new ArrayList<>(List.of(video, other, book)), (v, o, p) -> {}),
                new TitlesGridAdapter(main, new ArrayList<>(List.of(video, other, book)), (v, o, p) -> {}))) {
            RecyclerView list = new RecyclerView(main);
            list.setLayoutManager(new LinearLayoutManager(main));
            // With no view cache, a holder scrolled off goes straight to the recycled pool, so row
            // 2 reuses row 0's holder.
            list.setItemViewCacheSize(0);
            list.setAdapter(adapter);
            RecyclerView.ViewHolder first = scrollTo(list, 0);
            assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.rlTriangle).getVisibility());
            // A click on the second row, in whichever control each adapter uses, must not show up
            // later on another holder.
            scrollTo(list, 1).itemView.findViewById(adapter instanceof TitlesListAdapter ? R.id.btnRead : R.id.imgVItem).performClick();
            // Proves the holder first bound to the video now shows the book.
            assertSame(first, scrollTo(list, 2));
            assertEquals(View.GONE, first.itemView.findViewById(R.id.rlTriangle).getVisibility());
            // onDownloadEvent is not public; first.getClass() gives the adapter's own holder type,
            // which the lookup needs.
            Method event = adapter.getClass().getDeclaredMethod("onDownloadEvent", DownloadResponse.class, first.getClass(), int.class);
            event.setAccessible(true);
            // A 40% progress event for the video reaches the holder now bound to the book; its
            // progress bar must stay hidden.
            event.invoke(adapter, DownloadResponse.getInstance(Status.PROGRESS, null, 40, video), first, 0);
            assertEquals(View.GONE, first.itemView.findViewById(R.id.dProgressBar).getVisibility());
        }
    }

    private static Product product(int id, int contentType, String filePath) {
        Product product = new Product();
        product.setId(id);
        product.setContentType(contentType);
        product.setFilePath(filePath);
        return product;
    }

    /** Shows ROW alone in a list one row high, as a scroll there does, and gives its holder. */
    private static RecyclerView.ViewHolder scrollTo(RecyclerView list, int row) {
        // In a list 480 wide and 1 pixel high, layout binds only the row at the scroll position.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
        return list.findViewHolderForAdapterPosition(row);
    }

    /** A sample the server has no file for (404), or one with no room on the device, shows why and stays a sample. */
    @Test
    public void failedSamplesShowWhy() throws Exception {
        // Starts the lazily loaded application. No login happens, so the test runs as a visitor.
        RuntimeEnvironment.getApplication();
        boolean[] done = {false};
        // Loads the Spanish section from the stub into the database before products are read from
        // it.
        SectionService.fetchSection("es", (ok, message) -> done[0] = true);
        waitFor(() -> done[0]);
        List<Product> tactica = ProductDAO.getCategoryProducts(4, 4, "es");
        assertEquals("Presion Alta", tactica.get(1).getTitle());
        // "Presion Alta" is the product the stub has no file for.
        assertEquals(AppLabels.productFileNotFound, sampleError(tactica.get(1)));
        // 1000 blocks with none free or available, down from AppTest's 1<<20, so the next sample
        // cannot fit.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        assertEquals(AppLabels.low_disk_space, sampleError(tactica.get(0)));
    }

    private static String sampleError(Product product) throws Exception {
        NormalBookActivity book = Robolectric.buildActivity(NormalBookActivity.class, new Intent().putExtra("Serializable", product)).setup().get();
        TextView button = book.findViewById(R.id.btnRead);
        // Clears earlier toasts so the wait below sees only the toast from this click.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sample", button.getText().toString());
        // A failed sample leaves no partial file behind.
        assertFalse(new File(product.getFilePath()).exists());
        return ShadowToast.getTextOfLatestToast();
    }

    /** The app from the launcher's Main screen as a visitor, once the language list and the English titles are in. */
    private static MainActivity start() throws Exception {
        return started(Robolectric.buildActivity(MainActivity.class, new Intent()).setup());
    }

    /**
     * Opens the first title of the tab. Android stops the Main screen behind it and lays it out no more; Robolectric
     * would, and its list would take over the title's download, so Main is ended here instead.
     */
    private static Intent openFirst(ActivityController<MainActivity> main) throws Exception {
        // imgVItem on the first laid-out row opens that title's details screen.
        row(titles(main.get())).findViewById(R.id.imgVItem).performClick();
        Intent details = nextStartedActivity();
        // Ending Main here keeps its list from claiming the download that the details screen
        // starts.
        main.pause().stop().destroy();
        return details;
    }

    private static MainActivity started(ActivityController<MainActivity> controller) throws Exception {
        MainActivity main = controller.get();
        // The titles fragment may not exist yet, so titles() is evaluated inside each poll.
        waitFor(() -> {
            FragTitlesView titles = titles(main);
            return titles.spinLanguage.getCount() == 2 && ((ViewPager) titles.getView().findViewById(R.id.titlesViewPager)).getAdapter().getCount() == 2
                    && main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE && !shown(titles).isEmpty();
        });
        return main;
    }

    private static FragTitlesView titles(MainActivity main) {
        // The titles fragment is the first child of the nav host fragment.
        return (FragTitlesView) main.getSupportFragmentManager().findFragmentById(R.id.fragNavHost).getChildFragmentManager().getFragments().get(0);
    }

    private static RecyclerView rows(FragTitlesView titles) {
        return titles.getCurrentFragment().getView().findViewById(R.id.recyclerView);
    }

    private static View row(FragTitlesView titles) {
        // Runs main-looper work for the next 100 ms so the list has laid out its rows before the
        // first child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows(titles).getChildAt(0);
    }

    /** Titles of the products the current tab shows, in order. */
    private static List<String> shown(FragTitlesView titles) {
        List<String> names = new ArrayList<>();
        // Gives an empty list while the tab or its view does not exist yet, so waitFor can poll
        // during loading.
        if (titles.getCurrentFragment() == null || titles.getCurrentFragment().getView() == null) return names;
        RecyclerView.Adapter<?> adapter = rows(titles).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++)
            names.add((adapter instanceof TitlesListAdapter ? ((TitlesListAdapter) adapter).getItemAt(i) : ((TitlesGridAdapter) adapter).getItemAt(i)).getTitle());
        return names;
    }
}

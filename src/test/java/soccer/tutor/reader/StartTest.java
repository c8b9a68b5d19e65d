/*
 * Drives the app's start-up paths under Robolectric: the launcher route from splash to main, the
 * start screen chosen from login and purchases, the Kindle book-section flag, the connectivity
 * receiver filling empty tables, a database upgrade from version 1, and date and OS-version
 * formatting. The tests share static app state (AppGlobals, the DatabaseMgr singleton,
 * AppPreferences) with the app code. Waiting, screenshots and login come from AppTest. Two private
 * helpers read section content types and build MainActivity after a login with purchases fetched.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.SplashActivity;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.database.ContentTypesDAO;
import soccer.tutor.reader.database.DatabaseMgr;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.database.SectionDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.Section;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.webservices.SectionService;

/** The start, as the launcher does it; run alone it is the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherGoesThroughSplashToTitles() throws Exception {
        // The intent carries the same action and category as a launcher tap, so the splash
        // receives what the manifest's launcher entry would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible, so whatever the splash does
        // on showing has already been scheduled when it returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash, "1-splash");
        // Robolectric records started activities instead of launching them, so the intent the
        // splash sent is checked and then built by hand as MainActivity.
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The screenshot and the destination check wait until the progress view is no longer
        // visible, so the titles have loaded first.
        waitFor(() -> main.findViewById(R.id.progressView).getVisibility() != View.VISIBLE);
        screen(main, "2-main-titles");
        // The NavController of fragNavHost reports the start destination MainActivity picked, here
        // the Titles fragment for a user who is not logged in.
        assertEquals(R.id.fragTitles, Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId());
    }

    /** A logged-in user with purchases starts on My Library; one without, on Titles. */
    @Test
    public void startScreenFollowsLoginAndPurchases() throws Exception {
        // The coach is expected to have purchases and the player none, so the same helper yields
        // two different start destinations.
        assertEquals(R.id.fragLibrary, startScreenAfterLogin("coach@example.com", "secret1"));
        assertEquals(R.id.fragTitles, startScreenAfterLogin("player@example.com", "secret2"));
    }

    /** A Kindle hides the book sections until the server's config flags (HideBooksSection false in the stub) allow them. */
    @Test
    public void kindleShowsBookSectionsAsTheConfigFlagsSay() throws Exception {
        // Build.MANUFACTURER now reports Amazon, the case the app treats as a Kindle.
        ShadowBuild.setManufacturer("Amazon");
        RuntimeEnvironment.getApplication();
        // A one-element array is used because the lambda can only capture effectively final
        // locals, while an array slot can still be written.
        boolean[] done = {false};
        SectionService.fetchSection("en", (ok, message) -> done[0] = true);
        waitFor(() -> done[0]);
        // Before the config flags are read, only sections of content type 2 are returned for "en";
        // type 1 is the kind the flag hides, as the next assertion shows.
        assertEquals(List.of(2), contentTypes());
        // The test relies on the splash start to fetch the config and clear
        // AppGlobals.isHideBookSection.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !AppGlobals.isHideBookSection);
        // The same database read now yields both types, in the order 1 then 2.
        assertEquals(List.of(1, 2), contentTypes());
    }

    /** The manifest's NCChangeReceiver fills empty language and content type tables when the network comes back. */
    @Test
    public void connectivityChangeFetchesMissingLanguagesAndContentTypes() throws Exception {
        // The broadcast goes through the application, so the receiver declared in the manifest
        // receives it as it would on a real network change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Done only when exactly two languages and at least one content type are stored.
        waitFor(() -> LanguageDAO.getLanguageList().size() == 2 && ContentTypesDAO.getContentTypes().size() > 0);
    }

    /** An app updated from the first database version keeps its logged-in user and gets the later columns and tables. */
    @Test
    public void upgradeFromTheFirstDatabaseVersionKeepsTheUser() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseMgr.DB_NAME);
        // The open connection is closed before the file is deleted, so no live handle is left
        // pointing at the removed database.
        DatabaseMgr.getInstance().sqLiteDb.close();
        SQLiteDatabase.deleteDatabase(file);
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // The version-1 schema holds only the Users table, so every later table has to come
            // from the upgrade.
            old.execSQL("CREATE TABLE Users (Id LONG PRIMARY KEY, Username VARCHAR, Password VARCHAR, name VARCHAR, CountryCode VARCHAR, LanguageCode VARCHAR, WelcomeMessage VARCHAR, NavigateTo INTEGER)");
            old.execSQL("INSERT INTO Users (Id, Username, Password, name) VALUES (1, 'coach@example.com', 'secret1', 'Sam')");
            // Version 1 makes the app's open path see an old database and run its upgrade steps;
            // the try block closes this handle before the app opens the file.
            old.setVersion(1);
        }
        // dbObj is static, which is why set(null, null) works; nulling it drops the manager whose
        // connection was closed above before the DAO calls below.
        Field db = DatabaseMgr.class.getDeclaredField("dbObj");
        db.setAccessible(true);
        db.set(null, null);
        // Id 1 matches the inserted row, so the login check finds the old user.
        AppPreferences.getInstance().setUserId(1);
        assertTrue(UserDAO.getLoginStatus());
        // The old name column, filled with Sam, is expected to surface as the first name.
        assertEquals("Sam", AppGlobals.userBasicInfo.getFirstname());
        Clipboard clipboard = new Clipboard();
        clipboard.setClipboardId(5);
        clipboard.setUserId(1);
        clipboard.setPages(new ArrayList<>());
        // The clipboard table did not exist in the version-1 file, so a successful insert and
        // read-back shows the upgrade created it.
        ClipboardDAO.insertClipboards(new ArrayList<>(List.of(clipboard)));
        assertEquals(1, ClipboardDAO.getClipboards().size());
    }

    /** Dates print in UTC on a device in another zone, and the device's zone stays. */
    @Test
    public void datesPrintInUtcAndLeaveTheDeviceZone() {
        // The device zone is saved here and put back in finally, so later tests in the same JVM do
        // not inherit New York.
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Two in the morning UTC on the first of a month is the previous evening in New York,
            // five hours behind. Expecting the first of March therefore shows the formatting is
            // done in UTC, not in the device zone.
            assertEquals("01 Mar, 2026", Util.getFormattedDate2("2026-03-01T02:00:00Z"));
            assertEquals("Mar, 2026", Util.getFormattedDate1("2026-03-01T02:00:00Z"));
            // Checks that the formatters did not change the default zone to UTC as a side effect.
            assertEquals("America/New_York", TimeZone.getDefault().getID());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /** The OS-Version header names the device's release by the VERSION_CODES constant of its SDK level. */
    @Test
    public void osVersionNamesTheRelease() {
        // The expected text is the VERSION_CODES name followed by the release, so this holds only
        // while Robolectric runs at the SDK level named VANILLA_ICE_CREAM.
        assertEquals("VANILLA_ICE_CREAM " + Build.VERSION.RELEASE, Util.getDeviceOSVersion());
    }

    /**
     * Keeps DAO order and duplicates, so the assertions compare both the count and the order of
     * content types.
     */
    private static List<Integer> contentTypes() {
        List<Integer> types = new ArrayList<>();
        for (Section section : SectionDAO.getSections("en")) types.add(section.getContentType());
        return types;
    }

    private static int startScreenAfterLogin(String email, String password) throws Exception {
        // The helper logs in, waits for the purchase fetch whatever its outcome, and only then
        // creates MainActivity, so the start screen is chosen from stored purchases.
        login(email, password);
        boolean[] done = {false};
        ProductService.fetchPurchasedProducts((ok, message) -> done[0] = true);
        waitFor(() -> done[0]);
        // An empty intent makes MainActivity decide its start destination with no extras from a
        // splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        return Navigation.findNavController(main, R.id.fragNavHost).getCurrentDestination().getId();
    }
}

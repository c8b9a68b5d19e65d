/*
 * Walks the coach's subscriptions end to end: the My Library tab list, the contents grid and its
 * search, the description, downloading and reading books and extra books, streaming and offline
 * video, the expiry dialog, and the days-left notice. Navigation follows the app's own clicks;
 * each started intent is read back, its class checked, and rebuilt as a live activity through
 * next. Row counts in the app database and the latest ShadowDialog are read as evidence. All tests
 * share the database and AppGlobals.currTimeStamp with the app code, and most start from
 * loginCoach and the Subscriptions tab helper.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.database.DatabaseMgr;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.library.FragLibraryView;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.subscription.ExtraBookActivity;
import soccer.tutor.reader.subscription.ExtraVideoActivity;
import soccer.tutor.reader.subscription.FragSubsListView;
import soccer.tutor.reader.subscription.SubsBookActivity;
import soccer.tutor.reader.subscription.SubsContentListActivity;
import soccer.tutor.reader.subscription.SubsDescriptionActivity;
import soccer.tutor.reader.subscription.SubsVideoActivity;
import soccer.tutor.reader.webservices.SubscriptionService;

/** Issue 7: the coach's subscriptions from My Library down to reading, playing and downloading their contents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionsTest extends AppTest {


    /** Opens the Subscriptions tab of My Library after login. */
    private static RecyclerView subscriptionsTab() throws Exception {
        // The tab helper builds MainActivity, finds the library fragment, moves the pager to the
        // third page and waits for the list and the expired-list fetch to settle.
        loginCoach();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // NavHostFragment marks its current destination as its child manager's primary navigation
        // fragment, which is how the library fragment is reached here.
        FragLibraryView library = (FragLibraryView) main.getSupportFragmentManager().findFragmentById(R.id.fragNavHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        ViewPager pager = main.findViewById(R.id.myLibViewPager);
        // Index 2 is the third page, so the pager must first have all three pages before it can be
        // moved there.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // Passing false skips the smooth scroll, so the page switches at once.
        pager.setCurrentItem(2, false);
        waitFor(() -> library.getCurrentFragment() instanceof FragSubsListView);
        RecyclerView list = library.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // The wait covers the adapter, exactly one visible row (the valid subscription), and one
        // stored expired entry. Tests that start here therefore see the expired-list fetch already
        // finished.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1 && count("SELECT * FROM ExpiredSubscription") == 1);
        screen(main, "subs-1-list");
        return list;
    }

    private static SubsContentListActivity openSubscription() throws Exception {
        // Clicks the card of the only row, the valid subscription.
        subscriptionsTab().getChildAt(0).findViewById(R.id.cvRoot).performClick();
        return next(SubsContentListActivity.class);
    }

    /** The coach's subscriptions as the server lists them, before any expired list is fetched. */
    private static Subscription purchased(int id) throws Exception {
        // The subscriptions are fetched directly rather than through the tab, so the expired one
        // is still stored when this returns.
        loginCoach();
        boolean[] done = {false};
        SubscriptionService.fetchSubscriptions("", 0, (ok, m) -> done[0] = true);
        waitFor(() -> done[0]);
        // get() throws NoSuchElementException when no purchased subscription has the given id.
        return SubscriptionDAO.getPurchasedSubscriptions().stream().filter(s -> s.getId() == id).findFirst().get();
    }

    /** Opens a purchased subscription's contents as FragSubsListView does. */
    private static SubsContentListActivity contents(Subscription subscription) {
        Intent intent = new Intent().putExtra("Serializable", subscription).putExtra("contentClass", 0);
        // setup() runs the full lifecycle, so any expiry dialog or notice is already in place when
        // the activity is returned.
        return Robolectric.buildActivity(SubsContentListActivity.class, intent).setup().get();
    }

    private static String dialogText(Dialog dialog, int id) {
        // Throws if the dialog has no view with that id or the view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextStartedActivity();
        // The class name is compared before building, so a click that opened the wrong screen
        // fails here with a clear message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent itself, so it gets the same extras the
        // app put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Idling the main looper applies pending adapter and layout work, such as posted search
        // results, before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // Only attached child views are read, not every adapter item, so the result is what is
        // currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static int count(String sql) {
        // getCount gives the number of rows the query matches; try-with-resources closes the
        // cursor.
        try (Cursor c = DatabaseMgr.getInstance().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    /** The user allows the storage request that the activity has just made. */
    private static void allowStorage(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The recorded request code and permission names are passed back, so the activity takes
        // this as the answer to its own request; the grant array holds two entries.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Job 1 and 6: the list holds the valid subscription; the expired one is cleaned up from the server's expired list. */
    @Test
    public void listShowsPurchasedSubscriptions() throws Exception {
        RecyclerView list = subscriptionsTab();
        // Only the valid subscription is listed, although two are stored.
        assertEquals(List.of("Coaching Monthly"), texts(list, R.id.tvTitle));
        assertEquals(List.of("Latest Update Feb, 2026"), texts(list, R.id.tvShortDesc));
        // Both the valid and the expired subscription rows remain in the Subscription table.
        assertEquals(2, count("SELECT * FROM Subscription"));
        assertEquals(1, count("SELECT * FROM UserSubscription WHERE userId=1 AND SubsId=1"));
        // Four content rows of the valid subscription are stored with DownloadContent 1.
        assertEquals(4, count("SELECT * FROM UserSubsContent WHERE userId=1 AND DownloadContent=1"));
        // Content 101 has two extra contents, which bookDownloadsAndReads later sees in the book
        // screen.
        assertEquals(2, count("SELECT * FROM SubExtraContent WHERE ContentId=101"));
        // A purchased extra content with the id of an actual content gets its own row, of its own kind.
        SubsContent extra = new SubsContent();
        extra.setId(101);
        extra.setSubsId(1);
        extra.setDownloadContent(2);
        SubscriptionDAO.insertPurchasedSubsContent(extra);
        assertEquals(1, count("SELECT * FROM UserSubsContent WHERE userId=1 AND ContentId=101 AND DownloadContent=2"));
    }

    /** Job 2: the contents grid of a valid subscription, with no notice, and its search. */
    @Test
    public void contentsGridAndSearch() throws Exception {
        SubsContentListActivity activity = openSubscription();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        screen(activity, "subs-2-contents");
        // The grid lists issues newest first, so child 2 is Issue 1.
        assertEquals(List.of("Issue 3", "Issue 2", "Issue 1"), texts(grid, R.id.tvRDate));
        // A valid subscription shows neither the days-left notice nor a dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.tvInfo).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        ((TextView) activity.findViewById(R.id.eTextSearch)).setText("transit");
        // The query "transit" matches only Issue 2, while "sessions" matches Issues 2 and 1.
        assertEquals(List.of("Issue 2"), texts(grid, R.id.tvRDate));
        ((TextView) activity.findViewById(R.id.eTextSearch)).setText("sessions");
        assertEquals(List.of("Issue 2", "Issue 1"), texts(grid, R.id.tvRDate));
        ((TextView) activity.findViewById(R.id.eTextSearch)).setText(" ");
        // A query that is only a space brings back all three issues, as if there were no filter.
        assertEquals(3, texts(grid, R.id.tvRDate).size());
    }

    /** Job 3: More Info opens the description. */
    @Test
    public void moreInfoShowsDescription() throws Exception {
        openSubscription().findViewById(R.id.btnMoreInfo).performClick();
        SubsDescriptionActivity activity = next(SubsDescriptionActivity.class);
        screen(activity, "subs-3-description");
        assertEquals("Coaching Monthly", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Monthly", ((TextView) activity.findViewById(R.id.tvFrequency)).getText().toString());
        // ShadowWebView records the last loadDataWithBaseURL call, and its data is the plain
        // description text.
        assertEquals("A new issue of sessions every month.", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    /** Job 4: a subscription book downloads, opens in the reader, and lists its extra contents. */
    @Test
    public void bookDownloadsAndReads() throws Exception {
        RecyclerView grid = openSubscription().findViewById(R.id.recyclerView);
        // Child 2 is Issue 1 in the newest-first order, the book whose content id is 101.
        grid.getChildAt(2).findViewById(R.id.llRoot).performClick();
        SubsBookActivity book = next(SubsBookActivity.class);
        View read = book.findViewById(R.id.btnRead);
        // The button's tag tracks its state: download before the file is present, open afterwards.
        assertEquals("download", read.getTag());
        read.performClick();
        // The download starts only after the storage request is answered.
        allowStorage(book);
        waitFor(() -> "open".equals(read.getTag()));
        // The downloaded row keeps a non-null eToken, used to decrypt the stored file.
        assertEquals(1, count("SELECT * FROM UserSubsContent WHERE ContentId=101 AND DownloadContent=1 AND isDownloaded=1 AND eToken IS NOT NULL"));
        screen(book, "subs-4-book");
        read.performClick();
        ReaderActivity reader = next(ReaderActivity.class);
        // The reader opens at page 1 of the book's three pages.
        assertEquals("1 / 3", ((TextView) reader.findViewById(R.id.tvPageNo)).getText().toString());
        RecyclerView extras = book.findViewById(R.id.recyclerView);
        // The two extras match the two extra-content rows stored for content 101.
        assertEquals(2, extras.getAdapter().getItemCount());
    }

    /** Job 4: extra contents: a book downloads (no token) and reads; a video opens its player. */
    @Test
    public void extraContentsOpen() throws Exception {
        // The same route as bookDownloadsAndReads leads to Issue 1's book screen.
        openSubscription().<RecyclerView>findViewById(R.id.recyclerView).getChildAt(2).findViewById(R.id.llRoot).performClick();
        SubsBookActivity book = next(SubsBookActivity.class);
        RecyclerView extras = book.findViewById(R.id.recyclerView);
        // The extras list is laid out before its children are read by index.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 0 is the extra book and child 1 the extra video.
        extras.getChildAt(0).findViewById(R.id.llRoot).performClick();
        ExtraBookActivity extraBook = next(ExtraBookActivity.class);
        assertEquals("Pressing Notes", ((TextView) extraBook.findViewById(R.id.tvTitle)).getText().toString());
        View read = extraBook.findViewById(R.id.btnRead);
        read.performClick();
        // The extra book's download also waits for the storage answer, then its tag turns to open.
        allowStorage(extraBook);
        waitFor(() -> "open".equals(read.getTag()));
        read.performClick();
        ReaderActivity reader = next(ReaderActivity.class);
        // The extra book has two pages.
        assertEquals("1 / 2", ((TextView) reader.findViewById(R.id.tvPageNo)).getText().toString());
        // The book screen's extras list is reused after returning from the reader, since that
        // activity is still alive.
        extras.getChildAt(1).findViewById(R.id.llRoot).performClick();
        ExtraVideoActivity video = next(ExtraVideoActivity.class);
        screen(video, "subs-4-extra-video");
        assertEquals("Pressing Drill", ((TextView) video.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Job 5: a subscription video streams, downloads for offline use, plays the file and is deleted. */
    @Test
    public void videoStreamsDownloadsAndDeletes() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider records every data source given to a MediaPlayer and returns default media
        // info, so preparing succeeds and the played sources can be checked in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        // Child 0 is Issue 3, the video content.
        openSubscription().<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).findViewById(R.id.llRoot).performClick();
        SubsVideoActivity video = next(SubsVideoActivity.class);
        SubsContent content = (SubsContent) video.getIntent().getSerializableExtra("Serializable");
        DataSource stream = DataSource.toDataSource(BuildConfig.API_BASE_URL + "/web/stream/play");
        // Before any download, the first source played is the stream URL built from API_BASE_URL.
        assertEquals(stream, played.get(0));
        CheckBox offline = video.findViewById(R.id.chkUseOffline);
        // Checking the offline box asks for storage, then downloads to the content's file path.
        offline.setChecked(true);
        allowStorage(video);
        // The wait also requires the box to stay checked, so a download that reverted the box
        // fails here.
        waitFor(() -> new File(content.getFilePath()).exists() && offline.isChecked());
        // Once the file exists, the last source played is the local file.
        assertEquals(DataSource.toDataSource(content.getFilePath()), played.get(played.size() - 1));
        screen(video, "subs-5-video");
        offline.setChecked(false);
        // Unchecking opens a confirmation; only its positive button deletes the file.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();
        waitFor(() -> !new File(content.getFilePath()).exists());
        assertFalse(offline.isChecked());
        // After deletion, playback returns to the stream.
        assertEquals(stream, played.get(played.size() - 1));
    }

    /** Expiry and cleanup: the stub's expired subscription opens on the blocking dialog until the expired list removes it. */
    @Test
    public void expiredSubscriptionIsBlockedThenCleanedUp() throws Exception {
        // Subscription 2 is still stored because no expired list has been fetched yet, so opening
        // its contents shows the blocking dialog.
        SubsContentListActivity activity = contents(purchased(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your subscription expired", dialogText(dialog, R.id.tvTitle));
        assertEquals("Expire Date 31 Jan, 2025", dialogText(dialog, R.id.tvExpireDate));
        // The close icon is hidden, so the alert button is the only way out of this dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.ivClose).getVisibility());
        dialog.findViewById(R.id.btnAlert).performClick();
        assertFalse(dialog.isShowing());
        boolean[] done = {false};
        SubscriptionService.fetchExpiredSubsList((ok, m) -> done[0] = true);
        waitFor(() -> done[0]);
        // The deletion runs only after the expired-list fetch has called back, so the list it
        // works from is stored.
        SubscriptionDAO.deleteExpiredSubscription();
        assertEquals(List.of(1), SubscriptionDAO.getPurchasedSubscriptions().stream().map(Subscription::getId).collect(Collectors.toList()));
    }

    /** Days left count whole days from the server's Date: 3.5 days gives a notice of 3, 20 hours counts as expired. */
    @Test
    public void daysLeftFollowServerDate() throws Exception {
        Subscription subscription = purchased(1);
        // currTimeStamp must be within a minute of the test machine's clock, so the expiry times
        // below are set against it.
        assertTrue(Math.abs(AppGlobals.currTimeStamp - System.currentTimeMillis()) < 60000);
        // The expiry is written in UTC with no zone suffix, like the server's dates.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 84 hours is 302,400,000 ms; divided by 86,400,000 ms a day that is 3.5, which counts as
        // 3 whole days.
        subscription.setExpiresOn(utc.format(new Date(AppGlobals.currTimeStamp + 84 * 3600 * 1000L)));
        TextView info = contents(subscription).findViewById(R.id.tvInfo);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("You have 3 day left of subscription", info.getText().toString());
        // Tapping the notice opens the dialog with its close icon visible, unlike the expired
        // case.
        info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivClose).getVisibility());
        dialog.findViewById(R.id.ivClose).performClick();
        // 20 hours is 72,000,000 ms, less than one day, so no whole day is left and the
        // subscription counts as expired.
        subscription.setExpiresOn(utc.format(new Date(AppGlobals.currTimeStamp + 20 * 3600 * 1000L)));
        contents(subscription);
        assertEquals("Your subscription expired", dialogText(ShadowDialog.getLatestDialog(), R.id.tvTitle));
    }
}

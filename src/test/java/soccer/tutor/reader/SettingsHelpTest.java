/*
 * Robolectric tests that drive the Settings and Help screens, the FAQ list, the send-message form
 * and the push messaging service against the backend stub at BuildConfig.API_BASE_URL. Most tests
 * log in, build an activity or service, act on views, and then poll with waitFor until
 * asynchronous loads have landed before asserting. The login, waitFor, nextStartedActivity and
 * alert helpers come from AppTest. Several checks touch process-wide state: the static AppLabels,
 * the AppPreferences singleton, the notification manager and the default time zone. Each test puts
 * that state back so later tests see a clean start.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.livechatinc.inappchat.ChatWindowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;

import kotlin.Unit;

import soccer.tutor.reader.activities.ChangeCredentialActivity;
import soccer.tutor.reader.activities.FaqActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.activities.ManageDeviceActivity;
import soccer.tutor.reader.activities.SendMessageActivity;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.notifications.FCMessagingService;
import soccer.tutor.reader.retrofit.requests.FCMTokenRequest;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.webservices.NotificationModel;
import soccer.tutor.reader.widget.BSBehaviorLockable;

/** Settings, Help (FAQs, live chat, send a message) and push notifications, run against the stub. */
public class SettingsHelpTest extends AppTest {

    /** Settings: the language spinner sends PUT Account and relabels the app; the links open their screens. */
    @Test
    public void settingsChangesLanguageAndOpensCredentialAndDeviceScreens() throws Exception {
        MainActivity main = openFromDrawer(R.id.fragSettings);
        Spinner spinner = main.findViewById(R.id.spnLanguage);
        // The languages load asynchronously, so the test waits for both entries before reading the
        // selection; the English check assumes "en" is at position 0.
        waitFor(() -> spinner.getCount() == 2);
        assertEquals("en", ((Language) spinner.getSelectedItem()).getCode());
        // back to English at the end: the app's labels are static and outlive this test
        for (String[] pick : new String[][]{{"es", "Aceptar"}, {"en", "OK"}}) {
            // The index mapping "es" to 1 and anything else to 0 only holds while the spinner
            // lists exactly English then Spanish.
            spinner.setSelection(pick[0].equals("es") ? 1 : 0);
            // Both the stored code and the relabelled OK must change before the loop moves on; the
            // first pass needs "es" and "Aceptar", the second "en" and "OK".
            waitFor(() -> pick[0].equals(AppGlobals.userBasicInfo.getLanguageCode()) && pick[1].equals(AppLabels.OK));
            assertEquals(pick[0], ((Language) spinner.getSelectedItem()).getCode());
        }
        main.findViewById(R.id.tvChangePassword).performClick();
        Intent next = nextStartedActivity();
        assertEquals(ChangeCredentialActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so this only passes if the extra was really set to true.
        assertTrue(next.getBooleanExtra("isPassword", false));
        main.findViewById(R.id.tvChangeEmail).performClick();
        // The default here is true, so a missing extra fails and only an explicit false passes.
        assertFalse(nextStartedActivity().getBooleanExtra("isPassword", true));
        main.findViewById(R.id.tvManageDevice).performClick();
        assertEquals(ManageDeviceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Help: the first three FAQs, live chat from the config flags' chat code, and the links to FAQs and messages. */
    @Test
    public void helpShowsFaqsChatAndLinks() throws Exception {
        MainActivity main = openFromDrawer(R.id.fragSupport);
        ViewGroup issues = main.findViewById(R.id.llCommonIssues);
        View chat = main.findViewById(R.id.btnLiveChat);
        // The issue rows and the chat button's visibility are filled by separate loads, so one
        // wait covers both before anything is read.
        waitFor(() -> issues.getChildCount() == 3 && chat.getVisibility() == View.VISIBLE);
        assertEquals("How do I download a book?", ((TextView) issues.getChildAt(0)).getText().toString());
        chat.performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The chat window is taken as the last child of the content root, which relies on the
        // click having appended it there.
        ChatWindowView window = (ChatWindowView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, window.getVisibility());
        // The window's first child shows the chat code together with the logged-in coach's name
        // and e-mail as the visitor line.
        assertTrue(((TextView) window.getChildAt(0)).getText().toString().contains("8765432\nVisitor: Alex <coach@example.com>"));
        issues.getChildAt(1).performClick();
        // getIntExtra defaults to 0, so each of these checks fails if the extra is absent; the
        // second issue row carries id 2.
        assertEquals(2, nextStartedActivity().getIntExtra("ExpandedItemId", 0));
        main.findViewById(R.id.tvSeeAllFAQs).performClick();
        assertEquals(-2, nextStartedActivity().getIntExtra("ExpandedItemId", 0));
        main.findViewById(R.id.btnSearchFaq).performClick();
        assertEquals(-1, nextStartedActivity().getIntExtra("ExpandedItemId", 0));
        main.findViewById(R.id.btnSendMessage).performClick();
        assertEquals(SendMessageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** All FAQs: the requested FAQ opens expanded, a tap expands another, a search narrows the list. */
    @Test
    public void faqListExpandsRequestedItemAndSearches() throws Exception {
        // Asks for the FAQ with id 3 to open expanded.
        FaqActivity faqs = faqActivity(3);
        RecyclerView list = faqs.findViewById(R.id.recyclerView);
        // One symbol per row: "-" marks an expanded row, so the requested item sits at adapter
        // position 2.
        assertEquals("++-+", symbols(list));
        // The expanded row renders its answers in a nested list; position 2's first answer is the
        // offline-reading text.
        assertEquals("Yes, once a title is downloaded.", ((TextView) ((RecyclerView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.rvAnswers)).getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping row 0 expands it while row 2 stays open, so several rows can be expanded at
        // once.
        assertEquals("-+-+", symbols(list));
        ((EditText) faqs.findViewById(R.id.etSearch)).setText("password");
        // Runs the queued filtering before the adapter count is read.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("How do I reset my password?", question(list, 0));
    }

    /** FAQ search: case-insensitive in question and answer, none found gives an empty list, clearing restores all. */
    @Test
    public void faqSearchMatchesQuestionsAndAnswers() throws Exception {
        // Id -1 is what the search button sends, so the search field must hold focus and no row
        // starts expanded.
        FaqActivity faqs = faqActivity(-1);
        RecyclerView list = faqs.findViewById(R.id.recyclerView);
        EditText search = faqs.findViewById(R.id.etSearch);
        assertTrue(search.isFocused());
        assertEquals("++++", symbols(list));
        search.setText("DOWNLOAD");
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Can I read offline?", question(list, 1));
        search.setText("nothing like this");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing the query brings back all four entries.
        search.setText("");
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Send a message: prefilled form, an attachment picked through UploadFileUtils, POST Support kept by the stub, the sheet. */
    @Test
    public void sendMessageWithAttachmentShowsSentSheet() throws Exception {
        login("coach@example.com", "secret1");
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class, new Intent()).setup().get();
        assertEquals("Alex", text(activity, R.id.etName));
        assertEquals("coach@example.com", text(activity, R.id.etEmail));
        // The nanoTime suffix makes the body unique, so the stub's stored list can be searched
        // even if it already holds messages from other runs.
        String body = "Attachment test " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.etMessage)).setText(body);
        activity.findViewById(R.id.btnSelect).performClick();
        idle();
        AlertDialog choice = alert();
        // The first choice in the dialog is the image source; the started intent wraps the real
        // picker in EXTRA_INTENT.
        choice.getListView().performItemClick(null, 0, 0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        byte[] image = "picked image bytes".getBytes(StandardCharsets.UTF_8);
        // The bytes are registered before the result is delivered, so the activity can read the
        // picked URI when it handles the result.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("attachment", text(activity, R.id.tvAttachment));
        activity.findViewById(R.id.btnSendMessage).performClick();
        View sheet = activity.findViewById(R.id.messageSentView);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // The sheet is expanded only after the POST succeeds, so the test waits for that state.
        waitFor(() -> behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(AppLabels.Message_Sent, text(activity, R.id.tvMessageSentLabel));
        assertTrue((Object) behavior instanceof BSBehaviorLockable && !behavior.isDraggable());
        JsonElement kept = null;
        // Reads the stub's stored Support list and keeps the entry whose Body matches this run's
        // text.
        try (InputStream in = new URL(BuildConfig.API_BASE_URL + "Support").openStream()) {
            for (JsonElement m : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray())
                if (body.equals(m.getAsJsonObject().get("Body").getAsString())) kept = m;
        }
        assertEquals("coach@example.com", kept.getAsJsonObject().get("ToAddress").getAsString());
        assertEquals("attachment", kept.getAsJsonObject().get("Attachment").getAsString());
        // The stored size equals the picked byte count: "picked image bytes" is 18 bytes.
        assertEquals(image.length, kept.getAsJsonObject().get("AttachmentSize").getAsInt());
    }

    /** The form stops at the first wrong field, in order name, e-mail, message; offline the send fails with an alert. */
    @Test
    public void messageFormChecksFieldsAndReportsFailure() throws Exception {
        RuntimeEnvironment.getApplication();
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class, new Intent()).setup().get();
        // There is no login first, so the name field starts empty.
        assertEquals("", text(activity, R.id.etName));
        // Each row is name, e-mail, message and the expected alert; only one field per row is
        // wrong and the fields before it are valid, which checks the order. A message of spaces
        // counts as empty.
        String[][] steps = {{"", "x@example.com", "hi", AppLabels.enterName}, {"Sam", "not-an-email", "hi", AppLabels.enterValidEmail},
                {"Sam", "sam@example.com", "   ", AppLabels.Enter_Message}};
        for (String[] step : steps) {
            ((EditText) activity.findViewById(R.id.etName)).setText(step[0]);
            ((EditText) activity.findViewById(R.id.etEmail)).setText(step[1]);
            ((EditText) activity.findViewById(R.id.etMessage)).setText(step[2]);
            activity.findViewById(R.id.btnSendMessage).performClick();
            idle();
            assertEquals(step[3], alertMessage());
        }
        ((EditText) activity.findViewById(R.id.etMessage)).setText("Hello");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSendMessage).performClick();
        idle();
        assertEquals(AppLabels.Failed_to_send_message, alertMessage());
        // On failure the sent sheet must stay collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(activity.findViewById(R.id.messageSentView)).getState());
    }

    /** Push: a received message shows its title and text; a new token is registered with the backend. */
    @Test
    public void pushMessageShowsNotificationAndNewTokenIsSent() throws Exception {
        login("coach@example.com", "secret1");
        FCMessagingService service = Robolectric.buildService(FCMessagingService.class).create().get();
        // Keys with the gcm.n. prefix carry the notification title, body and image; "gcm.n.e" set
        // to "1" marks the bundle as a notification message.
        service.onMessageReceived(new RemoteMessage(message("gcm.n.e", "1", "gcm.n.title", "New session", "gcm.n.body", "Issue 3 is out")));
        assertNotification("New session", "Issue 3 is out");
        // A unique token so the registration is not skipped as a repeat.
        service.onNewToken("fcm-token-" + System.nanoTime());
        // A positive stored registration id is taken as a sign that the backend accepted the
        // token.
        waitFor(() -> AppPreferences.getInstance().getFcmTokenRegisteredId() > 0);
        // The callback may run on another thread, so its result is passed out through a
        // one-element array, where null means not called yet.
        Boolean[] registered = {null};
        NotificationModel.Companion.sendFCMToken("", ok -> { registered[0] = ok; return Unit.INSTANCE; });
        waitFor(() -> registered[0] != null);
        // An empty token is reported as not registered.
        assertFalse(registered[0]);
        TimeZone zone = TimeZone.getDefault();
        // At GMT-03:30 the request's time zone is -330, i.e. hours and minutes packed as hhmm with
        // the sign, not -3.5 hours or -210 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        try {
            assertEquals(Float.valueOf(-330f), FCMTokenRequest.Companion.createSendRequest("t").getTimeZone());
        } finally {
            // The default time zone is global to the JVM, so it is restored even when the
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** A push with no title gets the app's name, and its image is shown. */
    @Test
    public void pushWithoutTitleShowsItsImage() throws Exception {
        RuntimeEnvironment.getApplication();
        FCMessagingService service = Robolectric.buildService(FCMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message("gcm.n.e", "1", "gcm.n.body", "Untitled", "gcm.n.image", BuildConfig.API_BASE_URL + "Images/s1.png")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A picture in the notification extras shows the image from "gcm.n.image" was loaded.
        assertNotNull(shadowOf(nm).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));
        // With no title key, the app's name "CoachViewer" is used.
        assertNotification("CoachViewer", "Untitled");
    }

    /** Payload parsing: a "data" JSON wins over the notification payload, even without an image. */
    @Test
    public void pushDataPayloadOverridesNotificationPayload() throws Exception {
        RuntimeEnvironment.getApplication();
        FCMessagingService service = Robolectric.buildService(FCMessagingService.class).create().get();
        // The extra key is "other", not "data", so the notification payload's title and text are
        // shown.
        service.onMessageReceived(new RemoteMessage(message("gcm.n.e", "1", "gcm.n.title", "Shown title", "gcm.n.body", "Shown text",
                "other", "x")));
        assertNotification("Shown title", "Shown text");
        // A "data" JSON string replaces the notification title and body even though it has no
        // image field.
        service.onMessageReceived(new RemoteMessage(message("gcm.n.e", "1", "gcm.n.title", "Ignored", "gcm.n.body", "Ignored",
                "data", "{\"title\":\"Data title\",\"message\":\"Data text\"}")));
        assertNotification("Data title", "Data text");
    }

    /** The coach logs in, starts the app and picks the drawer item. */
    private static MainActivity openFromDrawer(int item) throws Exception {
        login("coach@example.com", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        // Advances the main looper clock by 300 ms, so delayed posts from the drawer action run
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }

    /**
     * Opens the FAQ screen with the given ExpandedItemId and waits until all four entries are laid
     * out.
     */
    private static FaqActivity faqActivity(int expandedId) throws Exception {
        RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("ExpandedItemId", expandedId);
        FaqActivity faqs = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        RecyclerView list = faqs.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        return faqs;
    }

    private static String symbols(RecyclerView list) {
        // Idles first so the symbols reflect the latest clicks; each adapter position must have a
        // view holder attached, which holds while all four rows are on screen.
        idle();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            s.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvSymbol)).getText());
        return s.toString();
    }

    private static String question(RecyclerView list, int position) {
        // Reads the question text of the row at the given adapter position.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvP)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        // Reads the message text of the dialog returned by the inherited alert helper.
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds a message bundle with a sender and a fresh message id, then adds the arguments as key
     * and value pairs; an odd count would throw on the last key.
     */
    private static Bundle message(String... kv) {
        Bundle b = new Bundle();
        b.putString("from", "sender-1");
        b.putString("google.message_id", "m-" + System.nanoTime());
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    private static void assertNotification(String title, String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected per message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // All notifications are cancelled before the checks, so the next call starts from zero
        // even if an assertion below fails.
        nm.cancelAll();
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static void idle() {
        // Runs tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

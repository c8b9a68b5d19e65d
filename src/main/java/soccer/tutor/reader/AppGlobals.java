/*
 * Holds app-wide state in static fields and keeps it current. onCreate sets things up in this
 * order: image loading, the app context, device type, the activity callbacks, the login check with
 * its folder setup, a connectivity receiver, and finally the app language. The lifecycle callbacks
 * record the latest activity and its application context, so static helpers can reach them without
 * a Context argument. Login state decides whether the per-user directory is created. logout clears
 * the user data and restarts the main screen. Other code is notified through sendBroadcastEvent, a
 * local broadcast whose action is the event's value.
 */
package soccer.tutor.reader;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.livechatinc.inappchat.ChatWindowConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Country;
import soccer.tutor.reader.models.DeviceGroup;
import soccer.tutor.reader.models.UserBasicInfo;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.DeviceType;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.BookmarkModel;
import soccer.tutor.reader.webservices.LanguageModel;

public class AppGlobals extends Application implements Application.ActivityLifecycleCallbacks {

    public static boolean isListView;
    public static boolean isClipboardListView;
    public static boolean isClipboardPageListView;
    public static boolean isLoggedIn;
    public static boolean isDeviceRegistered;
    public static UserBasicInfo userBasicInfo;
    public static DeviceType deviceType;
    public static String pathPreviewNorContent;
    public static String pathPreviewSubsContent;
    public static String pathClipboardPreviewLarge;
    public static String pathClipboardPreviewThumb;
    public static String pathClipboardLibraryLarge;
    public static String pathClipboardLibraryThumb;
    public static String pathUserNorContent;
    public static String pathUserSubsContent;
    public static ArrayList<DeviceGroup> deviceGroup = new ArrayList<>();
    public static ArrayList<Country> countryList = new ArrayList<>(0);
    public static int navigateTo;
    public static long currTimeStamp;
    public static ChatWindowConfiguration configuration;
    /**
     * Set to true in onCreate only when the device type is Kindle; otherwise it keeps its initial
     * false.
     */
    public static Boolean isHideBookSection = false;
    /**
     * Null until onCreate runs. Static helpers such as createUserDirectory and sendBroadcastEvent
     * depend on it, and each lifecycle callback refreshes it.
     */
    public static Context mAppContext;
    public static boolean isLibraryLocked;
    /**
     * Updated when an activity is created, started, resumed or paused. Stop and destroy leave it
     * unchanged, so it holds the last activity seen.
     */
    private static Activity mCurrActivity;

    /**
     * Counts connectivity broadcasts received by the receiver registered in
     * setNetworkChangeListener.
     */
    private int syncCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be initialized before any of its image views are inflated, so this runs
        // first.
        Fresco.initialize(this);
        mAppContext = getApplicationContext();
        deviceType = Util.getDeviceType();

        if (deviceType == DeviceType.DEVICE_TYPE_KINDLE){
            isHideBookSection = true;
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Without this registration mCurrActivity stays null, and logout cannot start the restart
        // intent.
        registerActivityLifecycleCallbacks(this);

        // Runs before the receiver is registered, so the data folders and the login flag exist
        // before any sync is triggered.
        checkForUserLogin();
        setNetworkChangeListener();

        //Set the lang for whole application.
        LanguageModel.setApplicationLanguage();
    }

    private void checkForUserLogin() {
        // Runs first so that the later reads of the user id, here and in createUserDirectory, use
        // a readable value.
        resetUserId();
        AppLabels.setDefaultValues(getBaseContext());

        isListView = AppPreferences.getInstance().isListView();
        isLoggedIn = UserDAO.getLoginStatus();

        // Called whether or not the user is logged in, so the preview and clipboard paths are
        // always set after onCreate.
        createDataFolder();

        // The user directory path contains the stored user id, so it is only built once a login is
        // known.
        if (isLoggedIn) {
            AppGlobals.createUserDirectory();
            AccountService.fetchUserDetail(true, null);
        }
    }

    /**
     * If no user info is loaded, the visitor name and email are passed as null. An empty or null
     * license leaves any previous configuration in place.
     */
    public static void setLiveChatConfig(String licenseNumber) {
        String visitorName = null, emailId = null;
        if(AppGlobals.userBasicInfo != null){
            visitorName = AppGlobals.userBasicInfo.getFirstname();
            emailId = AppGlobals.userBasicInfo.getUsername();
        }
        if (!TextUtils.isEmpty(licenseNumber)) {
            configuration = new ChatWindowConfiguration(licenseNumber, null, visitorName, emailId, null);
        }
    }

    private void setNetworkChangeListener() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Assumes the delivered intent carries an action; a null action would throw here.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Skip the initial sticky broadcast delivered on registration
                    if (syncCount > 0) {
                        AppGlobals.syncLanguageData();
                        BookmarkModel.syncBookmark();
                    }
                    // Incremented for every broadcast, including the skipped first one, so syncing
                    // starts with the second broadcast.
                    syncCount++;
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void syncLanguageData() {
        LanguageModel.fetchLanguages(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String json) {
                Log.v(AppLabels.app_name, "-----FetchLanguages = Completed");
                Intent intent = new Intent("language change");
                LocalBroadcastManager.getInstance(AppGlobals.getAppContext()).sendBroadcast(intent);
            }
        });
    }

    public static void logout() {
        // Guard keeps repeated logout calls from sending the event and restarting the app twice.
        if (!isLoggedIn) return;

        // Cleared before the broadcast so receivers of USER_AUTO_LOGOUT already see the user as
        // logged out.
        isLoggedIn = false;
        AppGlobals.sendBroadcastEvent(BroadcastEvent.USER_AUTO_LOGOUT, null);

        DownloadManager.cancelAll();
        ClipboardModel.removeInstance();
        userBasicInfo = null;
        navigateTo = 0;

        AppPreferences.getInstance().setUserId(0L);
        AppPreferences.getInstance().setUserEmailId(null);
        AppPreferences.getInstance().setPassword(null);
        AppPreferences.getInstance().setRememberLoggedInUser(false);

        // Restores the language data for the stored default language code, now that the user's
        // settings are cleared.
        LanguageDAO.setDefaultValuesFromDb(AppPreferences.getInstance().getDefaultLanguageCode());

        //restart app
        Intent intent = new Intent(AppGlobals.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // makeRestartActivityTask builds an intent that clears the existing task and starts
        // MainActivity as its new root.
        Intent mStartActivity = Intent.makeRestartActivityTask(intent.getComponent());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mStartActivity.putExtra("state", "sPopular");
        // Requires a current activity; if no lifecycle callback has run yet, this call throws a
        // NullPointerException.
        AppGlobals.getCurrentActivity().startActivity(mStartActivity);
    }

    public static void lockLibrary() {
        // Only broadcasts the event; isLibraryLocked is not changed here.
        AppGlobals.sendBroadcastEvent(BroadcastEvent.DEVICE_UNREGISTERED, null);
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Activity getCurrentActivity() {
        return mCurrActivity;
    }

    public static void sendBroadcastEvent(BroadcastEvent eventType, Bundle data) {
        Intent intent = new Intent();
        // The receiver matches on eventType.getValue(). The optional bundle travels under the
        // extra key "data", and nothing is attached when data is null.
        intent.setAction(eventType.getValue());
        if (data != null) {
            intent.putExtra("data", data);
        }
        LocalBroadcastManager.getInstance(AppGlobals.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        mCurrActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    // Migrates a user id stored in an older format when the current one can't be read
    private void resetUserId() {
        try {
            // The value is discarded; the call only checks whether the stored id can be read in
            // its current format.
            AppPreferences.getInstance().getUserId();
        } catch (Exception e) {
            long userId = AppPreferences.getInstance().getOldUserId();
            AppPreferences.getInstance().setUserId(userId);
        }
    }

    public static void checkNetSpeed() {
        if (!NetworkUtils.isConnectedFast()) {
            Util.showToastMessage(AppLabels.slowNet);
        }
    }

    public static boolean isOnline(boolean showToast) {
        if (!NetworkUtils.isConnected()) {
            if (showToast) {
                Util.showToastMessage(AppLabels.No_internet_connection);
            }
            return false;
        }
        return true;
    }

    public static String getProfileImagePath() {
        // Only builds the path, e.g. <filesDir>/profileImage.png; the file itself may not exist.
        return getAppContext().getFilesDir().getAbsolutePath() + "/profileImage.png";
    }

    private void createDataFolder() {
        // mkdir creates one level only, so the preview folder must exist before its NorContent and
        // SubsContent children are made. The mkdir results are not checked.
        String previewPath = getFilesDir().getAbsolutePath() + "/preview";
        File previewDirectory = new File(previewPath);
        if (!previewDirectory.exists()) {
            previewDirectory.mkdir();
        }

        AppGlobals.pathPreviewNorContent = previewDirectory.getAbsolutePath() + "/NorContent";
        AppGlobals.pathPreviewSubsContent = previewDirectory.getAbsolutePath() + "/SubsContent";

        File tempNorFolder = new File(AppGlobals.pathPreviewNorContent);
        File tempSubsFolder = new File(AppGlobals.pathPreviewSubsContent);

        if (!tempNorFolder.exists()) {
            tempNorFolder.mkdir();
        }
        if (!tempSubsFolder.exists()) {
            tempSubsFolder.mkdir();
        }
        createClipboardDirectory();
    }

    public static void createUserDirectory() {
        // Must run after mAppContext is set, and it reads the user id stored at call time. For
        // example, user id 42 gives <filesDir>/library/User_42/NorContent.
        String libraryPath = getAppContext().getFilesDir().getAbsolutePath() + "/library";
        File libraryDirectory = new File(libraryPath);
        if (!libraryDirectory.exists()) {
            libraryDirectory.mkdir();
        }

        File userPath = new File(libraryPath + "/User_" + AppPreferences.getInstance().getUserId());
        if (!userPath.exists()) {
            userPath.mkdir();
        }

        AppGlobals.pathUserNorContent = userPath.getAbsolutePath() + "/NorContent";
        AppGlobals.pathUserSubsContent = userPath.getAbsolutePath() + "/SubsContent";

        File tempNorFolder = new File(AppGlobals.pathUserNorContent);
        File tempSubsFolder = new File(AppGlobals.pathUserSubsContent);

        if (!tempNorFolder.exists()) {
            tempNorFolder.mkdir();
        }
        if (!tempSubsFolder.exists()) {
            tempSubsFolder.mkdir();
        }
    }

    private void createClipboardDirectory() {
        // mkdirs also creates the missing clipboard and preview parents, unlike the single-level
        // mkdir used in the other folder helpers.
        File previewLargeFile = new File(getFilesDir().getAbsolutePath() + "/clipboard/preview/large");
        File previewThumbFile = new File(getFilesDir().getAbsolutePath() + "/clipboard/preview/thumb");

        if (!previewLargeFile.exists()) {
            previewLargeFile.mkdirs();
        }

        if (!previewThumbFile.exists()) {
            previewThumbFile.mkdirs();
        }

        File libraryLargeFile = new File(getFilesDir().getAbsolutePath() + "/clipboard/library/large");
        File libraryThumbFile = new File(getFilesDir().getAbsolutePath() + "/clipboard/library/thumb");

        if (!libraryLargeFile.exists()) {
            libraryLargeFile.mkdirs();
        }

        if (!libraryThumbFile.exists()) {
            libraryThumbFile.mkdirs();
        }

        AppGlobals.pathClipboardPreviewLarge = previewLargeFile.getAbsolutePath();
        AppGlobals.pathClipboardPreviewThumb = previewThumbFile.getAbsolutePath();

        AppGlobals.pathClipboardLibraryLarge = libraryLargeFile.getAbsolutePath();
        AppGlobals.pathClipboardLibraryThumb = libraryThumbFile.getAbsolutePath();
    }

    public static String createThumbnailsDirectory() {
        // Every call empties an existing thumbnails folder. If cleaning fails with an IOException,
        // the trace is printed and the path is still returned with old files possibly left inside.
        String libraryPath = getAppContext().getFilesDir().getAbsolutePath() + "/thumbnails";
        File thumbnailDirectory = new File(libraryPath);

        if (thumbnailDirectory.exists()) {
            try {
                FileUtils.cleanDirectory(thumbnailDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            thumbnailDirectory.mkdir();
        }

        return thumbnailDirectory.getAbsolutePath();
    }
}

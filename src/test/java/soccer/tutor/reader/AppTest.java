package soccer.tutor.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.DatabaseMgr;
import soccer.tutor.reader.downloader.DownloadRequestQueue;
import soccer.tutor.reader.downloader.internal.Core;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.widget.ProgressDialog;
import soccer.tutor.stub.StubBackend;

/**
 * Runs the app as Android would under Robolectric: a device with its features, id and free space, then AppGlobals on first use.
 * The app keeps its database, preferences, broadcasts and flags in static fields, which a new process would not have.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTest {

    static {
        // Retrofit and OkHttp tell Android by this name, as Android's runtime gives it: Retrofit then answers on the
        // main thread, as the app's callbacks that show dialogs expect.
        System.setProperty("java.vm.name", "Dalvik");
        // A spinner tells of a selection only when it changes, as on Android.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A fresh stub backend for each test, on the port that the build gave the app (api.base.url). The running one is
     * kept in the system properties, which every Robolectric sandbox of this run shares.
     */
    @Before
    public void startBackend() throws Exception {
        Closeable running = (Closeable) System.getProperties().get("stub.backend");
        if (running != null) running.close();
        StubBackend backend = StubBackend.start(URI.create(BuildConfig.API_BASE_URL).getPort());
        System.getProperties().put("stub.backend", (Closeable) backend::stop);
    }

    @Before
    public void newDevice() throws Exception {
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        FeatureInfo touch = new FeatureInfo();
        touch.name = PackageManager.FEATURE_TOUCHSCREEN;
        shadowOf(system.getPackageManager()).addSystemAvailableFeature(touch);
        Settings.Secure.putString(system.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device-1");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        for (String[] singleton : new String[][]{{DatabaseMgr.class.getName(), "dbObj"}, {AppPreferences.class.getName(), "_instance"},
                {LocalBroadcastManager.class.getName(), "mInstance"}, {ProgressDialog.class.getName(), "dialog"},
                {ClipboardModel.class.getName(), "instance"},
                {DownloadRequestQueue.class.getName(), "instance"}, {Core.class.getName(), "instance"},
                {DeleteUtil.class.getName(), "deleteUtil"}}) {
            java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (java.lang.reflect.Field field : AppGlobals.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (List.class.isAssignableFrom(type)) ((List<?>) field.get(null)).clear();
            else if (type == boolean.class || type == Boolean.class) field.set(null, false);
            else if (type == int.class) field.setInt(null, 0);
            else if (type == long.class) field.setLong(null, 0);
            else field.set(null, null);
        }
    }

    /**
     * The app's network tasks and calls end within the test that started them: a late answer would otherwise run in
     * the next test, on its fresh statics. Quiet twice in a row, so that a task just handed to a new thread counts.
     */
    @After
    public void finishNetworkWork() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        java.lang.reflect.Field field = RetrofitClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit[] clients = (Retrofit[]) field.get(null);
        int[] quiet = {0};
        waitFor(() -> {
            boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            for (Retrofit client : clients)
                if (client != null) idle &= ((OkHttpClient) client.callFactory()).dispatcher().runningCallsCount() == 0;
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 2;
        });
    }

    /** Starts the app and logs the user in as the login screen does: credentials stored, then GET Account. */
    public static void login(String email, String password) throws InterruptedException {
        RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setUserEmailId(email);
        AppPreferences.getInstance().setPassword(password);
        boolean[] done = {false};
        AccountService.fetchUserDetail(true, (ok, message) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Logs the coach in and goes on as the login screen does: user folders, this device registered, purchases. */
    public static void loginCoach() throws InterruptedException {
        login("coach@example.com", "secret1");
        AppGlobals.createUserDirectory();
        boolean[] done = {false};
        ManageDeviceService.registerDevice((message, response) -> {
            AppGlobals.isDeviceRegistered = true;
            AppGlobals.isLibraryLocked = false;
            ProductService.fetchPurchasedProducts((ok, message2) -> done[0] = true);
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, while the app's network calls finish on their threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The alert on top, past the app's progress spinner. */
    public static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** Prints the screen reached and writes what it shows to target/screens/NAME.png. */
    public static void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " (" + file + ")");
    }
}

package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.clipboard.CBListReorderAdapter;
import soccer.tutor.reader.clipboard.CBListReorderDialog;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.nav_new.FragClipboard;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.webservices.AccountService;
import soccer.tutor.reader.webservices.ManageDeviceService;
import soccer.tutor.reader.webservices.ProductService;

/** Clipboards and their pages (issue 8), run from the app's start against the stub. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
public class ClipboardsTest extends AppTest {

    /** Retrofit on Android answers on the main thread; on the JVM it would answer on OkHttp's threads. */
    @Before
    public void answersOnMainThread() throws Exception {
        Field f = RetrofitClient.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        f.set(null, RetrofitClient.getClient(true).newBuilder().callbackExecutor(main::post).build());
    }

    /** Logs in and registers the device as the login screen does. */
    private static void login(String email, String password) throws Exception {
        RuntimeEnvironment.getApplication();
        ClipboardModel.removeInstance();
        AppPreferences.getInstance().setUserEmailId(email);
        AppPreferences.getInstance().setPassword(password);
        boolean[] done = {false};
        AccountService.fetchUserDetail(true, (ok, m) -> ManageDeviceService.registerDevice((m2, r) -> {
            AppGlobals.isLibraryLocked = false;
            ProductService.fetchPurchasedProducts((ok2, m3) -> done[0] = true);
        }));
        waitFor(() -> done[0]);
    }

    /** Runs one of ClipboardModel's calls and waits for its answer. */
    private static Response<?> call(java.util.function.Consumer<ClipboardModel.IOnCompletionListener> action) throws Exception {
        Response<?>[] res = {null};
        action.accept((m, r) -> res[0] = r);
        waitFor(() -> res[0] != null);
        return res[0];
    }

    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    /** Clicks the view showing this text (or its clickable parent) in the newest window. */
    @SuppressWarnings("unchecked")
    private static void clickInPopup(String text) throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            views.get(views.size() - 1).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(String text) throws Exception {
        waitFor(() -> dialog() != null && dialog().isShowing());
        AlertDialog d = dialog();
        if (text != null) ((EditText) d.findViewById(R.id.etInputText)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myClipboardCreatesRenamesReordersAndDeletes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.navigateToClipboard();
        waitFor(() -> dialog() != null);
        assertEquals(AppLabels.Login_Required_Message_For_Clipboard, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();

        login("coach@example.com", "secret1");
        main.navigateToClipboard();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.fragNavHost);
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof FragClipboard);
        FragClipboard frag = (FragClipboard) host.getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView list = frag.getView().findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.tvName).contains("Warm-ups"));

        // create
        main.findViewById(R.id.mMenuTv1).performClick();
        answer("Set pieces");
        waitFor(() -> texts(list, R.id.tvName).contains("Set pieces"));
        screen(main, "clipboards-1-list");

        // rename through the row's more button
        int row = texts(list, R.id.tvName).indexOf("Set pieces");
        list.getChildAt(row).findViewById(R.id.ivMoreOption).performClick();
        clickInPopup(AppLabels.Rename_Board);
        answer("Corners");
        waitFor(() -> texts(list, R.id.tvName).contains("Corners"));

        // reorder: move the top clipboard to the end, then Done
        list.getChildAt(0).findViewById(R.id.ivMoreOption).performClick();
        clickInPopup(AppLabels.Arrange_Board);
        waitFor(() -> frag.getChildFragmentManager().findFragmentByTag(CBListReorderDialog.TAG) != null);
        View sheet = frag.getChildFragmentManager().findFragmentByTag(CBListReorderDialog.TAG).getView();
        RecyclerView sheetList = sheet.findViewById(R.id.recyclerView);
        int last = sheetList.getAdapter().getItemCount() - 1;
        ((CBListReorderAdapter) sheetList.getAdapter()).onItemMoved(0, last);
        sheet.findViewById(R.id.tvDone).performClick();
        waitFor(() -> texts(list, R.id.tvName).indexOf("Corners") == last);
        List<Clipboard> server = (List<Clipboard>) call(l -> ClipboardModel.fetchClipboard(0, l)).body();
        assertEquals("Corners", server.get(last).getClipboardName());

        // delete
        list.getChildAt(last).findViewById(R.id.ivMoreOption).performClick();
        clickInPopup(AppLabels.Delete_Board);
        answer(null);
        waitFor(() -> !texts(list, R.id.tvName).contains("Corners"));
        assertTrue(texts(list, R.id.tvName).contains("Warm-ups"));
    }

}

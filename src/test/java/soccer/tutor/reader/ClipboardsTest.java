/*
 * Exercises the clipboard screens through their real views under Robolectric, then checks each
 * outcome both in ClipboardDAO on the device and in the server's answer fetched through
 * ClipboardModel. Setup helpers build state through the model: newClipboard creates a clipboard
 * and its pages and then fetches, and sync runs the full clipboard fetch and waits for its
 * processing to end. The UI helpers read texts out of view trees, click entries in popup windows
 * reached through the window manager's root-view list, and confirm AlertDialogs. Each test relies
 * on this order: log in, seed clipboards, sync when books or page images must exist, and only then
 * open the activity under test.
 */
package soccer.tutor.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import retrofit2.Response;
import soccer.tutor.reader.activities.CBPageSliderActivity;
import soccer.tutor.reader.activities.ClipboardActivity;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.clipboard.CBListReorderAdapter;
import soccer.tutor.reader.clipboard.CBListReorderDialog;
import soccer.tutor.reader.clipboard.CBPageGridAdapter;
import soccer.tutor.reader.clipboard.CBPageListAdapter;
import soccer.tutor.reader.clipboard.CBSelectionDialog;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.nav_new.FragClipboard;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

/** Clipboards and their pages (issue 8), run from the app's start against the stub. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
public class ClipboardsTest extends AppTest {

    /** Runs one of ClipboardModel's calls and waits for its answer. */
    private static Response<?> call(java.util.function.Consumer<ClipboardModel.IOnCompletionListener> action) throws Exception {
        // A one-element array lets the listener lambda store the response, since captured locals
        // must be effectively final; null means no answer yet, which is what waitFor polls on.
        Response<?>[] res = {null};
        // The listener ignores its first argument and keeps only the Retrofit response, so callers
        // can read either its code or its body.
        action.accept((m, r) -> res[0] = r);
        waitFor(() -> res[0] != null);
        return res[0];
    }


    /** A new clipboard of the logged-in user holding these pages of a book (1 unless given), stored on the device as after a fetch. */
    private static int newClipboard(String name, boolean demo, int... pageNos) throws Exception {
        // Delegates with book 1, the content id that ProductDAO.getClipboardProduct(1, 0) resolves
        // elsewhere in these tests.
        return newClipboard(name, 1, demo, pageNos);
    }

    private static int newClipboard(String name, int book, boolean demo, int... pageNos) throws Exception {
        // The body of the add answer is cast to Clipboard, and its server id is what every page
        // below is attached to.
        int id = ((Clipboard) call(l -> ClipboardModel.addNewClipboard(name, l)).body()).getClipboardId();
        for (int no : pageNos) {
            CBPage page = new CBPage();
            page.setContentId(book);
            page.setDemo(demo);
            page.setPageNo(no);
            // Each page gets the note "Note n" for its page number; for example, page 2 reads
            // "Note 2", which the notes and slider tests assert on.
            page.setNotes("Note " + no);
            // Every page must be answered 201, so a rejected page stops the test here rather than
            // later in a confusing UI wait.
            assertEquals(201, call(l -> ClipboardModel.addClipboardPage(id, page, l)).code());
        }
        // Id 0 asks for every clipboard, as the reorder test reads the same call's list by
        // position; the answer is awaited so callers can read ClipboardDAO straight away.
        call(l -> ClipboardModel.fetchClipboard(0, l));
        return id;
    }

    /** Runs the clipboard sync of the login and library screens until its books are downloaded and drawn. */
    private static void sync() throws Exception {
        boolean[] fetched = {false};
        // The setter returns an object whose fetchClipboards starts the sync, so the listener is
        // in place before the first callback can arrive.
        ClipboardModel.getInstance().setClipboardDataProcessListener(new ClipboardModel.IClipboardDataProcessListener() {
            public void dataFetchHandler() {
                fetched[0] = true;
            }

            // Left empty on purpose; the end of processing is read from isProcessing instead.
            public void dataProcessHandler(boolean isCompleted) {
            }
        }).fetchClipboards();
        // Both conditions are needed, because dataFetchHandler can fire while the model is still
        // downloading books and drawing page images.
        waitFor(() -> fetched[0] && !ClipboardModel.getInstance().isProcessing());
    }

    private static CBPage page(int clipboardId, int index) {
        // The index follows ClipboardDAO's stored order, so after a reorder, index 2 holds
        // whichever page was moved to the end.
        return ClipboardDAO.getClipboardPages(clipboardId).get(index);
    }

    /**
     * Walks the tree depth-first, collecting the text of each TextView with this id, so for a
     * RecyclerView the result follows the attached children in order and an index in it doubles as
     * a child index for getChildAt.
     */
    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    /** Clicks the view showing this text (or its clickable parent) in the newest window. */
    @SuppressWarnings("unchecked")
    private static void clickInPopup(String text) throws Exception {
        // Popup menus live in their own windows outside the activity's view tree, so the root
        // views of all windows are read by reflection from WindowManagerGlobal's mViews list.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // The last root in mViews is the most recently added window, and the poll repeats
            // until the popup has been laid out and holds the text.
            views.get(views.size() - 1).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * A non-null text is typed into the dialog's input field (create, rename, notes); null just
     * confirms a yes/no dialog through its positive button.
     */
    private static void answer(String text) throws Exception {
        waitFor(() -> alert() != null && alert().isShowing());
        AlertDialog d = alert();
        if (text != null) ((EditText) d.findViewById(R.id.etInputText)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myClipboardCreatesRenamesReordersAndDeletes() throws Exception {
        // Built before any login, so opening clipboards must show the login-required alert instead
        // of the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.navigateToClipboard();
        waitFor(() -> alert() != null);
        assertEquals(AppLabels.Login_Required_Message_For_Clipboard, ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().dismiss();

        // Drops the model singleton so the logged-in run starts from a fresh instance rather than
        // the state left from the refused attempt.
        ClipboardModel.removeInstance();
        login("coach@example.com", "secret1");
        main.navigateToClipboard();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.fragNavHost);
        // The clipboard screen is the primary navigation fragment of the nav host's child manager,
        // and it appears only once navigation has settled.
        waitFor(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof FragClipboard);
        FragClipboard frag = (FragClipboard) host.getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView list = frag.getView().findViewById(R.id.recyclerView);
        // Warm-ups is a clipboard this user already has; seeing it shows the list has loaded, and
        // at the end it proves the delete removed only the chosen row.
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
        // Calling onItemMoved(0, last) directly stands in for a drag; the later check that Corners
        // sits at last implies the newly created clipboard was listed first.
        int last = sheetList.getAdapter().getItemCount() - 1;
        ((CBListReorderAdapter) sheetList.getAdapter()).onItemMoved(0, last);
        sheet.findViewById(R.id.tvDone).performClick();
        waitFor(() -> texts(list, R.id.tvName).indexOf("Corners") == last);
        // The server's own order is read back, so the move must have been saved remotely and not
        // just redrawn.
        List<Clipboard> server = (List<Clipboard>) call(l -> ClipboardModel.fetchClipboard(0, l)).body();
        assertEquals("Corners", server.get(last).getClipboardName());

        // delete
        list.getChildAt(last).findViewById(R.id.ivMoreOption).performClick();
        clickInPopup(AppLabels.Delete_Board);
        // The delete dialog has no input, so only its positive button is pressed.
        answer(null);
        waitFor(() -> !texts(list, R.id.tvName).contains("Corners"));
        assertTrue(texts(list, R.id.tvName).contains("Warm-ups"));
    }


    @Test
    @SuppressWarnings("unchecked")
    public void clipboardPagesEditNotesReorderAndDelete() throws Exception {
        loginCoach();
        // Three demo pages, 0, 1 and 2, of book 1 give a known order and the notes "Note 0" to
        // "Note 2".
        int id = newClipboard("Drills", true, 0, 1, 2);
        Intent intent = new Intent().putExtra(ClipboardDAO.CLIPBOARD_ID, id).putExtra(ClipboardDAO.CLIPBOARD_NAME, "Drills");
        ClipboardActivity act = Robolectric.buildActivity(ClipboardActivity.class, intent).setup().get();
        // Checked selects the list layout (CBPageListAdapter below); unchecking it later switches
        // to the grid.
        act.tgGridList.setChecked(true);
        RecyclerView list = act.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        // The count label is the page count followed by the localized items word, here "3 " plus
        // that word.
        assertEquals("3 " + AppLabels.ItemsString, ((TextView) act.findViewById(R.id.tvPageCount)).getText().toString());
        assertEquals(List.of("Note 0", "Note 1", "Note 2"), texts(list, R.id.tvNote));

        // notes of the second page
        list.getChildAt(1).findViewById(R.id.ivMoreOption).performClick();
        clickInPopup(AppLabels.Edit_Notes);
        answer("Press high");
        waitFor(() -> texts(list, R.id.tvNote).get(1).equals("Press high"));
        // The edited note must also be written to the device store, not only shown in the row.
        assertEquals("Press high", page(id, 1).getNotes());

        // Edit, drag the first page to the end, Finish
        act.tvMenu1.performClick();
        ((CBPageListAdapter) list.getAdapter()).onItemMoved(0, 2);
        // tvMenu1 enters edit mode and tvMenu2 finishes it; moving index 0 to 2 turns pages 0, 1,
        // 2 into 1, 2, 0, so the stored page at index 2 must be page 0.
        act.tvMenu2.performClick();
        waitFor(() -> page(id, 2).getPageNo() == 0);
        screen(act, "clipboards-2-pages");
        List<Clipboard> server = (List<Clipboard>) call(l -> ClipboardModel.fetchClipboard(id, l)).body();
        // The server order must be 1, 2, 0 as well, and its first page, page 1, must still carry
        // "Press high", so a note travels with its page through the move.
        assertEquals(List.of(1, 2, 0), server.get(0).getPages().stream().map(CBPage::getPageNo).collect(Collectors.toList()));
        assertEquals("Press high", server.get(0).getPages().get(0).getNotes());

        // grid view, delete the first page there
        act.tgGridList.setChecked(false);
        waitFor(() -> list.getAdapter() instanceof CBPageGridAdapter && list.getChildCount() == 3);
        // In the grid layout, the delete action sits on ivSelected and asks for confirmation.
        list.getChildAt(0).findViewById(R.id.ivSelected).performClick();
        answer(null);
        waitFor(() -> list.getChildCount() == 2);
        // Both the device store and the server must drop to two pages.
        assertEquals(2, ClipboardDAO.getClipboardPages(id).size());
        assertEquals(2, ((List<Clipboard>) call(l -> ClipboardModel.fetchClipboard(id, l)).body()).get(0).getPages().size());
    }

    @Test
    public void pageSliderShowsPagesNotesAndGoesToThePublication() throws Exception {
        loginCoach();
        // Non-demo pages 3 and 4 need the book itself, so sync runs before the slider opens to
        // download it and draw the page images.
        int id = newClipboard("Slides", false, 3, 4);
        sync();
        Intent intent = new Intent().putExtra(ClipboardDAO.CLIPBOARD_ID, id).putExtra(ClipboardDAO.CLIPBOARD_NAME, "Slides");
        CBPageSliderActivity act = Robolectric.buildActivity(CBPageSliderActivity.class, intent).setup().get();
        // The indicator reads position / count, so "1 / 2" is the first of the two pages.
        waitFor(() -> texts(act.getWindow().getDecorView(), R.id.btnPageIndicator).contains("1 / 2"));
        waitFor(() -> page(id, 0).isImageExists());
        assertTrue(texts(act.getWindow().getDecorView(), R.id.tvPageNotes).contains("Note 3"));
        act.findViewById(R.id.nextView).performClick();
        waitFor(() -> texts(act.getWindow().getDecorView(), R.id.btnPageIndicator).contains("2 / 2"));
        assertTrue(texts(act.getWindow().getDecorView(), R.id.tvPageNotes).contains("Note 4"));
        waitFor(() -> page(id, 1).isImageExists());
        screen(act, "clipboards-3-slider");

        act.ivSettings.performClick();
        clickInPopup(AppLabels.Go_To_Publication);
        // Go to publication must start the reader on the book's file with the bookmark moved to
        // the shown page; after Next that is page 4, which becomes the bookmark's current index.
        Intent reader = nextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        Product book = ProductDAO.getClipboardProduct(1, 0);
        assertEquals(book.getFilePath(), reader.getData().getPath());
        assertEquals(4, BookmarkDAO.getBookmark(book).getCurrentIndex());
    }

    @Test
    public void pageImagesAreDrawnFromTheDownloadedBook() throws Exception {
        loginCoach();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.navigateToClipboard();
        CBPage[] seed = {null};
        // The assignment inside the condition keeps retrying until the fetched clipboards are
        // stored and the first one yields its first page.
        waitFor(() -> (seed[0] = ClipboardDAO.getClipboards().isEmpty() ? null : ClipboardDAO.getClipboards().get(0).getPages().get(0)) != null);
        waitFor(() -> seed[0].isImageThumbExists() && !ClipboardModel.getInstance().isProcessing());
        assertTrue(ProductDAO.getClipboardProduct(1, 0).isDownloaded());
        screen(main, "clipboards-4-thumbnails");

        // a thumbnail lost while the large image stays is drawn again by the next sync
        Product book = ProductDAO.getClipboardProduct(1, 0);
        // Draws the large image of the page from the downloaded book, so that afterwards only the
        // thumbnail is missing.
        ClipboardModel.getInstance().SaveImageFromReader(book, seed[0]);
        waitFor(() -> seed[0].isImageExists());
        // Deleting just the thumbnail file tests that the next sync redraws a missing thumbnail
        // even when the large image exists.
        new java.io.File(seed[0].getImageThumb()).delete();
        sync();
        assertTrue(seed[0].isImageThumbExists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addPageFromTheReader() throws Exception {
        loginCoach();
        // Created with no pages, so the page added from the reader is its only page.
        int id = newClipboard("From reader", false);
        sync();
        ReaderActivity reader = openReader();
        reader.findViewById(R.id.nextView).performClick();
        addToClipboard(reader, "From reader");
        answerText(AppLabels.Page_Added_To_Clipboard);
        List<CBPage> pages = ((List<Clipboard>) call(l -> ClipboardModel.fetchClipboard(id, l)).body()).get(0).getPages();
        assertEquals(1, pages.size());
        // One Next past the opening page stores page number 1, so the reader's page numbers count
        // from 0.
        assertEquals(1, (int) pages.get(0).getPageNo());
        waitFor(() -> page(id, 0).isImageThumbExists());

        // Adding the same page to the same clipboard again must be refused with the already-exists
        // message.
        addToClipboard(reader, "From reader");
        answerText(AppLabels.Page_Already_Exist);

        // the clipboard opened from the reader goes back to a Main screen that starts the task afresh
        Intent board = new Intent().putExtra(ClipboardDAO.CLIPBOARD_ID, id).putExtra("Parent", ReaderActivity.class.getName());
        // The "Parent" extra marks a clipboard opened from the reader; going back must start
        // MainActivity with both NEW_TASK and CLEAR_TASK set, and the mask ignores any other
        // flags.
        Robolectric.buildActivity(ClipboardActivity.class, board).setup().get().onBackPressed();
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, nextStartedActivity().getFlags() & task);
    }

    /** Each clipboard holds up to the user's ClipboardPageCountLimit; one book gives up to its ClipboardLimit across all. */
    @Test
    public void pageLimits() throws Exception {
        loginCoach();
        // Twenty demo pages, 0 to 19, fill a clipboard to the limit the doc comment names, so page
        // 20 cannot be added.
        int full = newClipboard("Full", true, IntStream.range(0, 20).toArray());
        int books = newClipboard("Book limit", false, 1, 2, 3, 4);
        sync();
        ReaderActivity reader = openReader();
        reader.onClipboardPageAdd(full, 20, false);
        // The limit messages carry a "##" placeholder that the app replaces with the number, here
        // 20.
        answerText(AppLabels.Page_Limit_Within_Each_Clipboard_Message.replace("##", "20"));
        reader.onClipboardPageAdd(books, 4, false);
        answerText(AppLabels.Maximum_CBPage_Limit_From_A_Book_Message.replace("##", "5"));
        // The refused add must not reach the store, so the clipboard keeps its four pages.
        assertEquals(4, ClipboardDAO.getClipboardPages(books).size());
    }

    /** After a sync over four books, a sync over three ends too (it starts again from the first batch). */
    @Test
    public void syncOverFewerBooksEnds() throws Exception {
        loginCoach();
        newClipboard("Book 1 sample", true, 0);
        newClipboard("Book 3", 3, false, 0);
        // Together with the Book 1 sample clipboard, these give clipboards over book 1 and book 3,
        // in both sample and full form.
        int sample = newClipboard("Book 3 sample", 3, true, 0);
        sync();
        // Removing the only page of Book 3 sample takes one book out of the set the next sync
        // covers, so that sync must finish over three.
        assertTrue(call(l -> ClipboardModel.deletePage(page(sample, 0), l)).isSuccessful());
        sync();
        assertEquals(3, ClipboardDAO.getClipboardBooks().size());
    }

    /** A stored set of clipboards stays whole when a replace or an update of them fails on a clipboard with no page list. */
    @Test
    public void failedClipboardWritesKeepTheStoredClipboards() throws Exception {
        loginCoach();
        int id = newClipboard("Kept", true, 0, 1);
        int stored = ClipboardDAO.getClipboards().size();
        // A clipboard with an existing id but no page list makes both writes below fail.
        Clipboard noPages = new Clipboard();
        noPages.setClipboardId(id);
        ClipboardDAO.insertClipboard(new ArrayList<>(List.of(noPages)));
        // The failed single insert must leave the two stored pages of that clipboard in place.
        assertEquals(2, ClipboardDAO.getClipboardPages(id).size());
        ClipboardDAO.insertClipboards(new ArrayList<>(List.of(noPages)));
        // The failed bulk replace must leave the number of stored clipboards unchanged.
        assertEquals(stored, ClipboardDAO.getClipboards().size());
    }

    private static ReaderActivity openReader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Util.openReader starts the reader through an intent, which nextStartedActivity hands
        // back so the reader can be built from it.
        Util.openReader(ProductDAO.getClipboardProduct(1, 0));
        return Robolectric.buildActivity(ReaderActivity.class, nextStartedActivity()).setup().get();
    }

    private static void addToClipboard(ReaderActivity reader, String name) throws Exception {
        // Menu item 2 of the reader opens the clipboard selection sheet.
        shadowOf(reader).clickMenuItem(2);
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag(CBSelectionDialog.TAG) != null);
        View sheet = reader.getSupportFragmentManager().findFragmentByTag(CBSelectionDialog.TAG).getView();
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        waitFor(() -> texts(list, R.id.tvName).contains(name));
        // The row is found by the clipboard's name, since the position of a clipboard in the sheet
        // depends on its stored order.
        list.getChildAt(texts(list, R.id.tvName).indexOf(name)).performClick();
    }

    private static void answerText(String message) throws Exception {
        // Waits for an alert whose message equals this text exactly, so an earlier alert with
        // another message keeps the wait going; it is then dismissed.
        waitFor(() -> alert() != null && alert().isShowing() && alert().findViewById(android.R.id.message) != null
                && message.equals(((TextView) alert().findViewById(android.R.id.message)).getText().toString()));
        alert().dismiss();
    }
}

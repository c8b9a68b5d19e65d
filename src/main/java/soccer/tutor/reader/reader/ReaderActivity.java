/*
 * Decrypts a book file named by the launching Intent with EncryptionUtils and renders its pages
 * through MuPDFCore into one ImageView. currentPage changes only in showPage, which clamps the
 * target, stops speech, and updates the page label and navigation buttons. Reading aloud creates a
 * TextToSpeech engine on first use and speaks the current page's text in queued parts.
 * onClipboardPageAdd checks two limits before handing the current page to ClipboardModel. onPause
 * writes the page back to the bookmark and starts a sync, and onDestroy releases the speech engine
 * and the core.
 */
package soccer.tutor.reader.reader;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.activities.ClipboardActivity;
import soccer.tutor.reader.clipboard.CBSelectionDialog;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.models.AloudSettings;
import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.EncryptionUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.BookmarkModel;

/**
 * Shows the decrypted book one rendered page at a time. The page last shown is kept in the
 * book's Bookmark (CurrentIndex), and the current page can be read aloud or added to a clipboard.
 */
public class ReaderActivity extends BaseCompatActivity implements CBSelectionDialog.OnClipboardPageAddListener {

    /**
     * Ids of the two menu items added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_ALOUD = 1, MENU_CLIPBOARD = 2;
    /**
     * Scale passed to core.getPageImage for every rendered page.
     */
    private static final float PAGE_SCALE = 2.0f;

    private Content content;
    private MuPDFCore core;
    private Bookmark bookmark;
    private ImageView ivPage;
    private TextView tvPageNo;
    private TextToSpeech tts;
    /**
     * currentPage is zero-based. pageCount is set once in onCreate and stays 0 if the document
     * could not be opened.
     */
    private int currentPage, pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reader);
        showBackButton(true);
        // The Content arrives as a Serializable extra under the key "Serializable", and the file's
        // path comes from the Intent's data uri.
        content = (Content) getIntent().getSerializableExtra("Serializable");
        setTitle(content.getTitle());
        // Demo content passes a null token, so decrypt returns the file bytes unchanged. For other
        // content decrypt skips the IV header, and it returns null if reading or decryption fails.
        byte[] data = EncryptionUtils.decrypt(getIntent().getData().getPath(), content.isDemo() ? null : content.getEToken());
        try {
            // Any exception from opening the document or counting its pages is only printed. The
            // check below catches that case, because core is then null or pageCount is still 0.
            core = new MuPDFCore(data, "application/pdf");
            pageCount = core.countPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either outcome ends the activity before any view or listener is wired, so the methods
        // below work with an open core that has at least one page.
        if (core == null || pageCount == 0) {
            Util.showToastMessage(AppLabels.ErrorBookNotOpen);
            finish();
            return;
        }
        ivPage = findViewById(R.id.ivPage);
        tvPageNo = findViewById(R.id.tvPageNo);
        // At either end these buttons pass a page out of range, which showPage clamps back; the
        // buttons are also disabled there.
        findViewById(R.id.previousView).setOnClickListener(v -> showPage(currentPage - 1));
        findViewById(R.id.nextView).setOnClickListener(v -> showPage(currentPage + 1));
        bookmark = BookmarkDAO.getBookmark(content);
        // Resumes at the saved CurrentIndex. An index past the end, such as 50 in a 30-page book,
        // clamps to the last page, index 29.
        showPage(bookmark.getCurrentIndex());
    }

    private void showPage(int page) {
        // Clamps into 0..pageCount-1: with 10 pages, -1 becomes 0 and 12 becomes 9.
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        // Stops any speech of the previous page before the new one is shown.
        if (tts != null)
            tts.stop();
        ivPage.setImageBitmap(core.getPageImage(currentPage, PAGE_SCALE));
        // The label is one-based: index 0 of a 12-page book shows "1 / 12".
        tvPageNo.setText((currentPage + 1) + " / " + pageCount);
        findViewById(R.id.previousView).setEnabled(currentPage > 0);
        findViewById(R.id.nextView).setEnabled(currentPage < pageCount - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ALOUD, 0, "").setIcon(android.R.drawable.ic_lock_silent_mode_off)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Clipboards belong to a logged-in user on a registered device, as in MainActivity.
        if (AppGlobals.isLoggedIn && !AppGlobals.isLibraryLocked)
            menu.add(0, MENU_CLIPBOARD, 0, AppLabels.Select_Clipboard).setIcon(android.R.drawable.ic_menu_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == MENU_ALOUD) {
            readAloud();
        } else if (item.getItemId() == MENU_CLIPBOARD) {
            // The dialog reports the chosen clipboard back through onClipboardPageAdd, which this
            // activity implements.
            CBSelectionDialog.getInstance(null).show(getSupportFragmentManager(), CBSelectionDialog.TAG);
        }
        return true;
    }

    /**
     * A tap while speaking stops. The engine, language and rate come from the saved AloudSettings.
     */
    private void readAloud() {
        // Once an engine exists, a tap toggles it: it stops while speaking and otherwise speaks
        // the current page again on the same engine.
        if (tts != null) {
            if (tts.isSpeaking())
                tts.stop();
            else
                speakPage();
            return;
        }
        final AloudSettings settings = AppPreferences.getInstance().getAloudSettings();
        // The listener receives the init status later. On failure tts is reset to null, so the
        // next tap tries to create an engine again.
        tts = new TextToSpeech(this, status -> {
            if (status != TextToSpeech.SUCCESS) {
                Util.showToastMessage(AppLabels.Read_aloud_start_error_message);
                tts = null;
                return;
            }
            // The Locale is built from the saved language code. Missing voice data or an
            // unsupported language shuts the engine down and clears tts, so the next tap starts
            // over.
            int result = tts.setLanguage(new Locale(settings.getLanguage()));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Util.showAlertMessage(AppLabels.Read_aloud_voice_data_error_message);
                tts.shutdown();
                tts = null;
                return;
            }
            tts.setSpeechRate(settings.getSpeechRate());
            speakPage();
        }, settings.getTtsEngine());
    }

    private void speakPage() {
        // The page text comes back through a callback, so tts is checked again there; it may have
        // been cleared by onDestroy or by a failed init in the meantime.
        ReaderUtils.Companion.getPageText(core, currentPage, pageText -> {
            if (tts != null) {
                List<String> parts = ReaderUtils.Companion.getPageTextList(pageText);
                for (int i = 0; i < parts.size(); i++) {
                    // The first part flushes anything still queued and later parts are appended,
                    // so the page plays in order with utterance ids "page0", "page1" and so on.
                    // The first ERROR stops queueing the remaining parts.
                    if (tts.speak(parts.get(i), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "page" + i) == TextToSpeech.ERROR) {
                        Util.showToastMessage(AppLabels.Read_aloud_start_error_message);
                        break;
                    }
                }
            }
            // The Kotlin callback type returns Unit, which a Java lambda must supply explicitly.
            return Unit.INSTANCE;
        });
    }

    /**
     * Called by CBSelectionDialog. The clipboard's own page limit is the user's
     * ClipboardPageCountLimit; the pages taken from one (non-demo) book across all clipboards are
     * limited by the content's ClipboardLimit.
     */
    @Override
    public void onClipboardPageAdd(final int clipboardId, int maxIndex, boolean addToStart) {
        // Example: with a limit of 20, a maxIndex of 20 shows the message with "##" replaced by 20
        // and adds nothing.
        int pageLimit = AppGlobals.userBasicInfo.getClipboardPageCountLimit();
        if (maxIndex >= pageLimit) {
            Util.showAlertMessage(AppLabels.Page_Limit_Within_Each_Clipboard_Message.replace("##", String.valueOf(pageLimit)));
            return;
        }
        int bookLimit = content.getClipboardLimit();
        // Demo content, and a book limit of 0 or less, skip this check. Otherwise, with a limit of
        // 5 and 5 pages already stored for this content, the add is refused.
        if (!content.isDemo() && bookLimit > 0 && ClipboardDAO.getPageCountForContent(content.getId()) >= bookLimit) {
            Util.showAlertMessage(AppLabels.Maximum_CBPage_Limit_From_A_Book_Message.replace("##", String.valueOf(bookLimit)));
            return;
        }
        final CBPage page = new CBPage();
        page.setClipboardId(clipboardId);
        page.setContentId(content.getId());
        page.setDemo(content.isDemo());
        page.setPageNo(currentPage);
        // Adding to the start gives display order 0, and adding at the end uses maxIndex as the
        // new page's order.
        page.setDisplayOrder(addToStart ? 0 : maxIndex);
        page.setAddToStart(addToStart);
        // A non-null message is shown as an alert and ends the flow. Only when it is null is the
        // page image saved, the clipboards fetched again and the confirmation dialog shown.
        ClipboardModel.addClipboardPage(clipboardId, page, (message, response) -> {
            if (message != null) {
                Util.showAlertMessage(message);
                return;
            }
            ClipboardModel.getInstance().SaveImageFromReader(content, page);
            ClipboardModel.fetchClipboard(0, null);
            new MaterialAlertDialogBuilder(this)
                    .setMessage(AppLabels.Page_Added_To_Clipboard)
                    .setPositiveButton(AppLabels.OK, null)
                    .setNegativeButton(AppLabels.Go_To_Clipboard, (dialog, which) -> openClipboard(clipboardId))
                    .show();
        });
    }

    private void openClipboard(int clipboardId) {
        Intent intent = new Intent(this, ClipboardActivity.class);
        intent.putExtra(ClipboardDAO.CLIPBOARD_ID, clipboardId);
        // Looks the clipboard up by id to pass its name along, and "Parent" names this activity
        // for the clipboard screen.
        intent.putExtra(ClipboardDAO.CLIPBOARD_NAME, ClipboardDAO.getClipboard(clipboardId).getClipboardName());
        intent.putExtra("Parent", ReaderActivity.class.getName());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bookmark is null when onCreate ended early. Nothing is written or synced when the page
        // still matches the stored index.
        if (bookmark != null && bookmark.getCurrentIndex() != currentPage) {
            bookmark.setCurrentIndex(currentPage);
            bookmark.setLastUpdatedOn(Util.getCurrentUTCDate());
            bookmark.setStatus(-1);
            BookmarkDAO.insertBookmark(bookmark);
            BookmarkModel.syncBookmark();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting the engine down and clearing tts makes a late page-text callback in speakPage
        // skip speaking.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // core is null here when opening failed in onCreate.
        if (core != null)
            core.onDestroy();
    }
}

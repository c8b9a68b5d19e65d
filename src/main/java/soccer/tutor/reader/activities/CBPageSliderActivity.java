/*
 * Shows the pages of one clipboard in a swipeable image viewer. An overlay gives the page number,
 * notes and previous/next controls, and a settings popup lets the user add or edit notes, delete a
 * page, return for reordering or open the page's publication. The intent supplies the clipboard
 * name, ID and starting page. Pages are loaded into the pages list, and currentPage is the shared
 * index that every action reads. Each page change updates the overlay and, if the full image file
 * is missing, asks ClipboardModel to create it. The saved-image broadcast then rebuilds the
 * viewer.
 */
package soccer.tutor.reader.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.clipboard.CBActions;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.CBActionItem;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.CBActionPopup;
import soccer.tutor.reader.widget.ProgressDialog;
import soccer.tutor.reader.widget.imageviewer.ImageDataSet;
import soccer.tutor.reader.widget.imageviewer.ImageViewer;
import soccer.tutor.reader.widget.imageviewer.ImageViewerView;

public class CBPageSliderActivity extends BaseCompatActivity {

    /**
     * Kept in the same order as the URL list given to the viewer, so viewer positions index
     * straight into it.
     */
    private ArrayList<CBPage> pages = new ArrayList<>();
    private ImageViewerView imageView;
    private RelativeLayout rootContainer;
    private ImageOverlayView overlayView;
    private String clipboardName;
    /**
     * currentPage is a zero-based index into pages. The intent's PAGE_NO defaults to 0.
     */
    private int clipboardId, currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseCompatActivity.setContentView, so the toolbar and ivSettings exist
        // before initialize runs.
        setContentView(R.layout.act_clipboard_page_slider);

        initialize();
    }

    private void initialize() {
        showBackButton(true);
        rootContainer = findViewById(R.id.rootContainer);

        ivSettings.setVisibility(View.VISIBLE);

        clipboardName = getIntent().getStringExtra(ClipboardDAO.CLIPBOARD_NAME);
        clipboardId = getIntent().getIntExtra(ClipboardDAO.CLIPBOARD_ID, 0);
        currentPage = getIntent().getIntExtra(ClipboardDAO.PAGE_NO, 0);

        pages.clear();
        // If the clipboard has no pages, the list is empty and the change listener below does
        // nothing.
        pages.addAll(ClipboardDAO.getClipboardPages(clipboardId));

        setTitle(clipboardName);
        setImageViewerView(false);
        setSettingActionMenus();
        setSlideButtons();
    }

    /**
     * Rebuilds the viewer from scratch each time. A refresh keeps the overlay's previous
     * visibility, while the first build starts it GONE. The progress view shown by createPageImage
     * is hidden here.
     */
    private void setImageViewerView(boolean isRefresh) {
        int visibility = View.GONE;
        if (overlayView != null && isRefresh)
            visibility = overlayView.getVisibility();

        hideProgress();
        // The old viewer is removed before the new one is added, so the container holds only one
        // viewer.
        rootContainer.removeAllViews();

        overlayView = new ImageOverlayView(CBPageSliderActivity.this);
        imageView = new ImageViewer.Builder<>(CBPageSliderActivity.this, getPageImages()).setOverlayView(overlayView).setStartPosition(currentPage).setImageChangeListener(new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                if (pages.size() > 0) {
                    // The position is zero-based but shown one-based: position 2 with 5 pages
                    // reads "3 / 5".
                    String pageIndicatorText = String.format("%d / %d", (position + 1), pages.size());
                    overlayView.setPageNotes(pages.get(position).getNotes());
                    overlayView.setPageNavigationIndicator((position + 1), pages.size());
                    overlayView.setPageIndicator(pageIndicatorText);
                    // Stored before createPageImage so that later popup actions work on the page
                    // being shown.
                    currentPage = position;
                    createPageImage(pages.get(position));
                }
            }
        }).getImageViewerView();

        overlayView.setVisibility(visibility);
        rootContainer.addView(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no other handler sees menu selections.
        return true;
    }

    private void setSlideButtons() {
        findViewById(R.id.previousView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the viewer for the page before currentPage. currentPage itself changes only
                // when the change listener fires.
                imageView.setStartPosition(currentPage - 1);
            }
        });

        findViewById(R.id.nextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.setStartPosition(currentPage + 1);
            }
        });
    }

    private void setSettingActionMenus() {
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on each click, so the note item reflects whether the current
                // page has notes at that moment.
                CBActionPopup.getInstance(CBPageSliderActivity.this).setActionItem(getNoteActionItem()).setActionItem(new CBActionItem(CBActions.REORDER, AppLabels.ArrangePageOrder, R.drawable.ic_svg_arrange_order)).setActionItem(new CBActionItem(CBActions.DELETE, AppLabels.Remove_Page, R.drawable.ic_svg_remove_page)).setActionItem(new CBActionItem(CBActions.CLICK, AppLabels.Go_To_Publication, R.drawable.ic_svg_publication)).setActionItemListener(new CBActionPopup.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(CBActionItem item) {
                        handleItemAction(item.getAction());
                    }
                }).showPopup(view);
            }
        });
    }

    private void handleItemAction(CBActions action) {
        switch (action) {
            case ADD:
            case EDIT:
                // ADD and EDIT share one dialog. It prefills any existing notes and picks its
                // title by whether they are empty.
                showPageNotesDialog();
                break;
            case REORDER:
                // No reordering happens here. The activity finishes with RESULT_OK so its caller
                // can act on it.
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
            case DELETE:
                showPageDeleteAlert();
                break;
            case CLICK:
                goToPublication();
                break;
        }
    }

    private void goToPublication() {
        CBPage pageInfo = pages.get(currentPage);
        Product product = ProductDAO.getClipboardProduct(pageInfo.getContentId(), pageInfo.getContentClass());
        Bookmark bookmark = BookmarkDAO.getBookmark(product);
        // The page number is stored as the bookmark's current index and saved before openReader
        // runs.
        bookmark.setCurrentIndex(pageInfo.getPageNo());
        bookmark.setStatus(-1);
        BookmarkDAO.insertBookmark(bookmark);
        Util.openReader(product);
    }

    private void showPageNotesDialog() {
        String notes = pages.get(currentPage).getNotes();
        boolean isEdit = !TextUtils.isEmpty(notes);

        View dialogView = getLayoutInflater().inflate(R.layout.cv_dialog_multi_line_input, null);
        EditText etInputText = dialogView.findViewById(R.id.etInputText);
        etInputText.setHint(AppLabels.Notes_Placeholder);
        etInputText.setText(notes);

        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity()).setTitle(isEdit ? AppLabels.Edit_Notes : AppLabels.Add_Page_Notes).setCancelable(true).setView(dialogView).setPositiveButton(AppLabels.Save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addUpdatePageNotes(etInputText.getText().toString());
                dialog.dismiss();
            }
        }).show();
    }

    private void addUpdatePageNotes(String notes) {
        // The note is set on the page before the server call. If the call returns a reason, the
        // earlier note is put back.
        final String oldNotes = pages.get(currentPage).getNotes();
        pages.get(currentPage).setNotes(notes);
        ProgressDialog.showDialog();
        ClipboardModel.addUpdatePageNotes(pages.get(currentPage), new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String reason, Response response) {
                ProgressDialog.hideDialog();
                if (!TextUtils.isEmpty(reason)) {
                    Util.showToastMessage(reason);
                    pages.get(currentPage).setNotes(oldNotes);
                } else if (response != null && response.isSuccessful() && imageView != null) {
                    // On success the overlay shows the new note and the viewer is told its data
                    // changed.
                    overlayView.setPageNotes(pages.get(currentPage).getNotes());
                    imageView.notifyDataSetChanged();
                }
            }
        });
    }

    private void showPageDeleteAlert() {
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity()).setTitle(AppLabels.Remove_Page).setMessage(AppLabels.Clipboard_Page_Delete_Confimation_Message).setCancelable(false).setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deletePage();
            }
        }).show();
    }

    private void deletePage() {
        ProgressDialog.showDialog();
        ClipboardModel.deletePage(pages.get(currentPage), new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String reason, Response response) {
                ProgressDialog.hideDialog();
                if (!TextUtils.isEmpty(reason)) {
                    Util.showToastMessage(reason);
                } else if (response.isSuccessful() && imageView != null) {
                    handleDeletePageIndex();
                }
            }
        });
    }

    private void handleDeletePageIndex() {
        // Removes by index. Example: with 3 pages and currentPage 2, the size becomes 2, so the
        // check below drops currentPage to 1. Deleting the middle page instead keeps index 1,
        // which now holds the former third page.
        pages.remove(currentPage);
        if (pages.size() == 0) {
            onBackPressed();
            return;
        }
        // keep the index inside the list after the last page was removed
        if (currentPage >= pages.size() && currentPage > 0)
            currentPage--;

        // Gives the viewer the shortened URL list and positions it at the adjusted index.
        imageView.setUrls(new ImageDataSet<>(getPageImages()), currentPage);
    }

    /**
     * The popup's first item switches between add and edit depending on whether the current page's
     * notes are empty.
     */
    private CBActionItem getNoteActionItem() {
        CBPage pageInfo = pages.get(currentPage);
        CBActions note = TextUtils.isEmpty(pageInfo.getNotes()) ? CBActions.ADD : CBActions.EDIT;

        String title = TextUtils.isEmpty(pageInfo.getNotes()) ? AppLabels.Add_Notes : AppLabels.Edit_Notes;
        int icon = TextUtils.isEmpty(pageInfo.getNotes()) ? R.drawable.ic_svg_add_notes : R.drawable.ic_edit;
        return new CBActionItem(note, title, icon);
    }

    /**
     * Uses the full page image when its file exists and falls back to the thumbnail path
     * otherwise. It returns one file URI string per page, in list order.
     */
    private List<String> getPageImages() {
        List<String> items = new ArrayList<>();
        for (CBPage page : pages) {
            if (Util.isFileExists(page.getImagePath()))
                items.add(Uri.fromFile(new File(page.getImagePath())).toString());
            else
                items.add(Uri.fromFile(new File(page.getImageThumb())).toString());
        }
        return items;
    }

    /**
     * A render starts only when the full image is absent. The progress view stays up until
     * setImageViewerView hides it after the save broadcast.
     */
    private void createPageImage(CBPage pageInfo) {
        if (!Util.isFileExists(pageInfo.getImagePath())) {
            showProgress();
            Product product = ProductDAO.getClipboardProduct(pageInfo.getContentId(), pageInfo.getContentClass());
            ClipboardModel.getInstance().SaveImageFromReader(product, pageInfo);
        }
    }

    public void showProgress() {
        findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvMessage)).setText(AppLabels.Loading);
    }

    public void hideProgress() {
        findViewById(R.id.progressView).setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // D-pad left and right mirror the previous and next buttons, and the event still passes to
        // super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            imageView.setStartPosition(currentPage - 1);
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            imageView.setStartPosition(currentPage + 1);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object eventObject) {
        super.onBroadcastReceive(event, eventObject);
        // Rebuilds the viewer so the newly saved file replaces the thumbnail, keeping currentPage
        // and the overlay's visibility.
        if (event == BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED) {
            setImageViewerView(true);
        }
    }

    /**
     * Drawn over the viewer. It inflates cv_cb_image_overlay into itself and offers setters that
     * the change listener calls.
     */
    private class ImageOverlayView extends RelativeLayout {
        private MaterialButton btnPageIndicator, btnPrevious, btnNext;
        private TextView tvPageNotes;
        private CardView cvRoot;

        public ImageOverlayView(Context context) {
            super(context);
            init();
        }

        public ImageOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        public void setPageNotes(String text) {
            // Empty or null notes hide the notes card entirely.
            cvRoot.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            tvPageNotes.setText(text);
        }

        public void setPageIndicator(String text) {
            this.btnPageIndicator.setText(text);
        }

        /**
         * Takes a one-based position. With 5 pages, position 1 hides previous, position 5 hides
         * next, and position 3 shows both. With a single page both are hidden, and INVISIBLE keeps
         * their space.
         */
        public void setPageNavigationIndicator(int position, int count) {
            this.btnPrevious.setVisibility(count == 1 || position == 1 ? INVISIBLE : VISIBLE);
            this.btnNext.setVisibility(count == 1 || position == count ? INVISIBLE : VISIBLE);
        }

        private void init() {
            View view = inflate(getContext(), R.layout.cv_cb_image_overlay, this);
            btnPageIndicator = view.findViewById(R.id.btnPageIndicator);
            btnPrevious = view.findViewById(R.id.btnPrevious);
            btnNext = view.findViewById(R.id.btnNext);
            tvPageNotes = view.findViewById(R.id.tvPageNotes);
            cvRoot = view.findViewById(R.id.cvRoot);
        }
    }
}

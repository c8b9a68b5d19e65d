/*
 * Shows the pages of one clipboard in a list or a grid, and lets the user add notes to pages,
 * remove pages, drag pages into a new order and open a page in the slider. Whenever the page set
 * may have changed, setClipboardPageList reloads the shared pages list from ClipboardDAO and
 * rebuilds the adapter, touch helper and layout manager. Server work goes through ClipboardModel
 * callbacks, and each one ends by rebuilding the list. The reorder path runs in a fixed order:
 * reorderPage, then fetchClipboard, then actionOnReorder. The String action passed along this
 * chain decides whether the screen is rebuilt or closed at the end.
 */
package soccer.tutor.reader.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.clipboard.CBActions;
import soccer.tutor.reader.clipboard.CBPageGridAdapter;
import soccer.tutor.reader.clipboard.CBPageListAdapter;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.clipboard.IDragListEventListener;
import soccer.tutor.reader.clipboard.ItemMoveCallback;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.CBActionItem;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.ViewMode;
import soccer.tutor.reader.reader.ReaderActivity;
import soccer.tutor.reader.retrofit.requests.CBPageReorderRequest;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.CBActionPopup;
import soccer.tutor.reader.widget.ProgressDialog;

public class ClipboardActivity extends BaseCompatActivity implements IDragListEventListener {

    /**
     * Request code for the slider launch; onActivityResult rebuilds the list only for results
     * carrying this code.
     */
    public int REQUEST_CODE_SLIDER=245;
    /**
     * Action tokens carried through reorderPage, fetchClipboard and actionOnReorder.
     * ACTION_CHANGE_VIEW ends in a list rebuild, and ACTION_BACK ends in onBackPressed.
     */
    public String ACTION_CHANGE_VIEW="change_view";
    public String ACTION_BACK="back";
    private String clipboardName,parent;
    private int clipboardId;
    /**
     * The single list instance is handed to whichever adapter is built. It is cleared and refilled
     * in place, never replaced, and reorderPage reads the page order from it.
     */
    private ArrayList<CBPage> pages = new ArrayList<CBPage>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private View llNoPageFound;
    private TextView tvNoPageFoundDesc,tvNoPageFound,tvPageCount,tvAlert;
    private RecyclerView recyclerView;
    /**
     * Current mode. setClipboardPageList applies it to each newly built adapter, so the mode
     * survives a rebuild.
     */
    private ViewMode viewMode=ViewMode.VIEW;
    /**
     * Only one touch helper is attached at a time. setClipboardPageList detaches the old one
     * before it creates a new one.
     */
    private ItemTouchHelper touchHelper= null;
    private CBPageListAdapter pageListAdapter;
    private CBPageGridAdapter pageGridAdapter;
    private ItemMoveCallback itemMoveCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clipboard_page_list);
        initialize();
    }

    private void initialize() {
        showBackButton(true);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        llNoPageFound = findViewById(R.id.llNoPageFound);
        recyclerView = findViewById(R.id.recyclerView);
        tvNoPageFoundDesc = findViewById(R.id.tvNoPageFoundDesc);
        tvNoPageFound = findViewById(R.id.tvNoPageFound);
        tvPageCount = findViewById(R.id.tvPageCount);
        tvAlert= findViewById(R.id.tvAlert);
        tgGridList.setBackground(ContextCompat.getDrawable(this, R.drawable.tg_btn_grid_list));
        tgGridList.setVisibility(View.VISIBLE);
        tgGridList.setChecked(AppGlobals.isClipboardPageListView);
        tvMenu1.setVisibility(View.VISIBLE);
        tvMenu1.setText(AppLabels.Edit);
        tvMenu2.setText(AppLabels.Finish);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        clipboardName = getIntent().getStringExtra(ClipboardDAO.CLIPBOARD_NAME);
        // The id defaults to 0 when the extra is missing, and that id is then used for every DAO
        // and server call.
        clipboardId = getIntent().getIntExtra(ClipboardDAO.CLIPBOARD_ID, 0);
        parent=getIntent().getStringExtra("Parent");
        setTitle(clipboardName);
        tvAlert.setText(AppLabels.Clipboard_Page_Arrange_Message);
        setClipboardPageList();
        setClickListeners();
    }

    private void setClickListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the clipboard from the server and then rebuilds the list
                // from the DAO.
                fetchClipboard(ACTION_CHANGE_VIEW);
            }
        });
        tgGridList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The global list/grid preference is written before the rebuild, because
                // setClipboardPageList reads it to choose the adapter. Whether the user saves or
                // discards in the alert, both paths end in ACTION_CHANGE_VIEW and so rebuild with
                // the new layout.
                AppGlobals.isClipboardPageListView=isChecked;
                setViewMode(ViewMode.VIEW);
                if(!isListReordered()) {
                    setClipboardPageList();
                }else{
                    showReorderDiscardAlert(ACTION_CHANGE_VIEW);
                }
            }
        });
        tvMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewMode(ViewMode.EDIT);
            }
        });
        tvMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isListReordered()) {
                    // The switch back to VIEW happens at once; it does not wait for the reorder
                    // request. The list is rebuilt later, when the fetch that follows a successful
                    // save completes.
                    reorderPage(ACTION_CHANGE_VIEW);
                }
                setViewMode(ViewMode.VIEW);
            }
        });
    }

    /**
     * Toggles Edit/Finish/alert visibility and turns pull-to-refresh off while editing. In grid
     * mode it also turns long-press dragging on for EDIT. In list mode long-press dragging stays
     * off, and drags start only through startDrag.
     */
    private void setViewMode(ViewMode viewMode) {
        tvMenu1.setVisibility((viewMode==ViewMode.EDIT)?View.GONE:View.VISIBLE);
        tvMenu2.setVisibility((viewMode==ViewMode.EDIT)?View.VISIBLE:View.GONE);
        tvAlert.setVisibility((viewMode==ViewMode.EDIT)?View.VISIBLE:View.GONE);
        this.viewMode=viewMode;
        swipeRefreshLayout.setEnabled(viewMode!=ViewMode.EDIT);
        // The global flag picks which adapter gets the new mode. If the list flag is set but the
        // list adapter is null, the grid branch is tried instead.
        if(AppGlobals.isClipboardPageListView && pageListAdapter!=null) {
            pageListAdapter.setViewMode(viewMode);
        }else if(pageGridAdapter!=null){
            itemMoveCallback.setLongPressDragEnabled((viewMode==ViewMode.EDIT));
            pageGridAdapter.setViewMode(viewMode);
        }
    }

    private void setClipboardPageList() {
        // Reloads pages from the local DAO, so any unsaved drag order is dropped here. The old
        // adapter and touch helper are detached before the new pair is built for the current
        // layout.
        pages.clear();
        pages.addAll(ClipboardDAO.getClipboardPages(clipboardId));
        setPageCountView();
        showNoPageFoundView();
        recyclerView.removeAllViews();
        recyclerView.setAdapter(null);
        if(touchHelper!=null) touchHelper.attachToRecyclerView(null);
        pageListAdapter=null;
        pageGridAdapter=null;
        if(AppGlobals.isClipboardPageListView) {
            pageListAdapter = new CBPageListAdapter(ClipboardActivity.this, pages, this);
            ItemTouchHelper.Callback callback = itemMoveCallback = new ItemMoveCallback(pageListAdapter);
            // The list layout never uses long-press dragging. The grid layout below enables it
            // whenever the mode is not VIEW.
            itemMoveCallback.setLongPressDragEnabled(false);
            pageListAdapter.setViewMode(viewMode);
            this.touchHelper = new ItemTouchHelper(callback);
            recyclerView.setAdapter(pageListAdapter);
        } else {
            pageGridAdapter = new CBPageGridAdapter(ClipboardActivity.this, pages, this);
            ItemTouchHelper.Callback callback=itemMoveCallback = new ItemMoveCallback(pageGridAdapter);
            itemMoveCallback.setLongPressDragEnabled((viewMode!=ViewMode.VIEW));
            pageGridAdapter.setViewMode(viewMode);
            recyclerView.setAdapter(pageGridAdapter);
            this.touchHelper = new ItemTouchHelper(callback);
        }
        touchHelper.attachToRecyclerView(recyclerView);
        // The layout manager is set last, after the adapter. This gives a linear list or a grid
        // whose span count depends on the device width.
        setLayoutManager();
    }

    private void setPageCountView() {
        // A size above 1 uses the plural label and any other size uses the singular. For example,
        // 3 gives "3 " + ItemsString, while 1 and 0 give "1 " + ItemString and "0 " + ItemString.
        String countSingle=pages.size()+" "+AppLabels.ItemString;
        String countLabel=(pages.size()>1)?pages.size()+" "+AppLabels.ItemsString:countSingle;
        tvPageCount.setText(countLabel);
    }

    private void showNoPageFoundView() {
        // The empty view is hidden first and shown only for zero pages. Showing it also disables
        // the Edit button and the grid/list toggle.
        llNoPageFound.setVisibility(View.GONE);
        if(pages.size()==0) {
            llNoPageFound.setVisibility(View.VISIBLE);
            tvNoPageFound.setText(AppLabels.No_Pages_Found);
            tvNoPageFoundDesc.setText(AppLabels.No_Clipboard_Message);
            tvMenu1.setEnabled(false);
            tgGridList.setEnabled(false);
        }
    }

    @Override
    public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        if(touchHelper!=null){
            touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        CBPage cbPage=(CBPage)item;
        if(AppGlobals.isClipboardPageListView){
            onListItemClick(view,cbPage,position);
        }else{
            onGridItemClick(view,cbPage,position);
        }

    }

    private void onListItemClick(View view, CBPage cbPage, int position) {

        // The view's tag says which part was tapped. The more-options tag opens a popup with two
        // actions: add or edit notes, and remove page. Any other tag opens the slider at that
        // position.
        if(view.getTag().equals(CBActions.MORE_OPTION)) {
            CBActionPopup.getInstance(ClipboardActivity.this).setActionItem(getNoteActionItem(cbPage))
                    .setActionItem(new CBActionItem(CBActions.DELETE, AppLabels.Remove_Page, R.drawable.ic_svg_remove_page))
                    .setActionItemListener(new CBActionPopup.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(CBActionItem actionItem) {
                            handleItemAction(actionItem.getAction(),cbPage);
                        }
                    }).showPopup(view);
        }else {
            goToPageSlider(position);
        }

    }

    private void handleItemAction(CBActions action,CBPage cbPage) {
        // ADD and EDIT both open the same notes dialog, and the dialog picks its title from the
        // existing notes. DELETE asks for confirmation, and any other action is ignored.
        switch (action){
            case ADD:
            case EDIT:
                showPageNotesDialog(cbPage);
                break;
            case DELETE:
                showPageDeleteAlert(cbPage);
                break;
        }
    }

    private void showPageNotesDialog(CBPage cbPage) {
        // Non-empty notes make the dialog an edit dialog; this changes only its title. The dialog
        // has no cancel button, but it can be dismissed because it is cancelable.
        final boolean isEditMode=!TextUtils.isEmpty(cbPage.getNotes());
        View view=getLayoutInflater().inflate(R.layout.cv_dialog_multi_line_input,null);
        EditText etInputText=view.findViewById(R.id.etInputText);
        etInputText.setHint(AppLabels.Notes_Placeholder);
        etInputText.setText(cbPage.getNotes());
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity());
        builder.setTitle((isEditMode)?AppLabels.Edit_Page_Notes:AppLabels.Add_Page_Notes)
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(AppLabels.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The old text is kept so that addUpdatePageNotes can put it back if the
                        // request fails.
                        String oldNotes = cbPage.getNotes();
                        cbPage.setNotes(etInputText.getText().toString());
                        addUpdatePageNotes(cbPage, oldNotes);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void addUpdatePageNotes(CBPage cbPage, String oldNotes) {
        // The progress dialog covers the request and is hidden on every completion. On success the
        // list is rebuilt from the DAO.
        ProgressDialog.showDialog();
        ClipboardModel.addUpdatePageNotes(cbPage, new ClipboardModel.IOnCompletionListener(){
            @Override
            public void onCompletion(String error, Response response) {
                ProgressDialog.hideDialog();
                if(!TextUtils.isEmpty(error)){
                    // If the request fails, the local notes are restored to their earlier text.
                    cbPage.setNotes(oldNotes);
                    Util.showToastMessage(error);
                }else if(response!=null && response.isSuccessful()){
                    setClipboardPageList();
                }
            }
        });
    }
    private void showPageDeleteAlert(CBPage cbPage) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity());
        // The alert cannot be dismissed by tapping outside, so the user must pick Cancel or OK.
        // Only OK goes on to deletePage.
        builder.setTitle(AppLabels.Remove_Page)
                .setMessage(AppLabels.Clipboard_Page_Delete_Confimation_Message)
                .setCancelable(false)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(AppLabels.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deletePage(cbPage);
            }
        }).show();
    }

    private void deletePage(CBPage cbPage) {
        // On success the list is reloaded from the DAO, which updates the count and the empty
        // view. On error only a toast is shown.
        ProgressDialog.showDialog();
        ClipboardModel.deletePage(cbPage, new ClipboardModel.IOnCompletionListener(){
            @Override
            public void onCompletion(String error, Response response) {
                ProgressDialog.hideDialog();
                if(!TextUtils.isEmpty(error)){
                    Util.showToastMessage(error);
                }else  if(response!=null && response.isSuccessful()){
                    setClipboardPageList();
                }
            }
        });
    }

    private void onGridItemClick(View view, CBPage cbPage, int position) {
        // Grid cells report a tag: CLICK opens the slider and DELETE asks for confirmation. Any
        // other tag does nothing.
        if(view.getTag().equals(CBActions.CLICK)) {
            goToPageSlider(position);
        }else if(view.getTag().equals(CBActions.DELETE)) {
            showPageDeleteAlert(cbPage);
        }
    }

    private void goToPageSlider(int position) {
        // The slider gets the clipboard id, the name and the tapped adapter position as the start
        // page. It is started for a result so that onActivityResult can refresh this screen.
        Intent intent=new Intent();
        intent.setClass(ClipboardActivity.this,CBPageSliderActivity.class);
        intent.putExtra(ClipboardDAO.CLIPBOARD_ID,clipboardId);
        intent.putExtra(ClipboardDAO.CLIPBOARD_NAME,clipboardName);
        intent.putExtra(ClipboardDAO.PAGE_NO,position);
        startActivityForResult(intent,REQUEST_CODE_SLIDER);
    }

    private CBActionItem getNoteActionItem(CBPage cbPage){
        // Empty or null notes give the ADD action with the add-notes label and icon. Otherwise the
        // EDIT action is used.
        CBActions action=TextUtils.isEmpty(cbPage.getNotes())?CBActions.ADD:CBActions.EDIT;
        String title=TextUtils.isEmpty(cbPage.getNotes())?AppLabels.Add_Notes:AppLabels.Edit_Notes;
        int icon=TextUtils.isEmpty(cbPage.getNotes())?R.drawable.ic_svg_add_notes:R.drawable.ic_edit;
        return new CBActionItem(action,title,icon);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout manager is rebuilt so that the grid span count follows the new screen width
        // after rotation.
        setLayoutManager();
    }

    private void setLayoutManager() {
        if(AppGlobals.isClipboardPageListView){
            recyclerView.setLayoutManager(new LinearLayoutManager(ClipboardActivity.this));
        }else {
            // The span count is the device width divided by the image width, but at least 1. For
            // example, 1080 / 300 gives 3 columns, and an image wider than the screen gives 0,
            // which is raised to 1.
            int spanCount=Math.max(1,(Util.getDeviceWidth()/Util.getImageSize().getWidth()));
            recyclerView.setLayoutManager(new GridLayoutManager(ClipboardActivity.this,spanCount));
        }
    }

    private boolean isListReordered(){
        // Asks whichever adapter exists, checking the grid adapter first. It returns false when no
        // adapter has been built.
        if(pageGridAdapter!=null){
            return pageGridAdapter.isListReordered();
        }else if(pageListAdapter!=null){
            return pageListAdapter.isListReordered();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen directly unless the order was changed; then the save/discard
            // alert decides. The method returns true for every menu item.
            if(!isListReordered()) {
                onBackPressed();
            }else{
                showReorderDiscardAlert(ACTION_BACK);
            }
        }
        return  true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened from ReaderActivity (its class name in the "Parent" extra),
        // MainActivity is relaunched on the clipboard section before this activity finishes.
        if(TextUtils.equals(parent,ReaderActivity.class.getName())){
            navigateToClipboard();
        }
        finish();
    }

    private void navigateToClipboard() {
        // Broadcasts the move-to-clipboard event, then starts MainActivity through
        // makeRestartActivityTask. This clears the task and makes MainActivity its root, and the
        // "state" extra is passed along to it.
        AppGlobals.sendBroadcastEvent(BroadcastEvent.NEED_TO_MOVE_ON_CLIPBOARD,null);
        Intent intent = new Intent(ClipboardActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mainIntent.putExtra("state","sClipboard");
        startActivity(mainIntent);
    }

    private void showReorderDiscardAlert(final String action){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity());
        // The alert cannot be dismissed by tapping outside. Discard runs the pending action at
        // once, and because a rebuild reloads from the DAO, the dragged order is lost. Save sends
        // the order to the server first.
        builder.setTitle(AppLabels.ArrangePageOrder)
                .setMessage(AppLabels.Clipboard_Page_Reorder_Confirm_Message)
                .setCancelable(false)
                .setNegativeButton(AppLabels.No_Discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        actionOnReorder(action);
                    }
                }).setPositiveButton(AppLabels.Yes_Save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reorderPage(action);
            }
        }).show();
    }

    private void reorderPage(final String action){
        // The request is filled with page ids in the current order of pages, which is the order
        // left by dragging.
        CBPageReorderRequest pageReorderRequest=new CBPageReorderRequest();
        for(CBPage cbPage:pages){
            pageReorderRequest.setClipboardPageId(cbPage.getClipboardPageId());
        }
        ClipboardModel.reorderClipboardPage(clipboardId, pageReorderRequest, new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String error, Response response) {
                // On error only a toast is shown, and the pending action is not run, so a back
                // press or view change waits for the user to try again. On success the clipboard
                // is fetched before the action runs.
                if(!TextUtils.isEmpty(error)){
                    Util.showToastMessage(error);
                }else{
                    fetchClipboard(action);
                }
            }
        });
    }

    private void fetchClipboard(final String action){
        ClipboardModel.fetchClipboard(clipboardId, new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String error, Response response) {
                // The refresh spinner is stopped and the action runs on every completion, error or
                // not. The rebuild it triggers then reads whatever the DAO holds.
                swipeRefreshLayout.setRefreshing(false);
                actionOnReorder(action);
            }
        });
    }

    private void actionOnReorder(String action){
        // The token is compared by value. Any token other than the two known ones does nothing.
        if(action.equals(ACTION_BACK)){
            onBackPressed();
        }else if(action.equals(ACTION_CHANGE_VIEW)){
            setClipboardPageList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the returning activity puts this screen into EDIT mode, showing the
        // Finish button and the arrange message.
        if(resultCode==Activity.RESULT_OK) {
            viewMode=(resultCode==Activity.RESULT_OK)?ViewMode.EDIT:ViewMode.VIEW;
            setViewMode(viewMode);
        }
        // Any result for the slider request rebuilds the list, because pages may have changed
        // while the slider was open.
        if(requestCode==REQUEST_CODE_SLIDER){
            setClipboardPageList();
        }
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent broadcastEvent, Object obj) {
        super.onBroadcastReceive(broadcastEvent, obj);
        // A saved page image triggers a fetch and then a rebuild. The null check skips the event
        // until initialize has found the RecyclerView.
        if (broadcastEvent==BroadcastEvent.CLIPBOARD_PAGE_IMAGE_DID_SAVED&& recyclerView!=null) {
           fetchClipboard(ACTION_CHANGE_VIEW);
        }
    }
}

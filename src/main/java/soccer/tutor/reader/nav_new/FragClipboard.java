/*
 * Lists the user's clipboards from the local ClipboardDAO store in a RecyclerView, and offers
 * create, rename, delete and reorder through dialogs and a popup. A network fetch through the
 * ClipboardModel singleton runs when the view is created, on pull-to-refresh and after a
 * successful rename or delete. Its listener reloads the list from the DAO when data arrives,
 * refreshes rows as processing goes on, and hides the progress overlay once the last clipboard
 * sync is reported. setClipboardList is the one path that refills the shared clipboards list,
 * toggles the empty view and rebuilds the adapter; broadcasts, dialogs and the grid/list toggle
 * all lead into it.
 */
package soccer.tutor.reader.nav_new;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.ClipboardActivity;
import soccer.tutor.reader.clipboard.CBActions;
import soccer.tutor.reader.clipboard.CBAddDialog;
import soccer.tutor.reader.clipboard.CBListAdapter;
import soccer.tutor.reader.clipboard.CBListReorderDialog;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ClipboardDAO;
import soccer.tutor.reader.databinding.FragClipboardBinding;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.CBActionItem;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.CBActionPopup;

/**
 * bindings is null until onCreateView runs. Most helpers use it directly; only setClipboardList
 * checks it for null.
 */
public class FragClipboard extends BaseFragment
        implements CBListReorderDialog.ICBListReorderActionListener {

    public static String TAG = "Clipboard";
    private FragClipboardBinding bindings;
    private CBListAdapter adapter;
    /**
     * The same list instance is handed to the adapter. setClipboardList clears and refills it in
     * place, so the adapter sees the new contents through notifyDataSetChanged.
     */
    private ArrayList<Clipboard> clipboards = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // parent itself.
        bindings = DataBindingUtil.inflate(inflater,
                R.layout.frag_clipboard, parent, false);
        return bindings.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLanguageTranslation();

        bindings.tvNoClipboardFound.setText(AppLabels.No_Clipboard_Added);
        bindings.tvNoClipboardFoundDesc.setText(AppLabels.No_Clipboard_Message);
        bindings.btnNewClipboard.setText(AppLabels.New_Clipboard);

        // The layout manager is set before the adapter, so the first setClipboardList attaches to
        // a RecyclerView that is ready to lay out.
        setLayoutManager();
        // Shows the clipboards already stored locally at once, before the network fetch below
        // returns.
        setClipboardList();
        // If the shared model is still processing an earlier fetch, the overlay is shown again for
        // this new view.
        if(ClipboardModel.getInstance().isProcessing()) {
            showProgress();
        }
        getClipboardList();
        setEventListeners();
    }

    private void setLayoutManager() {
        // Phones always get one column, while tablets get 3 in landscape and 2 in portrait. For
        // example, a tablet in portrait gives spanCount 2, but with isClipboardListView true the
        // manager still uses 1.
        int spanCount = 1;
        int orientation = AppGlobals.getCurrentActivity().getResources().getConfiguration().orientation;
        if (Util.isTabletDevice() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 3;
        }
        if (Util.isTabletDevice() && orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 2;
        }
        GridLayoutManager manager = new GridLayoutManager(getContext(),
                AppGlobals.isClipboardListView ?  1 : spanCount);

        // Items never change the RecyclerView's own size, so it can skip measuring itself again on
        // data changes.
        bindings.recyclerView.setHasFixedSize(true);
        bindings.recyclerView.setNestedScrollingEnabled(false);
        bindings.recyclerView.setLayoutManager(manager);
    }

    private void setEventListeners() {
        bindings.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClipboardList();
            }
        });
        bindings.btnNewClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewClipboard();
            }
        });
    }

    /**
     * Offline this returns at once and stops a pull-to-refresh spinner started by the user.
     */
    private void getClipboardList() {
        if(!NetworkUtils.isConnected()) {
            bindings.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The overlay is skipped while the pull-to-refresh spinner is already showing, and when
        // the DAO reports zero pages without images.
        if(!bindings.swipeRefreshLayout.isRefreshing() && ClipboardDAO.getPagesWithoutImagesCount() != 0) {
            showProgress();
        }

        // The listener is registered on the singleton in the same chain, just before
        // fetchClipboards starts.
        ClipboardModel.getInstance().
                setClipboardDataProcessListener(new ClipboardModel.IClipboardDataProcessListener() {
            @Override
            public void dataFetchHandler() {
                // Stops the swipe spinner and rebuilds the list from the DAO.
                bindings.swipeRefreshLayout.setRefreshing(false);
                setClipboardList();
            }

            @Override
            public void dataProcessHandler(boolean isLastClipboardSyncDone) {
                // The overlay stays up until the model signals the last clipboard sync; earlier
                // calls only refresh the rows.
                if(isLastClipboardSyncDone) {
                    hideProgress();
                }

                // adapter stays null until the list has held at least one clipboard.
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }).fetchClipboards();
    }

    /**
     * Resets to the list state first, then switches to the empty state if there are no clipboards.
     * For example, size 0 shows the message and disables pull-to-refresh, while size 3 hides the
     * message and keeps refresh enabled.
     */
    private void showNoPageFoundView() {
        bindings.llNoClipboardFound.setVisibility(View.GONE);
        bindings.swipeRefreshLayout.setEnabled(true);
        if(clipboards.size() == 0) {
            bindings.swipeRefreshLayout.setEnabled(false);
            bindings.llNoClipboardFound.setVisibility(View.VISIBLE);
        }
    }

    private void setClipboardList() {
        // This method is reached from broadcasts and callbacks, which can arrive before the view
        // exists.
        if(bindings == null)
            return;

        // Refilling in place keeps the list reference the current adapter holds valid.
        clipboards.clear();
        clipboards.addAll(ClipboardDAO.getClipboards());

        showNoPageFoundView();
        if(bindings.recyclerView != null && clipboards.size() > 0) {
            // The old adapter is detached and a new one built, so the current isClipboardListView
            // flag, which is only passed in at construction, takes effect.
            bindings.recyclerView.setAdapter(null);
            adapter = new CBListAdapter(getContext(), clipboards,
                    new IItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    Clipboard clipboard = (Clipboard) data;
                    // A tapped view tagged CBActions.MORE_OPTION opens the action popup; any other
                    // tapped view in the row opens the clipboard.
                    if(view.getTag().equals(CBActions.MORE_OPTION)) {
                        showMoreOption(view, clipboard);
                    } else {
                        goToClipboard(clipboard);
                    }
                }
            }, AppGlobals.isClipboardListView);
            bindings.recyclerView.setAdapter(adapter);
        } else if(adapter != null) {
            // The emptied list is shared with the old adapter, which has to drop its rows.
            adapter.notifyDataSetChanged();
        }
    }

    private void goToClipboard(Clipboard clipboard) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ClipboardActivity.class);
        // The clipboard is passed by its id and name under the DAO's key constants, plus this
        // activity's class name under "Parent".
        intent.putExtra(ClipboardDAO.CLIPBOARD_ID, clipboard.getClipboardId());
        intent.putExtra(ClipboardDAO.CLIPBOARD_NAME, clipboard.getClipboardName());
        intent.putExtra("Parent", ClipboardActivity.class.getName());
        startActivity(intent);
    }

    private void showMoreOption(View view, Clipboard clipboard) {
        // Each popup choice goes to actionOnClipboard together with the clipboard captured here.
        CBActionPopup.getInstance(getContext())
                .setActionItem(new CBActionItem(
                        CBActions.RENAME,
                        AppLabels.Rename_Board, R.drawable.ic_edit))
                .setActionItem(new CBActionItem(
                        CBActions.DELETE,
                        AppLabels.Delete_Board, R.drawable.ic_delete_board))
                .setActionItem(new CBActionItem(
                        CBActions.REORDER,
                        AppLabels.Arrange_Board, R.drawable.ic_svg_arrange_order)
                )
                .setActionItemListener(new CBActionPopup.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(CBActionItem actionItem) {
                        actionOnClipboard(actionItem.getAction(), clipboard);
                    }
                })
                .showPopup(view);
    }

    private void actionOnClipboard(CBActions action, Clipboard clipboard) {
        // Any CBActions value other than these three has no effect.
        switch (action) {
            case RENAME:
                renameClipboardDialog(clipboard);
                break;
            case DELETE:
                clipboardDeleteAlert(clipboard);
                break;
            case REORDER:
                reorderClipboard();
                break;
        }
    }

    private void addNewClipboard() {
        // On completion the overlay hides and the list is rebuilt from the DAO.
        CBAddDialog.show(true, getContext(), new CBAddDialog.OnClipboardAddListener() {
            @Override
            public void onShowProgress() {
                showProgress();
            }

            @Override
            public void onCompletion() {
                hideProgress();
                setClipboardList();
            }
        });
    }

    private void renameClipboardDialog(Clipboard clipboard) {
        View v = getLayoutInflater().inflate(R.layout.cv_dialog_single_line_input, null);
        EditText etInputText = v.findViewById(R.id.etInputText);
        etInputText.setHint(AppLabels.Clipboard_Name_Placeholder);
        etInputText.setText(clipboard.getClipboardName());
        // Limits names to 35 characters as they are typed.
        etInputText.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(35)
        });
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Rename_Clipboard)
                .setCancelable(true)
                .setView(v)
                .setPositiveButton(AppLabels.Save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input leaves the name unchanged and sends nothing; whitespace-only
                        // text has nonzero length and counts as a name.
                        if(!TextUtils.isEmpty(etInputText.getText().toString())) {
                            // The new name is set on this object before renameClipboard sends it.
                            clipboard.setClipboardName(etInputText.getText().toString());
                            renameClipboard(clipboard);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void renameClipboard(Clipboard clipboard) {
        showProgress();
        ClipboardModel.updateClipboard(clipboard, new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String errorMessage, Response response) {
                hideProgress();
                // An error message is shown as a toast and stops here. Otherwise, only a
                // successful HTTP response triggers a full refetch; any other response leaves the
                // list as it is.
                if(!TextUtils.isEmpty(errorMessage)) {
                    Util.showToastMessage(errorMessage);
                    return;
                }

                if(response != null && response.isSuccessful()) {
                    FragClipboard.this.getClipboardList();
                }
            }
        });
    }

    private void clipboardDeleteAlert(Clipboard clipboard) {
        // The dialog is not cancelable, so it closes only through Cancel or Yes.
        new MaterialAlertDialogBuilder(AppGlobals.getCurrentActivity())
                .setTitle(AppLabels.Delete_Board)
                .setMessage(AppLabels.Clipboard_Delete_Confimation_Message)
                .setCancelable(false)
                .setNegativeButton(AppLabels.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(AppLabels.Yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteClipboard(clipboard);
                    }
                }).show();
    }

    private void deleteClipboard(Clipboard clipboard) {
        showProgress();
        ClipboardModel.deleteClipboard(clipboard.getClipboardId(), new ClipboardModel.IOnCompletionListener() {
            @Override
            public void onCompletion(String errorMessage, Response response) {
                hideProgress();
                if(!TextUtils.isEmpty(errorMessage)) {
                    Util.showToastMessage(errorMessage);
                    return;
                }

                // Local image files are removed only after the server confirms the delete, and
                // then the list is fetched again.
                if(response != null && response.isSuccessful()){
                    deleteClipboardPages(clipboard);
                    FragClipboard.this.getClipboardList();
                }
            }
        });
    }

    private void deleteClipboardPages(Clipboard clipboard) {
        // If the clipboard has no pages list, there are no files to remove.
        if (clipboard.getPages() == null) {
            return;
        }
        // Remove the locally stored thumbnail and full-size images of the pages
        HashSet<String> paths = new HashSet<>();
        // Sets drop duplicate paths, so a file referenced by several pages is passed for deletion
        // once.
        HashSet<String> largePaths = new HashSet<>();

        for (CBPage page : clipboard.getPages()) {
            paths.add(page.getImageThumb());
            largePaths.add(page.getImagePath());
        }
        DeleteUtil.deleteFiles(paths);
        DeleteUtil.deleteFiles(largePaths);
    }

    private void reorderClipboard() {
        // Shown through the child fragment manager, which makes this fragment its parent.
        CBListReorderDialog dialog = CBListReorderDialog.getInstance(null);
        dialog.show(getChildFragmentManager(), CBListReorderDialog.TAG);
    }

    @Override
    public void onReorderAction(CBActions action) {
        // Only a REORDER result reloads the list from the DAO; any other action is ignored.
        if(action == CBActions.REORDER)
            setClipboardList();
    }

    public void setLanguageTranslation() {
        // getActivity returns null when the fragment is not attached, for example when a broadcast
        // arrives after detach.
        if(getActivity() != null) {
            getActivity().setTitle(AppLabels.My_Clipboard);
        }
    }

    public void showProgress() {
        // The same loading text appears for every operation, including rename and delete.
        bindings.progressView.setVisibility(View.VISIBLE);
        ((TextView)(bindings.progressView.findViewById(R.id.tvMessage)))
                .setText(AppLabels.Loading_Your_Saved_Clipboards);
    }

    public void hideProgress() {
        bindings.progressView.setVisibility(View.GONE);
        ((TextView)(bindings.progressView.findViewById(R.id.tvMessage))).setText("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the columns with the adapter kept. For example, a tablet turned from portrait
        // to landscape goes from 2 spans to 3.
        setLayoutManager();
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object data) {
        // These are separate ifs, so each event is checked on its own.
        if(event == BroadcastEvent.LANGUAGE_DID_CHANGE) {
            setLanguageTranslation();
        }
        if(event == BroadcastEvent.CLIPBOARD_DID_UPDATE) {
            setClipboardList();
        }
        // When background processing ends, the overlay is removed and the final stored data is
        // shown.
        if(event == BroadcastEvent.CLIPBOARD_PROCESS_END) {
            hideProgress();
            setClipboardList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar, menu);
    }



    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The checked state flips for every item before anything else, even when the actions below
        // are skipped.
        item.setChecked(!item.isChecked());
        // While the model is processing, no menu action runs; only the checked state has changed.
        if(ClipboardModel.getInstance().isProcessing()) {
            return super.onOptionsItemSelected(item);
        }
        int itemId = item.getItemId();
        if (itemId == R.id.mMenuTv1) {
            addNewClipboard();
        } else if (itemId == R.id.mGridList) {
            // Checked means list view. For example, checking the item sets isClipboardListView to
            // true, forces 1 column and shows the grid icon.
            item.setIcon(item.isChecked() ? R.drawable.ic_clipboard_grid : R.drawable.ic_list_view);
            AppGlobals.isClipboardListView = item.isChecked();
            setLayoutManager();
            // The list is rebuilt because the row style is given to CBListAdapter only when it is
            // constructed.
            setClipboardList();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(menu == null)
            return;

        // Items are looked up without null checks, so menu_toolbar must define mMenuTv1 and
        // mGridList.
        MenuItem menuNew = menu.findItem(R.id.mMenuTv1);
        menuNew.setTitle(AppLabels.New);
        menuNew.setVisible(true);

        MenuItem menuList = menu.findItem(R.id.mGridList);
        // Icon and checked state are synced from the global flag each time the menu is prepared,
        // so the toggle matches the current layout.
        menuList.setIcon(
                AppGlobals.isClipboardListView? R.drawable.ic_clipboard_grid : R.drawable.ic_list_view
        );
        menuList.setChecked(AppGlobals.isClipboardListView);
        menuList.setVisible(true);
    }
}

/*
 * Shows the purchased products of one content type, read from the local database, in a
 * RecyclerView that uses a list adapter or a grid adapter depending on a stored preference. Taps
 * open the video screen for videos, open the reader for downloaded items, or start a download
 * after a storage permission check. In edit mode, taps instead add or remove file paths in a set
 * that the Remove button deletes. The visibility of the delete option bar serves as the edit-mode
 * flag, and the adapter's view mode is kept in step with it. A swipe refresh refetches purchases
 * from the server, and download broadcasts redraw the active adapter and re-evaluate the parent
 * fragment's edit menu.
 */
package soccer.tutor.reader.library;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;

import soccer.tutor.reader.R;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.download.DownloadMgr;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.interfaces.ITaskListener;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.ContentType;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.normal.NormalVideoActivity;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.widget.BaseFragment;

/**
 * Expects arguments carrying a ContentType under the key "Serializable", and a parent fragment of
 * type FragLibraryView, because the edit menu helpers cast getParentFragment() to that type.
 */
public class FragLibraryContentView extends BaseFragment implements IItemClickListener, View.OnClickListener {

    /**
     * Inflated root, kept so that adapters built later can take its context.
     */
    private View view;
    private RecyclerView recyclerView;
    private TextView tvRemove, tvDone;
    /**
     * Content type of this tab, read from the arguments; its id filters the purchased products and
     * decides whether the edit menu is shown.
     */
    public ContentType contentType;
    private RelativeLayout rlDeleteOption;

    /**
     * File paths of downloaded products ticked in edit mode; handed to DeleteUtil on remove and
     * cleared whenever edit mode ends or the data reloads.
     */
    private HashSet<String> selectedFilePathSet = new HashSet<>();
    /**
     * After setProductListView runs, only one of these two adapters is non-null, because the other
     * is set to null; broadcast handling relies on this to find the active one.
     */
    private LibraryListAdapter listAdapter;
    private LibraryGridAdapter gridAdapter;
    /**
     * The same list instance is handed to whichever adapter is built, so clearing it, refilling it
     * and notifying the adapter refreshes the view without rebuilding the adapter.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private TextView tvNoRecordFound;
    private SwipeRefreshLayout srLayoutGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cv_product_view, container, false);

        // A missing key gives null, which setProductListData tolerates; a value of any other type
        // throws a ClassCastException here.
        contentType = (ContentType) getArguments().getSerializable("Serializable");

        srLayoutGrid = view.findViewById(R.id.srLayoutGrid);
        recyclerView = view.findViewById(R.id.recyclerView);
        rlDeleteOption = view.findViewById(R.id.rlDeleteOption);

        // Turning off change animations stops the cross-fade on every item change, which
        // notifyDataSetChanged triggers on each selection toggle.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);

        tvDone = view.findViewById(R.id.tvDone);
        tvRemove = view.findViewById(R.id.tvRemove);
        tvNoRecordFound = view.findViewById(R.id.tvNoRecordFound);

        tvDone.setText(AppLabels.Done);
        tvRemove.setText(AppLabels.Remove);
        tvDone.setOnClickListener(this);
        tvRemove.setOnClickListener(this);

        setSwipeRefreshListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment drops any pending selection and reloads from the database.
        selectedFilePathSet.clear();
        products.clear();
        setProductListData();
        tvNoRecordFound.setText(AppLabels.no_records_found);
    }

    @Override
    public void onClick(View v) {
        // Done toggles edit mode through setEditView; Remove deletes the selected files and then
        // toggles edit mode in its callback.
        switch (v.getId()) {
            case R.id.tvDone:
                setEditView();
                break;

            case R.id.tvRemove:
                deleteItem();
                break;

        }
    }

    /**
     * Reloads the products for this content type and resets the attached adapter to view mode
     * before rebuilding, so the new adapter starts in view mode and the delete bar is hidden.
     * Exceptions are printed and swallowed, which leaves the previous display in place.
     */
    public void setProductListData() {
        try {
            if (contentType != null) {
                products.clear();
                products.addAll(ProductDAO.getPurchasedProducts(contentType.getId()));

                // Must run before setProductListView, which copies the current adapter's mode into
                // the new adapter.
                setAdapterViewMode(Constants.MODE_VIEW);
                setProductListView();
                rlDeleteOption.setVisibility(View.GONE);
                selectedFilePathSet.clear();

                tvNoRecordFound.setVisibility(products.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the visible tab (isCurrent) drives the shared toolbar edit menu. The menu is hidden for
     * every content type except books, for which it is shown and enabled.
     */
    private void setEditMenu() {
        if (getActivity() != null && isCurrent) {
            setEditMenuVisible(false);

            if (contentType.getId() == Constants.CONTENT_TYPE_BOOK) {
                setEditMenuEnable(true);
                setEditMenuVisible(true);
            }
        }
    }

    /**
     * Builds a fresh adapter of the kind the list/grid preference asks for and carries over the
     * old adapter's view mode, so switching layout keeps edit mode. The mode is read before the
     * adapter is detached, because getAdapterViewMode returns view mode once no adapter is
     * attached.
     */
    public void setProductListView() {
        try {
            if (recyclerView != null) {
                int adapterViewMode = getAdapterViewMode();
                recyclerView.setAdapter(null);

                if (AppPreferences.getInstance().isListView()) {
                    gridAdapter = null;

                    setGLayoutManager();
                    // Both adapter kinds share the products list and report taps back to
                    // onItemClick here.
                    listAdapter = new LibraryListAdapter(view.getContext(), products, this);
                    listAdapter.setViewMode(adapterViewMode);
                    recyclerView.setAdapter(listAdapter);

                } else {
                    listAdapter = null;

                    setGLayoutManager();
                    gridAdapter = new LibraryGridAdapter(view.getContext(), products, this);
                    gridAdapter.setViewMode(adapterViewMode);
                    recyclerView.setAdapter(gridAdapter);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //region Library Edit View
    public void setEditView() {
        // isEditModeView flips the delete bar and reports whether edit mode was on. If it was, the
        // adapter returns to view mode and redraws; if not, a prompt is shown and the adapter is
        // switched to edit mode without a redraw.
        if (isEditModeView()) {

            if (AppPreferences.getInstance().isListView()) {
                listAdapter.setViewMode(Constants.MODE_VIEW);
                listAdapter.notifyDataSetChanged();
            } else {
                gridAdapter.setViewMode(Constants.MODE_VIEW);
                gridAdapter.notifyDataSetChanged();
            }


        } else {
            Util.showToastMessage(AppLabels.selectContent);

            if (AppPreferences.getInstance().isListView()) {
                listAdapter.setViewMode(Constants.MODE_EDIT);
            } else {
                gridAdapter.setViewMode(Constants.MODE_EDIT);
            }
        }
    }

    /**
     * Changes state as well as reading it: it checks whether the delete bar was visible, then
     * toggles the bar. It also enables the parent's edit menu when leaving edit mode and disables
     * it when entering, and clears the selection on leaving. The value returned is the state
     * before the toggle, so true means edit mode is being closed.
     */
    private boolean isEditModeView() {
        // With no view yet, this counts as not editing and nothing changes.
        if (rlDeleteOption == null) return false;

        boolean isValue = rlDeleteOption.getVisibility() == View.VISIBLE ? true : false;
        rlDeleteOption.setVisibility(isValue ? View.GONE : View.VISIBLE);

        if (getActivity() != null) {
            setEditMenuEnable(isValue);
        }

        if (isValue) {
            selectedFilePathSet.clear();
        }

        return isValue;
    }

    private void deleteItem() {
        // The callback runs after DeleteUtil finishes. A non-empty selection triggers a reload and
        // a toast; then setEditView toggles edit mode and the set is cleared.
        DeleteUtil.deleteFiles(selectedFilePathSet, new ITaskListener() {
            @Override
            public void onTaskCompleted(Object object) {
                if (selectedFilePathSet.size() > 0) {
                    refreshOnDelete();
                    Util.showToastMessage(AppLabels.itemDeleted);
                }

                setEditView();
                selectedFilePathSet.clear();
            }
        });
    }

    /**
     * Refills the shared list in place and notifies the adapter that the preference selects.
     * Unlike setProductListData, this keeps the current adapter and its mode instead of
     * rebuilding.
     */
    public void refreshOnDelete() {
        products.clear();
        products.addAll(ProductDAO.getPurchasedProducts(contentType.getId()));

        if (AppPreferences.getInstance().isListView()) {
            listAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    private void setSwipeRefreshListener() {
        srLayoutGrid.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary); //Change the Color of Progress
        srLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPurchasedProducts();
            }
        });
    }

    /**
     * The callback runs whatever the status, stopping the refresh spinner and reloading from the
     * database, so on failure the local data is shown again.
     */
    private void getPurchasedProducts() {
        ProductService.fetchPurchasedProducts(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean status, String message) {
                //hide the progress
                srLayoutGrid.setRefreshing(false);
                setProductListData();
            }
        });
    }

    //Invokes when orientation Change...
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count depends on screen width, so a rotation recomputes the layout manager
        // while the adapter stays in place.
        setGLayoutManager();
    }

    //region Grid Properties
    private void setGLayoutManager() {
        if (AppPreferences.getInstance().isListView()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            // The column count is how many image widths fit across the device, with a floor of
            // one. For example, 1080 across with 300 per image gives 3; an image wider than the
            // screen would give 0, which the floor raises to 1.
            int spanCount = Math.max(1, Util.getDeviceWidth() / Util.getImageSize().getWidth());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        }
    }

    /**
     * Reads the mode from whichever adapter is attached, defaulting to view mode when there is no
     * RecyclerView or no adapter yet.
     */
    private int getAdapterViewMode() {
        if (recyclerView == null) return Constants.MODE_VIEW;
        if (recyclerView.getAdapter() == null) return Constants.MODE_VIEW;

        if (recyclerView.getAdapter() instanceof LibraryGridAdapter) {
            return gridAdapter.getViewMode();
        }

        return listAdapter.getViewMode();
    }

    /**
     * Does nothing when no adapter is attached, as on the first load.
     */
    private void setAdapterViewMode(int viewMode) {
        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter() instanceof LibraryGridAdapter) {
                gridAdapter.setViewMode(viewMode);
            } else {
                listAdapter.setViewMode(viewMode);
            }
        }
    }

    /**
     * Adds the path when checking and removes it when unchecking, so the set never holds the same
     * path twice. The item's selected flag is then set to match, and the adapter redraws.
     */
    private void addPathInSelectedFilePathSet(int position, boolean checked, String filePath) {
        if (checked && !selectedFilePathSet.contains(filePath)) {
            selectedFilePathSet.add(filePath);
        } else if (selectedFilePathSet.contains(filePath)) {
            selectedFilePathSet.remove(filePath);
        }

        if (recyclerView.getAdapter() instanceof LibraryGridAdapter) {
            gridAdapter.getItemAt(position).setSelected(checked);
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.getItemAt(position).setSelected(checked);
            listAdapter.notifyDataSetChanged();
        }
    }
    //endregion

    //region IItemClickListener implemented
    @Override
    public void onItemClick(View view, final Object object, int position) {
        // The object is cast to Product; an object of any other type throws a ClassCastException.
        final Product product = (Product) object;
        int viewMode = getAdapterViewMode();

        // In edit mode only downloaded items can be ticked, and each tap inverts the product's
        // current selection.
        if (viewMode == Constants.MODE_EDIT) {
            if (product.isDownloaded()) {
                addPathInSelectedFilePathSet(position, !product.isSelected(), product.getFilePath());
            } else {
                Util.showToastMessage(AppLabels.itemNotDelete);
            }

        } else {

            // Videos always open the video screen with the product attached, whether or not they
            // are downloaded.
            if (product.isContentTypeVideo()) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NormalVideoActivity.class);
                intent.putExtra("Serializable", (Product) object);
                startActivity(intent);
                return;
            }

            // Downloaded items open in the reader; any other item needs storage permission before
            // it is downloaded.
            if (product.isDownloaded()) {
                Util.openReader(product);

            } else {
                checkForStorageRequest(product); //Check for Storage Permission

            }
        }
    }


    /**
     * The download starts only from the granted callback; a denial only shows a toast.
     */
    private void checkForStorageRequest(final Product product) {
        //Proceeding with Storage Permission
        getStoragePermission(new BaseFragment.RequestPermissionAction() {
            @Override
            public void permissionGranted() {
                //downloading the content...
                DownloadMgr.downloadContent(product);
            }

            @Override
            public void permissionDenied() {
                Util.showToastMessage(AppLabels.noStorageAccess);
            }
        });
    }
    //endregion

    @Override
    protected void onBroadcastReceive(BroadcastEvent broadcastEvent, Object object) {

        // The start or end of a download can change whether any downloaded product exists, so the
        // edit menu is re-evaluated and the active adapter redrawn.
        if (broadcastEvent == BroadcastEvent.DOWNLOAD_STARTED || broadcastEvent == BroadcastEvent.DOWNLOAD_COMPLETED) {
            //set Edit Menu
            setEditMenu();

            // The grid adapter is checked first; once setProductListView has run, at most one of
            // the two adapters is non-null.
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            } else if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both of these helpers cast the parent fragment to FragLibraryView, so this fragment must be
     * hosted as a child of that type.
     */
    private void setEditMenuEnable(boolean isEnabled) {
        FragLibraryView fragLibraryView = (FragLibraryView) getParentFragment();
        fragLibraryView.setEditMenuEnable(isEnabled);
    }

    private void setEditMenuVisible(boolean isVisible) {
        FragLibraryView fragLibraryView = (FragLibraryView) getParentFragment();
        fragLibraryView.setEditMenuVisible(isVisible);
    }
}

/*
 * Hosts the library screen: a ViewPager with one tab per content type stored locally. Each tab
 * shows a FragLibraryContentView, except the subscription type, which gets a FragSubsListView. On
 * view creation it builds the pager, fetches content types and then purchased products from the
 * server, and rebuilds all tabs after the purchases arrive. It shows the main activity's progress
 * indicator while cached data is missing. It also owns the toolbar menu: a list/grid toggle saved
 * to preferences and an edit toggle, both forwarded to the current content tab; the child tabs set
 * the edit item's state through public methods here. A page change marks which tab is current and
 * loads its data.
 */
package soccer.tutor.reader.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.clipboard.ClipboardModel;
import soccer.tutor.reader.database.ContentTypesDAO;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.ContentType;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.subscription.FragSubsListView;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.webservices.BookmarkModel;
import soccer.tutor.reader.webservices.ContentModel;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.tab.SlidingTabLayout;

/**
 * Child tabs cast getParentFragment() to this type to drive the edit menu, so they rely on being
 * created through this fragment's child manager.
 */
public class FragLibraryView extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View view;
    public ViewPager viewPager;

    /**
     * menuEdit is assigned only in onPrepareOptionsMenu, and setEditMenuEnable and
     * setEditMenuVisible use it directly.
     */
    private MenuItem menuGridList, menuEdit;
    /**
     * Defines tab order: entry i here matches fragment i in the adapter and the tab title at
     * position i.
     */
    private ArrayList<ContentType> contentTypes = new ArrayList<>();
    private SlidingTabLayout slidingTabs;
    private FragmentManager fragmentMgr;
    private PagerAdapter fragAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the options menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cv_library_view, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, because initialize looks up views in the stored root.
        initialize();
    }

    private void initialize() {
        contentTypes.clear();

        // A child fragment manager makes the tab fragments belong to this fragment, so
        // getParentFragment in them returns it.
        fragmentMgr = getChildFragmentManager();
        slidingTabs = view.findViewById(R.id.myLibSlidingTabs);
        viewPager = view.findViewById(R.id.myLibViewPager);
        slidingTabs.setDistributeEvenly(true);

        // The pager and adapter must exist before getLibraryProducts, whose first step rebuilds
        // the tabs through fragAdapter.
        setSlidingViewPager();
        getLibraryProducts();
        setLanguageTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks are refetched on every resume, with no callback.
        BookmarkModel.fetchBookmarks(null);
    }

    public void setLanguageTranslation() {
        if (getActivity() != null) {
            getActivity().setTitle(AppLabels.My_Library);
        }
    }

    //region Fetch User Products...
    private void getLibraryProducts() {
        // Tabs are built first from whatever the database already holds, so cached content appears
        // before the network calls finish.
        setSlidingTabs();

        //Showing Progress
        if (contentTypes.size() == 0) {
            // Progress is shown only when no content types are stored, or when they are stored but
            // no purchased products are.
            showProgress();

        } else if (!ProductDAO.hasPurchasedProducts()) {
            showProgress();
        }

        // Purchases are fetched after the content-type call completes, whatever its outcome.
        ContentModel.fetchContentType(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean status, String message) {
                getPurchasedProducts();
            }

        });
    }

    /**
     * When purchases are already cached, progress hides at once instead of waiting for the
     * network.
     */
    private void getPurchasedProducts() {
        //hide the progress
        if (ProductDAO.hasPurchasedProducts()) {
            hideProgress();
        }

        // On completion, whatever the status, the tabs are rebuilt from the refreshed database and
        // the clipboards are fetched.
        ProductService.fetchPurchasedProducts(new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean status, String message) {
                //hide the progress
                hideProgress();
                setSlidingTabs();
                //clipboard
                ClipboardModel.getInstance().fetchClipboards(); //also fetch clipboards
            }
        });
    }

    private void showProgress() {
        // Progress appears only when the host is MainActivity; any other host gets none.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showProgress();
        }
    }

    private void hideProgress() {
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.hideProgress();
        }
    }
    //endregion

    //region SlidingTabs and ViewPager
    private void setSlidingTabs() {
        //Adding Tab
        contentTypes.clear();
        // Rebuilds every tab from scratch. The current page index is saved before the adapter is
        // emptied and restored after the new fragments are added; if there are now fewer tabs,
        // ViewPager clamps the index.
        int currentViewPagerIndex = viewPager.getCurrentItem();

        // Clears the fragment list and the tab strip, so every call creates fresh fragment
        // instances. contentTypes was cleared just before, which keeps titles and fragments
        // aligned.
        fragAdapter.removeFragments(); //remove Fragments
        contentTypes.addAll(ContentTypesDAO.getContentTypes());

        //attach fragments to the tabs
        for (ContentType contentType : contentTypes) {
            Bundle bundle = new Bundle();

            //for subscriptions fragment
            if (contentType.getId() == Constants.CONTENT_TYPE_SUBSCRIPTION) {
                // The subscription type gets the subscription list with contentClass 0 instead of
                // a content view.
                bundle.putInt("contentClass", 0);
                FragSubsListView fragSubsListView = new FragSubsListView();
                fragSubsListView.setArguments(bundle);
                fragAdapter.addFragment(fragSubsListView);

            } else {
                // This key must match the one FragLibraryContentView reads in onCreateView.
                bundle.putSerializable("Serializable", contentType);

                FragLibraryContentView fragLibraryContentView = new FragLibraryContentView();
                fragLibraryContentView.setArguments(bundle);
                fragAdapter.addFragment(fragLibraryContentView);
            }
        }

        //Set Current Selected ViewPager Position
        viewPager.setCurrentItem(currentViewPagerIndex);
        // The tab strip is repopulated only after all fragments are added.
        slidingTabs.populateTabStrip();
        // Loads data into the shown tab directly, because onPageSelected may not fire when the
        // index stays the same.
        setSelectedFragmentData();
    }

    //Initializing the ViewPager
    private void setSlidingViewPager() {
        //ViewPager offers the ability to provide more pages to view as the user scrolls
        fragAdapter = new PagerAdapter();
        // The tab strip binds to the pager after the adapter is set, and this fragment listens for
        // page selection.
        viewPager.setAdapter(fragAdapter);
        slidingTabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        setSelectedFragmentData();
    }

    private void setSelectedFragmentData() {
        // Skips the load when the fragment is detached, and also when no tabs exist yet.
        if (getActivity() == null) return;

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) return;

        //Library Content Fragment
        if (currentFragment instanceof FragLibraryContentView) {
            // The tab is marked current before loading, so that setEditMenu in that tab acts for
            // it alone.
            setCurrentFragStatus(); // set current frag status

            BookmarkModel.fetchBookmarks(null);
            ((FragLibraryContentView) currentFragment).setProductListData();
        }

        //Subscriptions list
        if (currentFragment instanceof FragSubsListView) {
            ((FragSubsListView) currentFragment).setSubscriptionViewData("", 0);
        }
    }

    /**
     * Sets isCurrent to true only on the fragment at the pager's index and to false on every other
     * one, so at most one tab drives the shared edit menu.
     */
    private void setCurrentFragStatus() {
        PagerAdapter pagerAdapter = (PagerAdapter) viewPager.getAdapter();
        if (pagerAdapter.fragList.size() <= 0) return;

        int index = 0;

        for (Fragment current : pagerAdapter.fragList) {
            ((BaseFragment) current).isCurrent = false;

            if (index == viewPager.getCurrentItem()) {
                ((BaseFragment) current).isCurrent = true;
            }

            index++;
        }
    }

    /**
     * Looks up the pager's index in the fragment list, returning null when there are no tabs.
     */
    public Fragment getCurrentFragment() {
        PagerAdapter pagerAdapter = (PagerAdapter) viewPager.getAdapter();
        if (pagerAdapter.fragList.size() == 0) {
            return null;
        }

        return pagerAdapter.fragList.get(viewPager.getCurrentItem());
    }
    //endregion

    //region Menu Handling
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Flips the checked state of any selected item before dispatch. For mEdit, checked means
        // edit mode is on; for mGridList, it means list view.
        item.setChecked(!item.isChecked()); ////setting checked Property...

        switch (item.getItemId()) {
            case R.id.mEdit:
                // A checked edit item shows the disabled icon, and the current content tab toggles
                // its edit mode.
                item.setIcon(item.isChecked() ? R.drawable.ic_edit_disabled : R.drawable.ic_edit);
                if (contentTypes.size() > 0) {
                    // A non-empty contentTypes implies a non-empty fragList, since setSlidingTabs
                    // fills them together.
                    Fragment fragment = ((PagerAdapter) viewPager.getAdapter()).fragList.get(viewPager.getCurrentItem());

                    if (fragment instanceof FragLibraryContentView) {
                        ((FragLibraryContentView) fragment).setEditView();
                    }
                }
                break;

            case R.id.mGridList:
                // Checked means list view. The preference is saved before the current tab rebuilds
                // its adapter, because that rebuild reads it.
                item.setIcon(item.isChecked() ? R.drawable.ic_grid_view : R.drawable.ic_list_view);
                AppPreferences.getInstance().setListView(item.isChecked());

                if (contentTypes.size() > 0) {
                    Fragment fragment = ((PagerAdapter) viewPager.getAdapter()).fragList.get(viewPager.getCurrentItem());

                    if (fragment instanceof FragLibraryContentView) {
                        ((FragLibraryContentView) fragment).setProductListView();
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Menu items are cached here for the later setters, and the grid/list check mirrors the
        // saved preference.
        menuGridList = menu.findItem(R.id.mGridList);
        menuGridList.setChecked(AppPreferences.getInstance().isListView());
        menuGridList.setVisible(true);

        //Edit Menu
        menuEdit = menu.findItem(R.id.mEdit);
        // The edit item shows only when some downloaded product exists.
        menuEdit.setVisible(ProductDAO.isDownloadedProductExists());

    }

    /**
     * Enabled means edit mode is off. Disabling also checks the item and swaps in the disabled
     * icon, using the same icon rule as onOptionsItemSelected.
     */
    public void setEditMenuEnable(boolean isEnable) {
        menuEdit.setEnabled(isEnable);
        menuEdit.setChecked(!isEnable);
        menuEdit.setIcon(menuEdit.isChecked() ? R.drawable.ic_edit_disabled : R.drawable.ic_edit);

    }

    public void setEditMenuVisible(boolean isVisible) {
        // The edit item is visible only when the caller's flag is true and a downloaded product
        // exists.
        menuEdit.setVisible(ProductDAO.isDownloadedProductExists() && isVisible);

    }
    //endregion

    @Override
    protected void onBroadcastReceive(BroadcastEvent broadcastEvent, Object object) {

        //Language changed...
        if (broadcastEvent == BroadcastEvent.LANGUAGE_DID_CHANGE) {
            // The only thing updated on a language change here is the title.
            setLanguageTranslation();
        }
    }

    //PagerAdapter class Creation...
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the tab fragments in tab order; their indexes must match contentTypes for the
         * titles to line up.
         */
        ArrayList<Fragment> fragList = new ArrayList<>();

        public PagerAdapter() {
            // Uses the child fragment manager, so fragmentMgr must be set before this adapter is
            // constructed, as initialize does.
            super(fragmentMgr);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        public void addFragment(Fragment fragment) {
            try {
                fragList.add(fragment);
                notifyDataSetChanged();

            } catch (Exception ex) {
                Log.v("Frag_Library", "Error->" + ex.getMessage());
            }
        }

        public void removeFragments() {
            try {
                // Does nothing if the list or the tab strip is not yet set.
                if (fragList != null && slidingTabs != null) {
                    fragList.clear();
                    slidingTabs.removeTabStrip();
                    notifyDataSetChanged();
                }

            } catch (Exception ex) {
                Log.v("Frag_Library", "Error->" + ex.getMessage());
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments no longer in the list report POSITION_NONE, so the pager drops them after
            // a rebuild; fragments still present report their new index.
            int index = fragList.indexOf(object);
            if (index == -1) return PagerAdapter.POSITION_NONE;
            else return index;
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from contentTypes by index, so it must hold an entry for every
            // fragment.
            return contentTypes.get(position).getName();
        }
    }
}

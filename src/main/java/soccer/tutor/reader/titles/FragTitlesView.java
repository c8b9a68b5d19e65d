/*
 * Shows a tabbed pager of content sections for one language, with a language spinner, a per-tab
 * category spinner, a search bar, swipe-to-refresh and a grid/list menu toggle. initialize binds
 * the views, fills the language spinner from LanguageDAO, builds the pager and then calls
 * getTitlesProducts, which builds tabs from stored sections, fetches sections and then popular
 * products, and rebuilds the tabs after each step. The sections list and the adapter's fragList
 * are filled in the same order, so one pager index selects both a Section and its fragment. After
 * each rebuild or page change, setSelectedFragmentData sets the spinner, search bar, menu and
 * refresh state for the current tab.
 */
package soccer.tutor.reader.titles;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.MainActivity;
import soccer.tutor.reader.adapter.LanguageListAdapter;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.database.SectionDAO;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Category;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.models.Section;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.subscription.FragSubsListView;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.webservices.BookmarkModel;
import soccer.tutor.reader.webservices.ProductService;
import soccer.tutor.reader.webservices.SectionService;
import soccer.tutor.reader.widget.BaseFragment;
import soccer.tutor.reader.widget.tab.SlidingTabLayout;

public class FragTitlesView extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set to true after the code itself selects a spinner item, so the language listener skips its
     * next callback; every callback then resets it to false.
     */
    private boolean isLanguageListChanged = false;
    private SlidingTabLayout slidingTabs;
    private ViewPager viewPager;
    private PagerAdapter fragAdapter;
    public Spinner spinCategory, spinLanguage;
    private LanguageListAdapter langListAdapter;
    private CategoryListAdapter catListAdapter;
    private FragmentManager fragmentMgr;
    private View view;
    private MenuItem menuGridList;
    /**
     * Parallel to PagerAdapter.fragList: index i is both the Section for page i and the source of
     * its tab title.
     */
    private ArrayList<Section> sections = new ArrayList<>();
    private ArrayList<Language> languageList = new ArrayList<>();
    private SwipeRefreshLayout srLayoutGrid;
    private RelativeLayout rlSearchBar, rlSpinnerBar;
    private EditText eTextSearch;
    private ImageButton imgBtnSearch;
    private MaterialButton btnCSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cv_titles_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    /**
     * setSlidingViewPager must run before getTitlesProducts, because setSlidingTabs calls
     * fragAdapter.removeFragments and would fail on a null adapter.
     */
    private void initialize() {
        // The tab fragments are nested in this fragment, so they are managed by the child fragment
        // manager.
        fragmentMgr = getChildFragmentManager();
        slidingTabs = view.findViewById(R.id.titlesSlidingTabs);
        srLayoutGrid = view.findViewById(R.id.srLayoutGrid);
        viewPager = view.findViewById(R.id.titlesViewPager);
        slidingTabs.setDistributeEvenly(true);
        spinCategory = view.findViewById(R.id.spinCategory);
        spinLanguage = view.findViewById(R.id.spinLanguage);
        imgBtnSearch = view.findViewById(R.id.imgBtnSearch);
        btnCSearch = view.findViewById(R.id.btnCSearch);
        rlSearchBar = view.findViewById(R.id.rlSearchBar);
        rlSpinnerBar = view.findViewById(R.id.rlSpinnerBar);
        eTextSearch = view.findViewById(R.id.eTextSearch);
        imgBtnSearch.setOnClickListener(this);
        btnCSearch.setOnClickListener(this);
        setLangFilterList();
        addSearchTextWatcher();
        setSlidingViewPager();
        setSwipeRefreshListener();
        setCategorySpinnerListener();
        // The first load uses the language filter code saved in preferences, not the spinner
        // selection.
        getTitlesProducts(AppPreferences.getInstance().getLangFilterCode());
        setLanguageTranslation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks are fetched again on each resume, with no completion listener.
        BookmarkModel.fetchBookmarks(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnSearch:
                setSearchBar(true);
                break;
            case R.id.btnCSearch:
                setSearchBar(false);
                break;
        }
    }

    /**
     * Closing the search bar clears the text, which fires the text watcher with an empty string
     * and restores the unfiltered content of the current tab.
     */
    private void setSearchBar(boolean isSearch) {
        if (isSearch) {
            rlSearchBar.setVisibility(View.VISIBLE);
            rlSpinnerBar.setVisibility(View.GONE);
            eTextSearch.requestFocus();
            Util.openSoftKeyboard(view.getContext(), eTextSearch);
        } else {
            eTextSearch.setText("");
            rlSearchBar.setVisibility(View.GONE);
            rlSpinnerBar.setVisibility(View.VISIBLE);
            Util.closeSoftKeyboard(getContext(), eTextSearch);
        }
    }

    /**
     * Returns without setting an adapter or listener when LanguageDAO has no languages;
     * onBroadcastReceive calls this again once the language list loads.
     */
    private void setLangFilterList() {
        languageList.clear();
        languageList.addAll(LanguageDAO.getLanguageList());
        if (languageList.size() > 0) {
            langListAdapter = new LanguageListAdapter(view.getContext(), R.layout.cv_dd_list_item, languageList, false);
            spinLanguage.setAdapter(langListAdapter);

            // If a code matches, position stops on that index; otherwise the loop runs to the end
            // and leaves the last index, e.g. codes en, fr, de with filter fr give 1, and filter
            // es gives 2.
            int position = -1;
            for (Language item : languageList) {
                position++;
                if (item.getCode().equals(AppPreferences.getInstance().getLangFilterCode()))
                    break;
            }

            spinLanguage.setSelection(position);
            langListAdapter.setSelectedPosition(position);
            // The setSelection above can report a selection later; the flag makes the listener
            // ignore that callback so products are not fetched twice.
            isLanguageListChanged = true;

            spinLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For a pick by the user, getLanguageCode reads the new selection and stores
                    // it as the default code before the products are fetched again.
                    if (!isLanguageListChanged) {
                        langListAdapter.setSelectedPosition(position);
                        String languageCode = getLanguageCode();
                        getTitlesProducts(languageCode);
                        setSpinCategoryPrompt();
                    }
                    isLanguageListChanged = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Passes the translation of the key "popular" in the current language to the category adapter
     * as its prompt.
     */
    private void setSpinCategoryPrompt() {
        if (catListAdapter != null) {
            String strPopular = LanguageDAO.getTranslationByKey(getLanguageCode(), "popular");
            catListAdapter.notifyPrompt(strPopular);
        }
    }

    /**
     * Set and Enable the Swipe Refresh event
     */
    private void setSwipeRefreshListener() {
        srLayoutGrid.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary);
        srLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh runs the full section-then-products fetch for the language
                // selected in the spinner.
                getTitlesProducts(getLanguageCode());
            }
        });
    }

    /**
     * Set text watcher on Search box to search any product in current active fragment
     *
     */
    private void addSearchTextWatcher() {
        eTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search is case-insensitive and ignores surrounding spaces; a tab that is
                // missing or is not a content tab ignores it.
                String strSearch = s.toString().trim().toLowerCase();
                if (!(getCurrentFragment() instanceof FragTitlesContentView))
                    return;

                if (strSearch.length() > 0 && getCurrentFragment() instanceof FragTitlesContentView) {
                    ((FragTitlesContentView) getCurrentFragment()).searchProduct(strSearch);
                } else {
                    setNormalContentViewData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fetch the sections and then the popular products for the passed language.
     * @param languageCode indicates the <b><i>'Language Code'</i></b>
     */
    private void getTitlesProducts(final String languageCode) {
        // Tabs are first built from sections already stored for this language, so the progress
        // indicator shows only when nothing is stored yet.
        AppPreferences.getInstance().setLangFilterCode(languageCode);
        setSlidingTabs(languageCode);
        if (sections.size() == 0)
            showProgress();
        SectionService.fetchSection(languageCode, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String errMsg) {
                // Popular products are fetched whether or not the section fetch succeeded;
                // isSuccess and errMsg are ignored.
                getPopularProducts(languageCode);
            }
        });
    }

    public void getPopularProducts(String languageCode) {
        ProductService.fetchPopularProducts(languageCode, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean isSuccess, String errMsg) {
                // Ends both loading indicators, then rebuilds the tabs from the sections now
                // stored for the language.
                hideProgress();
                srLayoutGrid.setRefreshing(false);
                setSlidingTabs(languageCode);
            }
        });
    }

    /**
     * The progress indicator is shown only when the host activity is MainActivity; under any other
     * host nothing happens.
     */
    private void showProgress() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showProgress();
    }
    private void hideProgress() {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideProgress();
    }

    /**
     * @param languageCode set the <b>'Sliding Tabs'</b> against the passed <b>'Language Code'</b>.
     */
    public void setSlidingTabs(String languageCode) {
        // Each call discards every tab fragment and builds a new one per stored section, keeping
        // the pager index from before the rebuild.
        sections.clear();
        sections.addAll(SectionDAO.getSections(languageCode));
        if (sections.size() > 0) {
            // The offscreen limit equals the section count, so every tab fragment stays alive
            // while the user swipes.
            viewPager.setOffscreenPageLimit(sections.size());
            int currentItem = viewPager.getCurrentItem();
            // Clearing the list makes getItemPosition return POSITION_NONE for the old fragments,
            // so the pager drops them.
            fragAdapter.removeFragments();
            for (Section item : sections) {
                Bundle bundle = new Bundle();
                // Subscription sections get a FragSubsListView with contentClass 1; any other
                // section gets a FragTitlesContentView that receives the Section under the key
                // "Serializable".
                if (item.getContentType() == Constants.CONTENT_TYPE_SUBSCRIPTION) {
                    bundle.putInt("contentClass", 1);
                    FragSubsListView fragment = new FragSubsListView();
                    fragment.setArguments(bundle);
                    fragAdapter.addFragment(fragment);
                } else {
                    bundle.putSerializable("Serializable", item);
                    FragTitlesContentView fragment = new FragTitlesContentView();
                    fragment.setArguments(bundle);
                    fragAdapter.addFragment(fragment);
                }
            }
            // Restores the tab the user was on; ViewPager keeps the index within the new page
            // count.
            viewPager.setCurrentItem(currentItem);
            // The tab strip is rebuilt after all fragments are added, so it reads titles for the
            // full list.
            slidingTabs.populateTabStrip();
            setSelectedFragmentData();
        } else {
            // No stored sections for this language yet: the old language's tabs go until the fetch
            // brings new ones.
            fragAdapter.removeFragments();
        }
    }

    /**
     * Creates the single adapter instance that every later rebuild reuses; page changes reach
     * onPageSelected through this fragment.
     */
    private void setSlidingViewPager() {
        fragAdapter = new PagerAdapter();
        viewPager.setAdapter(fragAdapter);
        slidingTabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change reapplies the category list, search bar, menu and refresh state for
        // the new tab.
        setSelectedFragmentData();
    }

    /**
     * Set the Category or Subscription according to Sliding Tabs.
     * Category is for content Tabs and Subscription is for Subscriptions Tab
     */
    private void setSelectedFragmentData() {
        // Returns once the fragment is detached, since network callbacks can arrive after that.
        if (getActivity() == null)
            return;
        // Changing tabs always closes search, and the cleared text reloads the tab's normal
        // content.
        setSearchBar(false);
        // Get the Selected Sliding Tab to know which content is Showing
        Section selectedSection = sections.get(viewPager.getCurrentItem());

        // Get the Currently Active fragment using the ViewPager's Adapter
        Fragment currentFragment = getCurrentFragment();

        // check for null otherwise it will throw a nullPointerException
        if (currentFragment == null)
            return;

        // The category list is built again for each selected tab, restoring that tab's saved
        // category.
        setCategoryList(selectedSection);
        if (currentFragment instanceof FragTitlesContentView)
            setNormalContentViewData();

        // Defaults for content tabs; the subscription branch below then hides the spinner and menu
        // item and disables refresh.
        spinCategory.setVisibility(View.VISIBLE);
        setGridListMenuVisible(true);

        // Check for Subscription fragment.
        // In this case, we need to hide GridList Menu, Category Spinner and don't allow the swipe refresh.
        if (currentFragment instanceof FragSubsListView) {
            setGridListMenuVisible(false);
            spinCategory.setVisibility(View.GONE);
            setSubscriptionViewData();
        }
    }

    /**
     * Initialize and set the Category List using Spinner items
     * @param section indicates the selected Section of in <b>'Sliding Tabs'</b>
     */
    public void setCategoryList(Section section) {
        // Clears the old adapter, loads the categories of this section's id, and restores the
        // category index saved on the Section, so each tab keeps its own choice.
        if (section != null && spinCategory != null) {
            spinCategory.setAdapter(null);
            ArrayList<Category> categories = SectionDAO.getCategories(section.getId());
            catListAdapter = new CategoryListAdapter(view.getContext(), R.layout.cv_category_list_row, categories);
            spinCategory.setAdapter(catListAdapter);
            spinCategory.setSelection(section.getSelectedCategory());
            catListAdapter.setSelectedPosition(section.getSelectedCategory());
            setSpinCategoryPrompt();
        }
    }

    /**
     * The activity title comes from AppLabels.Titles and is set again whenever the language
     * changes.
     */
    public void setLanguageTranslation() {
        if (getActivity() != null)
            getActivity().setTitle(AppLabels.Titles);
    }

    /**
     * Set listener on Category Spinner to show the content of the selected category.
     */
    private void setCategorySpinnerListener() {
        // A category pick is saved on the current Section, marked in the adapter, and reloads the
        // tab's content with the new category id.
        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setSelectedCategoryIndex(position);
                catListAdapter.setSelectedPosition(position);
                setNormalContentViewData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Set the Selected Index of the Category List which exists in <b>'Sliding Tabs'</b>
     * @param position {int} position on which Category was tap from Spinner list
     */
    public void setSelectedCategoryIndex(int position) {
        // Only content tabs store a category index; on the subscription tab, or with no tabs,
        // nothing is saved.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null)
            return;
        if (currentFragment instanceof FragTitlesContentView) {
            if (sections.size() > 0) {
                Section section = sections.get(viewPager.getCurrentItem());
                section.setSelectedCategory(position);
            }
        }
    }

    /**
     * Returns the stored instance at the pager's current index from fragList, or null when no tabs
     * exist.
     */
    public Fragment getCurrentFragment() {
        if (((PagerAdapter) viewPager.getAdapter()).fragList.size() == 0)
            return null;
        return ((PagerAdapter) viewPager.getAdapter()).fragList.get(viewPager.getCurrentItem());
    }

    /**
     * Turns refresh back on, then gives a content tab its section id, category id, content type
     * and language; the category id is 0 when the spinner has nothing selected.
     */
    private Section setNormalContentViewData() {
        if (sections.size() == 0)
            return null;

        srLayoutGrid.setEnabled(true);
        Section section = sections.get(viewPager.getCurrentItem());
        Fragment fragment = getCurrentFragment();
        if (fragment == null)
            return section;

        if (fragment instanceof FragTitlesContentView) {
            int categoryId = 0;
            if (spinCategory.getSelectedItem() != null)
                categoryId = ((Category) spinCategory.getSelectedItem()).getId();
            ((FragTitlesContentView) fragment).setTitlesContentData(section.getId(), categoryId, section.getContentType(), getLanguageCode());
        }
        return section;
    }

    /**
     * Falls back to the stored default code when nothing is selected; otherwise each call also
     * stores the selected code as the new default.
     */
    private String getLanguageCode() {
        String languageCode = AppPreferences.getInstance().getDefaultLanguageCode();
        if (spinLanguage.getSelectedItem() != null) {
            languageCode = ((Language) spinLanguage.getSelectedItem()).getCode();
            AppPreferences.getInstance().setDefaultLanguageCode(languageCode);
        }
        return languageCode;
    }

    /**
     * Set-up the data for <b>'Subscription Tab'</b>
     * Disable Swipe Refresh because there is no need in Subscription.
     *
     * @return the currently selected section
     */
    private Section setSubscriptionViewData() {
        // Subscription tabs disable swipe refresh and receive the current language code with the
        // value 1.
        srLayoutGrid.setEnabled(false);
        Section section = sections.get(viewPager.getCurrentItem());
        Fragment fragment = getCurrentFragment();
        if (fragment == null)
            return section;

        if (fragment instanceof FragSubsListView) {
            ((FragSubsListView) fragment).setSubscriptionViewData(getLanguageCode(), 1);
        }
        return section;
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent eventName, Object data) {
        // The language list event is handled only while the spinner is still empty, i.e. when no
        // languages were stored at initialize time.
        if (eventName == BroadcastEvent.LANGUAGE_LIST_DID_LOAD && languageList.size() == 0) {
            setLangFilterList();
            getTitlesProducts(AppPreferences.getInstance().getLangFilterCode());
        }
        if (eventName == BroadcastEvent.LANGUAGE_DID_CHANGE)
            setLanguageTranslation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checked state flips for any item, but only mGridList acts on it: checked means list
        // view, and the icon then shows the grid option.
        item.setChecked(!item.isChecked());
        if (item.getItemId() == R.id.mGridList) {
            item.setIcon(item.isChecked() ? R.drawable.ic_grid_view : R.drawable.ic_list_view);
            AppPreferences.getInstance().setListView(item.isChecked());
            // After the preference is saved, only a content tab redraws in the new layout; the
            // subscription tab has no such view.
            if (sections.size() != 0) {
                Fragment fragment = ((PagerAdapter) viewPager.getAdapter()).fragList.get(viewPager.getCurrentItem());
                if (fragment instanceof FragTitlesContentView)
                    ((FragTitlesContentView) fragment).setContentListView();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is cached so setGridListMenuVisible can update it later, on tab changes.
        menuGridList = menu.findItem(R.id.mGridList);
        // The menu can be rebuilt at any time, so its state is always reread from preferences; the
        // subscription tab has no grid/list toggle.
        setGridListMenuVisible(viewPager == null || !(getCurrentFragment() instanceof FragSubsListView));
    }

    /**
     * Does nothing until the menu has been prepared; after that it syncs both the checked state
     * and the icon with the stored list-view preference.
     */
    public void setGridListMenuVisible(boolean val) {
        if (menuGridList == null)
            return;

        menuGridList.setVisible(val);
        menuGridList.setChecked(AppPreferences.getInstance().isListView());
        menuGridList.setIcon(menuGridList.isChecked() ? R.drawable.ic_grid_view : R.drawable.ic_list_view);
    }

    /**
     * Hold all Fragments of Sliding Tabs
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the tab fragments in the same order as sections; the adapter hands out these
         * instances instead of creating new ones.
         */
        ArrayList<Fragment> fragList = new ArrayList<>();

        public PagerAdapter() {
            // Uses the child fragment manager from the outer fragment, so it must be built after
            // initialize has set fragmentMgr.
            super(fragmentMgr);
        }

        @Override
        public Fragment getItem(int i) {
            return fragList.get(i);
        }

        /**
         * The pager is notified after each addition, so the page count grows by one per call.
         */
        public void addFragment(Fragment fragment) {
            try {
                fragList.add(fragment);
                notifyDataSetChanged();
            } catch (Exception e) {
                Log.v("Frag_Titles", "Error" + e.getMessage());
            }
        }

        /**
         * Nothing is cleared while the tab strip is null; any exception is only logged at verbose
         * level.
         */
        public void removeFragments() {
            try {
                if (fragList != null && slidingTabs != null) {
                    fragList.clear();
                    slidingTabs.removeTabStrip();
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.v("Frag_Titles", "Error" + e.getMessage());
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments that are no longer in the list report POSITION_NONE so the pager destroys
            // them; kept fragments report their current index.
            int position = fragList.indexOf(object);
            if (position == -1)
                return POSITION_NONE;
            else
                return position;
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on sections and fragList having the same order and length, since both are
            // read with the same position.
            Section section = sections.get(position);
            return section.getName();
        }
    }
}

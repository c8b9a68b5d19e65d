/*
 * Lists subscriptions in a single-column RecyclerView, either purchased ones (content class 0) or
 * sample ones for a language, and opens the chosen one's content list. setSubscriptionViewData
 * records the language and class and shows what the local database already holds. It then asks
 * SubscriptionService for fresh data and rebuilds the list from the database as each request
 * completes. Every rebuild first deletes expired subscriptions from the database. Swipe-to-refresh
 * and configuration changes repeat the same steps with the stored values.
 */
package soccer.tutor.reader.subscription;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import soccer.tutor.reader.R;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.webservices.SubscriptionService;
import soccer.tutor.reader.widget.BaseFragment;

public class FragSubsListView extends BaseFragment implements IItemClickListener {

    private View view;
    private SubsListAdapter listAdapter;
    private RecyclerView recyclerView;
    private TextView tvNoRecordFound;
    /**
     * Defaults to 1, so until setSubscriptionViewData runs, the list reads sample subscriptions.
     */
    private int contentClass = 1;
    private SwipeRefreshLayout srLayout;
    private String languageCode;

    public FragSubsListView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cv_subs_list_view, container, false);
        initialize();
        return view;
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object object) {
    }

    private void initialize() {
        srLayout = view.findViewById(R.id.srLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoRecordFound = view.findViewById(R.id.tvNoRecordFound);

        tvNoRecordFound.setText(AppLabels.no_records_found);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Updated items are redrawn without the default change animation.
        itemAnimator.setSupportsChangeAnimations(false);

        setSwipeRefreshListener();
    }

    public void setSubscriptionViewData(final String languageCode, int contentClass) {

        this.languageCode = languageCode;
        this.contentClass = contentClass;

        // The list is filled from the database at once, before any network reply, so stored data
        // appears immediately.
        setSubscriptionList();
        // Purchased lists also fetch expired subscriptions and rebuild the list when that request
        // completes, separately from the main fetch.
        if (contentClass == 0)
            SubscriptionService.fetchExpiredSubsList((success, message) -> setSubscriptionList());
        SubscriptionService.fetchSubscriptions(this.languageCode, contentClass, new IApiCompletionListener() {
            @Override
            public void onCompletion(boolean success, String message) {
                if (srLayout != null) {
                    // The refresh spinner is stopped whether or not the fetch succeeded.
                    srLayout.setRefreshing(false);
                }
                setSubscriptionList();
            }
        });
    }

    private void setSubscriptionList() {
        // Expired rows are removed before reading, so they never reach the adapter.
        SubscriptionDAO.deleteExpiredSubscription();
        // recyclerView is null until onCreateView has run; in that case only the database cleanup
        // happens.
        if (recyclerView != null) {
            // A fresh adapter and layout manager are installed on every call instead of updating
            // the old adapter.
            recyclerView.setAdapter(null);
            setGLayoutManager();
            if(contentClass == 0){
                listAdapter = new SubsListAdapter(view.getContext(), SubscriptionDAO.getPurchasedSubscriptions(), this);
            } else {
                listAdapter = new SubsListAdapter(view.getContext(), SubscriptionDAO.getSampleSubscriptions(languageCode), this);
            }
            recyclerView.setAdapter(listAdapter);
            // The empty message shows exactly when the new adapter has zero items.
            tvNoRecordFound.setVisibility(listAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setGLayoutManager() {
        // A span count of 1 gives one item per row.
        GridLayoutManager gLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gLayoutManager);
    }

    private void setSwipeRefreshListener() {
        srLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary);
        srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the whole load with the stored language and class.
                setSubscriptionViewData(languageCode, contentClass);
            }
        });
    }

    /**
     * On item click open the subscription content list.
     *
     * @param view     the clicked view
     * @param object   the subscription
     * @param position the position
     */
    @Override
    public void onItemClick(View view, Object object, int position) {
        Intent intent = new Intent();
        // The clicked object must be a Subscription; it goes under the key Serializable together
        // with the current content class.
        intent.putExtra("Serializable", (Subscription) object);
        intent.putExtra("contentClass", contentClass);
        intent.setClass(view.getContext(), SubsContentListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSubscriptionList();
    }
}

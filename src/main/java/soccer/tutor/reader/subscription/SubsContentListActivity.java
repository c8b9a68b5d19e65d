/*
 * Lists the contents of one subscription in a grid with a search box and header details, and for
 * purchased subscriptions shows an expiry banner or dialog. contentClass from the intent picks the
 * data source throughout: 0 reads purchased content and its search, and any other value reads
 * samples. setSubsContentList rebuilds the full list with a new adapter, while searchProduct
 * refills the same list and notifies the existing adapter, so the full list must be built first.
 * Tapping an item opens the book or video screen, and returning reloads the list while keeping the
 * current search.
 */
package soccer.tutor.reader.subscription;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Calendar;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class SubsContentListActivity extends BaseCompatActivity implements IItemClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvFrequency;
    private TextView tvExpires;
    private TextView tvUpdatedOn;
    private TextView tvShortDesc;
    private MaterialButton btnMoreInfo;
    private TextView tvInfo;
    private EditText eTextSearch;
    private SubsContentAdapter listAdapter;
    /**
     * Defaults to 1 (samples) when the intent has no "contentClass" extra; 0 marks purchased
     * content.
     */
    private int contentClass = 1;
    private Subscription subscription;
    /**
     * Shared with listAdapter by reference; setSubsContentList and searchProduct both refill this
     * same list.
     */
    private ArrayList<SubsContent> subsContents = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_subs_content_list);
        initialize();
    }


    private void initialize() {
        showBackButton(true);
        contentClass = getIntent().getIntExtra("contentClass", 1);
        subscription = (Subscription) getIntent().getSerializableExtra("Serializable");
        recyclerView = findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        tvFrequency = findViewById(R.id.tvFrequency);
        tvExpires = findViewById(R.id.tvExpires);
        tvUpdatedOn = findViewById(R.id.tvUpdatedOn);
        tvShortDesc = findViewById(R.id.tvShortDesc);
        tvInfo = findViewById(R.id.tvInfo);

        eTextSearch = findViewById(R.id.eTextSearch);
        btnMoreInfo = findViewById(R.id.btnMoreInfo);
        btnMoreInfo.setOnClickListener(this);


        setSubscriptionInfo();
        addSearchTextWatcher();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.btnMoreInfo:
                goToDetails();
                break;
        }
    }


    private void setSubscriptionInfo() {
        // Without a subscription the screen keeps its layout defaults, and no list or adapter is
        // created.
        if (subscription == null) return;
        eTextSearch.setVisibility(View.VISIBLE);
        tvInfo.setVisibility(View.GONE);
        setTitle(subscription.getTitle());
        tvFrequency.setText(subscription.getFrequency());
        tvShortDesc.setText(subscription.getShortDesc());
        tvUpdatedOn.setText(AppLabels.description);

        btnMoreInfo.setText(AppLabels.Subs_More_Info);
        eTextSearch.setHint(AppLabels.Search);

        tvExpires.setVisibility(View.GONE);

        // Purchased subscriptions replace the short description (left INVISIBLE so it keeps its
        // space) with expiry and last-update dates, then check how close expiry is.
        if (contentClass == 0) {
            tvShortDesc.setVisibility(View.INVISIBLE);
            tvExpires.setVisibility(View.VISIBLE);
            tvExpires.setTextColor(getResources().getColor(R.color.text_color_black));
            tvExpires.setText(AppLabels.ExpiresIn + " " + Util.getFormattedDate1(subscription.getExpiresOn()));
            tvUpdatedOn.setText(AppLabels.UpdatedOn + " " + Util.getFormattedDate1(subscription.getLastUpdatedOn()));
            showExpireAlert();
        }
        setSubsContentList();
    }

    private void showExpireAlert() {
        // Current time in GMT milliseconds, replaced by AppGlobals.currTimeStamp when that value
        // is positive.
        long now = Util.getGMTMilliSecond(Util.getCurrentGMTDate());
        if (AppGlobals.currTimeStamp > 0)
            now = AppGlobals.currTimeStamp;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Util.parseUTCDate(subscription.getExpiresOn()));

        // Whole days left, truncated toward zero by the int cast: expiry 3.5 days ahead gives 3,
        // 12 hours ahead gives 0, and 2 days past gives -2.
        int day = (int) ((calendar.getTime().getTime() - now) / (1000 * 60 * 60 * 24));

        // Zero or a negative count is treated as expired, so an expiry later today already shows
        // the non-cancelable expired dialog and skips the banner check.
        if (day <= 0) {
            showSubsExpireAlert(true);
            return;
        }


        // From 1 to 7 days a banner shows the count in place of "##" in the label, so 3 days puts
        // "3" there; tapping it opens the same dialog in its not-expired form.
        if (day <= 7) {
            tvInfo.setVisibility(View.VISIBLE);
            String info = AppLabels.Subs_Day_Left.replace("##", "" + day);
            tvInfo.setText(info);

            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubsExpireAlert(false);
                }
            });
        }
    }

    /**
     * Clears the list, detaches the old adapter and resets the grid before refilling from the
     * database, then attaches a new adapter over the shared list.
     */
    private void setSubsContentList() {
        subsContents.clear();
        recyclerView.setAdapter(null);
        setGLayoutManager();
        if (contentClass == 0)
            subsContents.addAll(SubscriptionDAO.getPurchasedContent(subscription.getId()));
        else
            subsContents.addAll(SubscriptionDAO.getSampleContents(subscription.getId()));

        listAdapter = new SubsContentAdapter(this, subsContents, this);
        recyclerView.setAdapter(listAdapter);
    }


    private void setGLayoutManager() {
        // The column count comes from Util.getNumColumn each time this runs, which is why
        // onConfigurationChanged calls it again.
        GridLayoutManager layoutManager = new GridLayoutManager(this, Util.getNumColumn(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) onBackPressed();
        return true;
    }


    @Override
    public void onItemClick(View view, Object item, int position) {
        Intent intent = new Intent();
        SubsContent content = (SubsContent) item;

        // content type 1 is book, 2 is video
        if (content.getContentType() == Constants.CONTENT_TYPE_BOOK)
            intent.setClass(this, SubsBookActivity.class);
        else if (content.getContentType() == Constants.CONTENT_TYPE_VIDEO)
            intent.setClass(this, SubsVideoActivity.class);

        intent.putExtra("Serializable", content);
        // The subscription title travels with the content as the "title" extra.
        intent.putExtra("title", subscription.getTitle());
        // Whatever the result, onActivityResult reloads the list.
        startActivityForResult(intent, Constants.REQUEST_DATA_CHANGED);
    }

    private void goToDetails() {
        Intent intent = new Intent();
        intent.putExtra("Serializable", subscription);
        intent.setClass(this, SubsDescriptionActivity.class);
        startActivity(intent);
    }

    private void addSearchTextWatcher() {

        eTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is trimmed and lowercased before querying; whitespace-only text counts as
                // empty and restores the full list with a new adapter.
                String searchString = s.toString().trim().toLowerCase();
                if (searchString.length() > 0) searchProduct(searchString);
                else setSubsContentList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void searchProduct(String searchText) {
        // Empty text is ignored here; callers reload the full list in that case instead.
        if (!TextUtils.isEmpty(searchText)) {
            subsContents.clear();
            if (contentClass == 0)
                subsContents.addAll(SubscriptionDAO.getSearchPurchasedContent(subscription.getId(), searchText));
            else
                subsContents.addAll(SubscriptionDAO.getSearchSampleContents(subscription.getId(), searchText));

            // No new adapter is made: the existing one already points at subsContents, so a change
            // notification redraws the filtered rows.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Creating a new grid manager after a configuration change picks up the new column count.
        setGLayoutManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The trimmed search text decides whether to rerun the search or reload the full list, so
        // the current filter survives the return.
        if (!TextUtils.isEmpty(eTextSearch.getText().toString().trim())) {
            searchProduct(eTextSearch.getText().toString().trim());
        } else {
            setSubsContentList();
        }
    }

    /**
     * Builds a non-cancelable dialog from cv_dialog_subs_expire. When isExpired is true, the close
     * icon is hidden and the button is shown with the expired title, message and delete label;
     * otherwise the layout's own defaults stay. Both the close icon and the button only dismiss
     * the dialog.
     */
    private void showSubsExpireAlert(boolean isExpired) {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.cv_dialog_subs_expire);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvExpireDate = dialog.findViewById(R.id.tvExpireDate);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        MaterialButton button = dialog.findViewById(R.id.btnAlert);

        if (isExpired) {
            ivClose.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            tvTitle.setText(AppLabels.Subs_Expired);
            tvMessage.setText(AppLabels.Subs_Expired_Msg);
            button.setText(AppLabels.Subs_Delete);
        }

        tvExpireDate.setText(AppLabels.ExpireDate + " " + Util.getFormattedDate2(subscription.getExpiresOn()));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The layout is set after show so the full width applies to the window that is now
        // displayed.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}

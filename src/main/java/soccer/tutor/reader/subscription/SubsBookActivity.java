/*
 * Shows the detail screen for one subscription content item received as a serialized intent extra:
 * its HTML description in a WebView, cover, title, release date, a read/download button and a
 * horizontal list of extra contents. The button's state lives in its tag, which setButtonTheme and
 * onDownloadEvent write. onClick dispatches on that tag to either open the reader or start a
 * download. A download goes through the storage permission request and then DownloadManager, whose
 * events arrive in onDownloadEvent and drive the progress bar and button. Returning from an
 * extra-content screen reloads the extras list.
 */
package soccer.tutor.reader.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.database.SubscriptionDAO;
import soccer.tutor.reader.downloader.DownloadListener;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class SubsBookActivity extends BaseCompatActivity implements IItemClickListener, View.OnClickListener {

    private WebView webView;
    private TextView tvTitle;
    private TextView tvMore;

    private MaterialButton btnRead;
    private TextView tvReleaseLabel;
    private TextView tvReleaseValue;
    private TextView tvContentInfo;
    private TextView tvALabel;
    private TextView tvAContents;
    private View vLine2;
    /**
     * The content shown on this screen; null when the intent lacks the "Serializable" extra, in
     * which case no view is populated.
     */
    private SubsContent subsContent;
    private ProgressBar progressBar;

    /**
     * Tag values stored on btnRead; btnOpenClickHandler compares the tag string against these to
     * choose between opening the reader and downloading.
     */
    private String TAG_OPEN = "open";
    private String TAG_DOWNLOAD = "download";

    private ImageView ivContent;
    private RecyclerView recyclerView;
    /**
     * Text from the "ContentTypes" extra, shown above the extras list only when there are extras.
     */
    private String contentTypes;
    private SubsExtraContentAdapter listAdapter;
    /**
     * Backing list handed by reference to SubsExtraContentAdapter; setSubsExtraContentList clears
     * and refills this same list in place.
     */
    private ArrayList<SubsContent> extraContents = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_subs_book);
        initialize();
    }

    private void initialize() {
        showBackButton(true);
        webView = findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        tvTitle = findViewById(R.id.tvTitle);
        tvMore = findViewById(R.id.tvMore);
        btnRead = findViewById(R.id.btnRead);

        tvReleaseLabel = findViewById(R.id.tvReleaseLabel);
        tvReleaseValue = findViewById(R.id.tvReleaseValue);
        tvContentInfo = findViewById(R.id.tvContentInfo);
        tvALabel = findViewById(R.id.tvALabel);
        tvAContents = findViewById(R.id.tvAContents);

        vLine2 = findViewById(R.id.vLine2);

        progressBar = findViewById(R.id.dProgressBar);
        ivContent = findViewById(R.id.ivContent);
        // The item animator is then cast to SimpleItemAnimator to turn off change animations, so a
        // rebound item redraws in place without a cross-fade; the cast assumes the default
        // animator is still installed.
        recyclerView = findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // Views are populated before the click listeners are attached, so a tap can only arrive
        // after the button tag has been set (when content exists).
        setSubsContentInfo();

        tvMore.setOnClickListener(this);
        btnRead.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMore:
                setWebViewHeight(true);
                break;
            case R.id.btnRead:
                // The tag is set by setButtonTheme once content has loaded; without content it is
                // null and the tap does nothing.
                String tag = String.valueOf(view.getTag());
                btnOpenClickHandler(tag);
                break;
        }
    }

    private void setSubsContentInfo() {
        // Both extras are read before the null check, so contentTypes is kept even when no content
        // was passed.
        subsContent = (SubsContent) getIntent().getSerializableExtra("Serializable");
        contentTypes = getIntent().getStringExtra("ContentTypes");
        if (subsContent == null) return;
        setTitle(subsContent.getShortTitle());
        setWebViewClient();
        // The description is loaded as an HTML string rather than a URL; the base URL only serves
        // to resolve relative references inside that HTML.
        webView.loadDataWithBaseURL("x-data://base", subsContent.getDescription(), "text/html", "UTF-8", null);
        Util.loadImage(ivContent, subsContent.getImageURL(), R.drawable.ic_book);
        tvTitle.setText(subsContent.getTitle());
        tvReleaseLabel.setText(AppLabels.Subs_Released);
        tvReleaseValue.setText(Util.getFormattedDate1(subsContent.getReleaseDate()));
        // Order matters: setButtonTheme sets tint and tag, then setLabels rewrites only the text,
        // so purchased content that is not yet downloaded shows the download label while its tag
        // stays TAG_DOWNLOAD.
        setButtonTheme(subsContent.isDownloaded());
        setSubsExtraContentList();
        setLabels();

        // If a download for this content is already running, listening starts at once without the
        // storage permission prompt, so the progress bar follows a download begun earlier.
        if (DownloadManager.isDownloading(subsContent.getDownloadId()))
            checkForDownload();
    }

    /**
     * Label precedence: sample by default, download for content class 0, and read whenever the
     * content is downloaded, which overrides both.
     */
    private void setLabels() {
        btnRead.setText(AppLabels.sample);
        if (subsContent.getContentClass() == 0)
            btnRead.setText(AppLabels.download);
        if (subsContent.isDownloaded())
            btnRead.setText(AppLabels.read);
    }

    /**
     * The tag comes from String.valueOf, so it is never null here; any value other than the two
     * tags falls through with no action.
     */
    private void btnOpenClickHandler(String tag) {
        if (tag.equals(TAG_OPEN))
            Util.openReader(subsContent);
        else if (tag.equals(TAG_DOWNLOAD))
            checkForStorageRequest();
    }

    /**
     * Reloads the extras for the current content: purchased extras by subscription and content id
     * for class 0, sample extras otherwise. The adapter is detached first so the RecyclerView does
     * not lay out from a list that is being cleared and refilled.
     */
    private void setSubsExtraContentList() {
        extraContents.clear();
        recyclerView.setAdapter(null);

        if (subsContent.getContentClass() == 0)
            extraContents.addAll(SubscriptionDAO.getPurchasedExtraContent(subsContent.getSubsId(), subsContent.getId()));
        else
            extraContents.addAll(SubscriptionDAO.getSampleExtraContents(subsContent.getId()));


        // All extras-related views are hidden first and shown again only when extras exist, so a
        // reload that returns an empty list also hides a section shown earlier.
        tvALabel.setVisibility(View.GONE);
        tvContentInfo.setVisibility(View.GONE);
        tvMore.setVisibility(View.GONE);
        tvAContents.setVisibility(View.GONE);
        vLine2.setVisibility(View.GONE);

        if (extraContents.size() > 0) {
            tvContentInfo.setText(this.contentTypes);
            tvContentInfo.setVisibility(View.VISIBLE);
            tvAContents.setVisibility(View.VISIBLE);
            tvALabel.setVisibility(View.VISIBLE);
            vLine2.setVisibility(View.VISIBLE);
            setLayoutManager();
            listAdapter = new SubsExtraContentAdapter(this, extraContents, this);
            recyclerView.setAdapter(listAdapter);
        } else {
            // With no extras below it, the description WebView gets its full wrapped height.
            setWebViewHeight(true);
        }
    }


    private void setLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item is acted on, but true is returned for every item, so no menu
        // selection reaches other handlers.
        if (id == android.R.id.home) onBackPressed();
        return true;
    }


    @Override
    public void onItemClick(View view, Object item, int position) {

        SubsContent content = (SubsContent) item;
        Intent intent = new Intent();
        // The extra screen opens without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // content type 2 is video, 1 is book
        if (content.getContentType() == Constants.CONTENT_TYPE_VIDEO)
            intent.setClass(this, ExtraVideoActivity.class);
        else if (content.getContentType() == Constants.CONTENT_TYPE_BOOK)
            intent.setClass(this, ExtraBookActivity.class);

        intent.putExtra("Serializable", content);
        startActivityForResult(intent, Constants.REQUEST_DATA_CHANGED);
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                tvMore.setVisibility(View.GONE);

                // The WebView shrinks to wrap its content only when it is taller than that
                // content: measured 900 against content 400 switches to wrap content, while 300
                // against 400 keeps the current layout params.
                if (view.getMeasuredHeight() > view.getContentHeight())
                    webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                Log.v("WebView MeasuredHeight", "mh=" + view.getMeasuredHeight());
                Log.v("WebView ContentHeight", "ch=" + view.getContentHeight());
            }
        });
    }

    /**
     * Expands the WebView to wrap its whole content and hides the "more" link; passing false
     * returns without any change.
     */
    private void setWebViewHeight(boolean isFull) {
        if (!isFull) return;
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvMore.setVisibility(View.GONE);
    }


    /**
     * Resets to the not-downloaded look (sample label, primary tint, download tag) and then
     * overrides all three for downloaded content, so calling it with true after a completed
     * download switches the button fully.
     */
    private void setButtonTheme(boolean isDownloaded) {
        btnRead.setText(AppLabels.sample);
        btnRead.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
        btnRead.setTag(TAG_DOWNLOAD);
        if (isDownloaded) {
            btnRead.setText(AppLabels.read);
            btnRead.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.read_button_default_color));
            btnRead.setTag(TAG_OPEN);
        }
    }

    /**
     * Uses the base activity's permission helper; the download starts only from permissionGranted,
     * and a denial shows a toast and leaves the button as it was.
     */
    private void checkForStorageRequest() {
        getStoragePermission(new RequestPermissionAction() {
            @Override
            public void permissionDenied() {
                Util.showToastMessage(AppLabels.noStorageAccess);
            }

            @Override
            public void permissionGranted() {
                checkForDownload();
            }
        });
    }

    private void checkForDownload() {
        // Each call registers a fresh listener; onDownloadEvent filters the events by download id.
        DownloadManager.download(subsContent).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse downloadResponse) {
                onDownloadEvent(downloadResponse);
            }
        });
    }

    /**
     * Events for other content are ignored by the download id match. Progress shows the bar with
     * the reported value. Completion hides and resets the bar and switches the button to read. An
     * error or cancel hides and resets the bar, restores the download tag so another tap retries,
     * and shows the response message.
     */
    private void onDownloadEvent(DownloadResponse downloadResponse) {
        SubsContent content = (SubsContent) downloadResponse.getData();

        if (subsContent.getDownloadId().equals(content.getDownloadId())) {

            if (downloadResponse.isProgress()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadResponse.getProgress());
            } else if (downloadResponse.isCompleted()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                setButtonTheme(true);
            } else if (downloadResponse.isError() || downloadResponse.isCanceled()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // Only the tag is reset; the button text and tint stay as they were.
                btnRead.setTag(TAG_DOWNLOAD);
                Util.showToastMessage(downloadResponse.getMessage());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the extras from the database on every return, whatever the request or result
        // code.
        setSubsExtraContentList();
    }
}

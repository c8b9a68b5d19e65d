/*
 * Shows one additional book item passed in the starting Intent: its title, cover image and HTML
 * description, plus one button whose tag decides what a click does. setButtonTheme sets the tag to
 * download or open. A download click asks for storage permission, then starts the item through
 * DownloadManager. Progress events then move a progress bar until completion switches the button
 * to the open state. If the item's download id is already reported as downloading when the screen
 * opens, the same download call is made with this screen's listener.
 */
package soccer.tutor.reader.subscription;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.downloader.DownloadListener;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class ExtraBookActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * These are the button tag values the click handler compares against, so a tag matching
     * neither does nothing.
     */
    private String TAG_OPEN = "open";
    private String TAG_DOWNLOAD = "download";

    private MaterialButton btnRead;
    private ImageView ivProduct;
    private TextView tvTitle, tvDesc;
    private WebView webView;
    private ProgressBar progressBar;
    private SubsContent subsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_extra_book_details);
        initialize();
    }

    private void initialize() {

        showBackButton(true);

        ivProduct = findViewById(R.id.ivProduct);
        btnRead = findViewById(R.id.btnRead);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.dProgressBar);
        tvDesc = findViewById(R.id.tvDesc);

        btnRead.setOnClickListener(this);
        webView.setVerticalScrollBarEnabled(false);

        // The starting Intent must carry a SubsContent under the key Serializable, because every
        // later step reads it.
        subsContent = (SubsContent) getIntent().getSerializableExtra("Serializable");
        setSubContentDetails();
        // This must run after setSubContentDetails because it overwrites the button text chosen
        // there, while keeping the tag that setButtonTheme set.
        setLabels();

        if (DownloadManager.isDownloading(subsContent.getDownloadId())) {
            checkForDownload();
        }
    }

    private void setLabels() {
        setTitle(AppLabels.Additional_Content);
        tvDesc.setText(AppLabels.description);
        btnRead.setText(AppLabels.sample);
        // Text precedence is sample by default, download when content class is 0, and read when
        // already downloaded; each later check overrides the earlier one.
        if (subsContent.getContentClass() == 0) {
            btnRead.setText(AppLabels.download);
        }
        if (subsContent.isDownloaded()) {
            btnRead.setText(AppLabels.read);
        }
    }

    private void setSubContentDetails() {

        tvTitle.setText(subsContent.getTitle());
        webView.setBackgroundColor(getResources().getColor(R.color.base_background_color));
        Util.loadImage(ivProduct, subsContent.getImageURL(), R.drawable.ic_book);
        setButtonTheme(subsContent.isDownloaded());

        // Loads the description string as HTML text rather than fetching a URL.
        webView.loadDataWithBaseURL("x-data://base", subsContent.getDescription(), "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRead:
                // String.valueOf turns a missing tag into the text null, which matches neither
                // action.
                btnOpenClickHandler(String.valueOf(v.getTag()));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so any menu selection counts as handled here.
        return true;
    }

    private void btnOpenClickHandler(String tabName) {
        if (tabName.equals(TAG_OPEN)) {
            Util.openReader(subsContent);
        } else if (tabName.equals(TAG_DOWNLOAD)) {
            checkForStorageRequest();
        }
    }

    private void checkForStorageRequest() {
        getStoragePermission(new RequestPermissionAction() {

            @Override
            public void permissionGranted() {
                checkForDownload();
            }

            @Override
            public void permissionDenied() {
                Util.showToastMessage(AppLabels.noStorageAccess);
            }
        });
    }

    /**
     * First applies the not-downloaded look (sample text, primary tint, download tag), then
     * switches to read text, read tint and the open tag when downloaded is true.
     */
    private void setButtonTheme(boolean downloaded) {
        btnRead.setText(AppLabels.sample);
        btnRead.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));
        btnRead.setTag(TAG_DOWNLOAD);
        if (downloaded) {
            btnRead.setText(AppLabels.read);
            btnRead.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.read_button_default_color));
            btnRead.setTag(TAG_OPEN);
        }
    }


    /*****************************  ---------  DOWNLOADING MANAGER --------  *******************************/

    private void checkForDownload() {
        DownloadManager.download(subsContent).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse response) {
                onDownloadEvent(response);
            }
        });
    }

    private void onDownloadEvent(DownloadResponse response) {
        SubsContent responseContent = (SubsContent) response.getData();
        // Only events whose download id matches this item's change the screen; all others are
        // ignored.
        if (subsContent.getDownloadId().equals(responseContent.getDownloadId())) {
            if (response.isProgress()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(response.getProgress());
            } else if (response.isCompleted()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // Completion switches the button to the read look and the open tag, so the next
                // click opens the reader.
                setButtonTheme(true);
            } else if (response.isError() || response.isCanceled()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // On error or cancel the button stays on the download tag so another click
                // retries, and the response message is shown.
                btnRead.setTag(TAG_DOWNLOAD);
                Util.showToastMessage(response.getMessage());
            }
        }
    }
}

/*
 * Shows the details of one book Product taken from the intent extra "Serializable": its title, a
 * sized thumbnail, an HTML description in a WebView, and a single action button. The button's tag
 * picks the action. "download" asks for storage permission and then starts DownloadManager, while
 * "open" passes the product to Util.openReader. Download events come back through onDownloadEvent,
 * which drives the progress bar and switches the button to the open state when the download
 * completes. If the product is already downloading when the screen opens, a listener is attached
 * right away so progress shows.
 */
package soccer.tutor.reader.normal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.downloader.DownloadListener;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class NormalBookActivity extends BaseCompatActivity implements View.OnClickListener{

    private TextView tvTitle;
    private WebView webView;
    private ProgressBar progressBar;
    private MaterialButton btnRead;
    private TextView tvDesc;
    private ImageView ivProduct;
    private Product product;
    /**
     * Tag values that setButtonTheme stores on btnRead and that btnOpenClickHandler compares
     * against. Both sides must use these same strings.
     */
    private String TAG_OPEN="open";
    private String TAG_DOWNLOAD="download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_book_details);
        initialize();
    }

    private void initialize(){
        showBackButton(true);
        ivProduct=findViewById(R.id.ivProduct);
        btnRead=findViewById(R.id.btnRead);
        tvTitle=findViewById(R.id.tvTitle);
        webView=findViewById(R.id.webView);
        progressBar=findViewById(R.id.dProgressBar);
        tvDesc=findViewById(R.id.tvDesc);
        btnRead.setOnClickListener(this);

        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A missing extra leaves product null; setNormalContentDetails then returns at once and
        // the views stay empty.
        product=(Product) getIntent().getSerializableExtra("Serializable");
        setNormalContentDetails();
    }

    /**
     * Only called from setNormalContentDetails after its null check, so product is non-null here.
     * The button text repeats the sample/read choice made in setButtonTheme.
     */
    private void setLabels(){
        tvDesc.setText(AppLabels.description);
        btnRead.setText(AppLabels.sample);
        setTitle(AppLabels.Titles);
        if(product.isDownloaded()){
            btnRead.setText(AppLabels.read);
        }
    }

    private void setNormalContentDetails() {
        if (product == null) return;
        tvTitle.setText(product.getTitle());
        webView.setBackgroundColor(getResources().getColor(R.color.base_background_color));
        ThumbSize thumbSize=Util.getImageSize();
        // The thumbnail is given a fixed width and height from Util.getImageSize before the image
        // loads, so every product shows at the same size.
        ivProduct.setLayoutParams(new LinearLayout.LayoutParams(
                        thumbSize.getWidth(),
                        thumbSize.getHeight()));

        Util.loadImage(ivProduct,product.getImageURL(), R.drawable.ic_book);
        setButtonTheme(product.isDownloaded());
        // The description is HTML, so it is rendered in the WebView rather than set as plain text.
        webView.loadDataWithBaseURL("x-data://base", product.getDescription(), "text/html", "UTF-8", null);
        setLabels();

        // Re-attaches a listener to a download that is already running, so this screen shows its
        // progress.
        if(DownloadManager.isDownloading(product.getDownloadId())){
            progressBar.setVisibility(View.VISIBLE);
            checkForDownload();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnRead){
            // String.valueOf turns a missing tag into "null", which matches neither tag, so the
            // tap does nothing.
            btnOpenClickHandler(String.valueOf(v.getTag()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true;
    }

    private void btnOpenClickHandler(String type){
        if(type.equals(TAG_OPEN)){
            Util.openReader(product);
        }else if(type.equals(TAG_DOWNLOAD)){
            checkForStorageRequest();
        }
    }

    private void checkForStorageRequest(){
        // The download starts only once permission is granted. If it is denied, a toast is shown
        // and the button is left as it was.
        this.getStoragePermission(new RequestPermissionAction() {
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
    /**
     * Resets to the download state first (sample text, primary tint, download tag) and overrides
     * it only when isDownloaded is true. One call therefore fully sets both states.
     * onDownloadEvent passes true when a download finishes.
     */
    private void setButtonTheme(boolean isDownloaded){
        btnRead.setText(AppLabels.sample);
        btnRead.setBackgroundTintList(ContextCompat.getColorStateList
                (this, R.color.colorPrimary));
        btnRead.setTag(TAG_DOWNLOAD);
        if(isDownloaded) {
            btnRead.setText(AppLabels.read);
            btnRead.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.read_button_default_color));
            btnRead.setTag(TAG_OPEN);
        }
    }

    private void checkForDownload(){
        DownloadManager.download(product).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse response) {
                onDownloadEvent(response);
            }
        });
    }

    /**
     * Events for other products are ignored by comparing download ids. A progress event updates
     * the bar. A completed event hides the bar, resets it to 0 and switches the button to open. An
     * error or cancel hides the bar and shows the response message.
     */
    private void onDownloadEvent(DownloadResponse downloadResponse){
        Product dwObj=(Product)downloadResponse.getData();
        if(product.getDownloadId().equals(dwObj.getDownloadId())){
            if(downloadResponse.isProgress()){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadResponse.getProgress());
            }else if(downloadResponse.isCompleted()){
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                setButtonTheme(true);
            }else if(downloadResponse.isError() || downloadResponse.isCanceled()){
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // Putting the tag back to download means the next tap retries the download. The
                // text and tint are not changed.
                btnRead.setTag(TAG_DOWNLOAD);
                Util.showToastMessage(downloadResponse.getMessage());
            }
        }
    }
}

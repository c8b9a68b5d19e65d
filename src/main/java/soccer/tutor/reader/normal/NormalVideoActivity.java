/*
 * Video detail screen for a Product taken from the intent extra "Serializable": title, duration
 * and size, an HTML description, an ExVideoLayout player and an offline checkbox. setVideoLayout
 * builds a fresh player each time it is called. The player uses the local file when the product is
 * downloaded; otherwise it streams from BuildConfig.API_BASE_URL plus "/web/stream/play" with
 * account and device headers, or loads nothing when there is no network. Checking the box requests
 * storage permission and then downloads. Unchecking it for a downloaded video offers to delete the
 * file. Download events toggle the progress bar, the cancel icon and the checkbox, and on
 * completion rebuild the player. Back, pause and rotation stop, pause or resize the player.
 */
package soccer.tutor.reader.normal;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import soccer.tutor.reader.BuildConfig;
import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.R;
import soccer.tutor.reader.activities.BaseCompatActivity;
import soccer.tutor.reader.downloader.DownloadListener;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.interfaces.ITaskListener;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.InfoDialog;
import soccer.tutor.reader.widget.media.ExVideoLayout;

public class NormalVideoActivity extends BaseCompatActivity {

    private ExVideoLayout videoLayout;
    private TextView tvDesc;
    private TextView tvInfo;
    private WebView descView;
    private Product product;
    private ProgressBar progressBar;
    private CheckBox chkUseOffline;
    private FrameLayout flPlayerContainer;
    private ImageView ivDownloadCancel;
    private TextView tvForOffline;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_video_details);
        initialize();
    }

    private void initialize(){
        showBackButton(true);
        descView=findViewById(R.id.webView);
        tvInfo=findViewById(R.id.tvInfo);
        progressBar=findViewById(R.id.dProgressBar);
        chkUseOffline=findViewById(R.id.chkUseOffline);
        tvDesc=findViewById(R.id.tvDesc);
        tvForOffline=findViewById(R.id.tvForOffline);
        tvTitle=findViewById(R.id.tvTitle);
        flPlayerContainer=findViewById(R.id.flPlayerContainer);
        ivDownloadCancel=findViewById(R.id.ivDownloadCancel);
        descView.setWebChromeClient(new WebChromeClient());
        descView.getSettings().setJavaScriptEnabled(true);
        product=(Product) getIntent().getSerializableExtra("Serializable");
        // Every setup step reads product, so all of them are skipped when the extra is missing.
        if(product != null) {
            setNormalContentDetails();
            // The checkbox listener is attached before setVideoLayout. The setChecked call in
            // setVideoLayout therefore already reaches the listener, and the listener ignores it
            // because the product is downloaded.
            setCheckChangeListener();
            setVideoLayout();
            setLabels();
            if(DownloadManager.isDownloading(product.getDownloadId())){
                progressBar.setVisibility(View.VISIBLE);
                checkForDownload();
            }
        }
    }

    /**
     * Empties the container, sizes it to getWebVideoHeight, and adds a new ExVideoLayout with
     * autoplay off. Because each call starts from scratch, it can run again after a download
     * completes or a file is deleted, and the player then picks its source anew.
     */
    private void setVideoLayout() {
        flPlayerContainer.removeAllViews();
        flPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getWebVideoHeight()));

        videoLayout=null;
        videoLayout=new ExVideoLayout(this);
        videoLayout.setActivity(this);
        videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        flPlayerContainer.addView(videoLayout);
        videoLayout.setShouldAutoplay(false);

        try {
            boolean isDownloaded=product.isDownloaded();
            if(isDownloaded){
                chkUseOffline.setChecked(isDownloaded);
                videoLayout.setVideoPath(product.getFilePath());
            }else{
                if(NetworkUtils.isConnected()) {
                    String emailId = AppPreferences.getInstance().getUserEmailId();
                    String password = AppPreferences.getInstance().getPassword();
                    // The username and password come from AppPreferences, with null sent as an
                    // empty string. The content id, download flag and content class tell the
                    // stream endpoint which item to play.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("api-Authorization", "YOUR_API_AUTHORIZATION_KEY");
                    headers.put("Device-Type-ID", String.valueOf(AppGlobals.deviceType.getValue()));
                    headers.put("Device-UDID", Util.getDeviceUDID());
                    headers.put("Username", (emailId == null ? "" : emailId));
                    headers.put("Password", (password == null ? "" : password));
                    headers.put("App-VersionNo", Util.getAppVersionName());
                    headers.put("ContentID", String.valueOf(product.getId()));
                    headers.put("DownloadContent", String.valueOf(product.getDownloadContent()));
                    headers.put("ContentClass", String.valueOf(product.getContentClass()));
                    AppGlobals.checkNetSpeed();
                    // Spaces in the base URL are replaced with %20 before parsing. For example, "a
                    // b/web/stream/play" becomes "a%20b/web/stream/play".
                    String url= (BuildConfig.API_BASE_URL + "/web/stream/play").replaceAll(" ","%20");
                    Uri uri= Uri.parse(url);
                    videoLayout.setVideoURI(uri, headers);
                }else{
                    // Without a network the player stops loading and shows a toast; the prepared
                    // listener below is still registered.
                    videoLayout.stopLoading();
                    Util.showToastMessage(AppLabels.No_internet_connection);
                }
            }
            videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // onBackPressed sets videoLayout to null, so preparation can finish after the
                    // player has been released.
                    if(videoLayout != null) {
                        videoLayout.seekTo(100);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLabels(){
        tvDesc.setText(AppLabels.description);
        // A content class of 0 selects the My Library title and the forOffline text. Any other
        // value selects Titles and freeForOffline.
        if(product.getContentClass()==0){
            setTitle(AppLabels.My_Library);
            tvForOffline.setText(AppLabels.forOffline);
        }else{
            setTitle(AppLabels.Titles);
            tvForOffline.setText(AppLabels.freeForOffline);
        }
    }

    private void setNormalContentDetails(){
        tvTitle.setText(product.getTitle());
        // For example, a duration of "05:00" and a size of "20 MB" show as "05:00 (20 MB)".
        tvInfo.setText(product.getFileDuration()
                + " (" + product.getFileSize() + ")");
        descView.loadDataWithBaseURL("x-data://base", product.getDescription(), "text/html", "UTF-8", null);
    }

    private void setCheckChangeListener(){
        // Only two changes act. Checking a product that is not downloaded starts the permission
        // and download flow. Unchecking a downloaded product opens deleteAlert. Calls to
        // setChecked from code also arrive here. They fall through when they match the download
        // state, such as unchecking after a denied permission.
        chkUseOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && !product.isDownloaded()){
                    checkForStorageRequest();
                }else if(!isChecked && product.isDownloaded()) {
                    deleteAlert();
                }
            }
        });

        // Swaps the cancel icon back to the checkbox and asks DownloadManager to cancel by
        // download id.
        ivDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDownloadCancel.setVisibility(View.GONE);
                chkUseOffline.setVisibility(View.VISIBLE);
                DownloadManager.cancel(product.getDownloadId());
            }
        });
    }

    private void checkForStorageRequest(){
        this.getStoragePermission(new RequestPermissionAction() {
            @Override
            public void permissionDenied() {
                // Unchecking here does nothing more in the listener, because the product is not
                // downloaded.
                chkUseOffline.setChecked(false);
                Util.showToastMessage(AppLabels.noStorageAccess);
            }

            @Override
            public void permissionGranted() {
                checkForDownload();
            }
        });
    }

    public void deleteAlert(){
        // The dialog is built on AppGlobals.getCurrentActivity() rather than this. Confirming
        // deletes the file and shows a toast. Declining re-checks the box, which the listener
        // ignores while the product is still downloaded.
        InfoDialog dialog=new InfoDialog(AppGlobals.getCurrentActivity(), "confirm");
        dialog.showDialog(AppLabels.app_name, AppLabels.deleteVideoAlert);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(product.getFilePath());
                dialog.dismiss();
                Util.showToastMessage(AppLabels.itemDeleted);
            }
        });

        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkUseOffline.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * The player is stopped before the file is removed. In the callback the result is judged by
     * whether the file still exists. Only a file that is really gone unchecks the box and rebuilds
     * the player, so it chooses its source again.
     */
    private void deleteItem(final String filePath){
        if(videoLayout != null){
            videoLayout.stop();
        }

        DeleteUtil.deleteFile(filePath, new ITaskListener() {
            @Override
            public void onTaskCompleted(Object results) {
                boolean isExists=Util.isFileExists(filePath);
                if(!isExists){
                    chkUseOffline.setChecked(false);
                    if(videoLayout != null){
                        videoLayout.reset();
                        setVideoLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(videoLayout != null) {
            videoLayout.resize();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the player is stopped, released and dropped, a
        // collection is requested, and the activity is finished.
        super.onBackPressed();
        if(videoLayout != null) {
            videoLayout.stop();
            videoLayout.releaseObjects();
            videoLayout = null;
            System.gc();
        }
        finish();
    }

    // player height is 35% of the longer screen side
    public int getWebVideoHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (dm.widthPixels < dm.heightPixels) {
            return (dm.heightPixels * 35 / 100);
        } else {
            return (dm.widthPixels * 35 / 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a player that is playing; a null or idle player is left alone.
        if(videoLayout != null && videoLayout.isPlaying()) {
            videoLayout.pause();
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
     * Events for other products are ignored by comparing download ids. A progress event shows the
     * bar and the cancel icon and hides the checkbox. A completed event restores the checkbox and
     * rebuilds the player so it can use the downloaded file. An error or cancel unchecks the box,
     * which the listener ignores because nothing is downloaded.
     */
    private void onDownloadEvent(DownloadResponse downloadResponse){
        Product dwObj=(Product)downloadResponse.getData();
        if(product.getDownloadId().equals(dwObj.getDownloadId())){
            if(downloadResponse.isProgress()){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadResponse.getProgress());
                ivDownloadCancel.setVisibility(View.VISIBLE);
                chkUseOffline.setVisibility(View.GONE);
            }else if(downloadResponse.isCompleted()){
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                ivDownloadCancel.setVisibility(View.GONE);
                chkUseOffline.setVisibility(View.VISIBLE);
                setVideoLayout();
            }else if(downloadResponse.isError() || downloadResponse.isCanceled()){
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                chkUseOffline.setChecked(false);
                ivDownloadCancel.setVisibility(View.GONE);
                chkUseOffline.setVisibility(View.VISIBLE);
            }
        }
    }
}

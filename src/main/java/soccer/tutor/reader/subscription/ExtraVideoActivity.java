/*
 * Shows one additional video item from the starting Intent: title, duration and size, an HTML
 * description, and a player in a container sized from the screen. The player plays the local file
 * when the item is downloaded. Otherwise it streams from the API with account and device headers,
 * or shows a no-connection message when offline. A use-offline checkbox drives the file's
 * lifecycle: checking it requests storage permission and starts a download whose events update a
 * progress bar, and unchecking it asks to delete the file. After a download completes or a file is
 * deleted, the player is rebuilt so it picks up the new source.
 */
package soccer.tutor.reader.subscription;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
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
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.DeleteUtil;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.InfoDialog;
import soccer.tutor.reader.widget.media.ExVideoLayout;

public class ExtraVideoActivity extends BaseCompatActivity {

    private FrameLayout flPlayerContainer;
    private ExVideoLayout videoLayout;
    private WebView descView;
    private TextView tvTitle, tvInfo, tvDesc, tvForOffline;
    private ProgressBar progressBar;
    private CheckBox chkUseOffline;
    private SubsContent subsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_extra_video_details);
        initialize();
    }

    private void initialize() {

        showBackButton(true);

        descView = findViewById(R.id.webView);
        tvInfo = findViewById(R.id.tvInfo);
        progressBar = findViewById(R.id.dProgressBar);
        chkUseOffline = findViewById(R.id.chkUseOffline);
        tvDesc = findViewById(R.id.tvDesc);
        tvForOffline = findViewById(R.id.tvForOffline);
        tvTitle = findViewById(R.id.tvTitle);
        flPlayerContainer = findViewById(R.id.flPlayerContainer);

        descView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = descView.getSettings();
        // JavaScript is enabled so scripts inside the HTML description can run in this WebView.
        webSettings.setJavaScriptEnabled(true);

        subsContent = (SubsContent) getIntent().getSerializableExtra("Serializable");

        setSubContentDetails();
        setLabels();
        // The listener is attached before setVideoLayout checks the box for a downloaded item.
        // That programmatic check matches neither listener branch, so it starts no download or
        // delete.
        setCheckChangeListener();
        setVideoLayout();

        if(DownloadManager.isDownloading(subsContent.getDownloadId())){
            checkForDownload();
        }
    }

    /**
     * Discards any previous player and builds a new one, so it can be called again whenever the
     * item's local file appears or disappears.
     */
    private void setVideoLayout() {
        flPlayerContainer.removeAllViews();
        // The height is 35 percent of the longer screen side, taken from getWebVideoHeight.
        flPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getWebVideoHeight()));
        videoLayout = null;
        videoLayout = new ExVideoLayout(this);
        videoLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flPlayerContainer.addView(videoLayout);
        videoLayout.setActivity(this);
        videoLayout.setShouldAutoplay(false);
        try {
            boolean downloaded = subsContent.isDownloaded();
            // Sources are tried in order: local file first, then the stream when a connection
            // exists, otherwise no source at all.
            if (downloaded) {
                chkUseOffline.setChecked(downloaded);
                videoLayout.setVideoPath(subsContent.getFilePath());
            } else if (NetworkUtils.isConnected()) {
                String email = AppPreferences.getInstance().getUserEmailId();
                String pwd = AppPreferences.getInstance().getPassword();
                // These entries go with the stream URI and carry account, device, app version and
                // content identifiers. A missing email or password is sent as an empty string.
                Map<String, String> settingsMap = new HashMap<>();
                settingsMap.put("api-Authorization", "YOUR_API_AUTHORIZATION_KEY");
                settingsMap.put("Device-Type-ID", String.valueOf(AppGlobals.deviceType.getValue()));
                settingsMap.put("Device-UDID", Util.getDeviceUDID());
                settingsMap.put("Username", email != null ? email : "");
                settingsMap.put("Password", pwd != null  ? pwd : "");
                settingsMap.put("App-VersionNo", Util.getAppVersionName());
                settingsMap.put("ContentID", String.valueOf(subsContent.getId()));
                settingsMap.put("DownloadContent", String.valueOf(subsContent.getDownloadContent()));
                settingsMap.put("ContentClass", String.valueOf(subsContent.getContentClass()));
                AppGlobals.checkNetSpeed();
                // Spaces in the base URL are replaced with %20 before parsing, so the stream
                // endpoint forms a valid URI.
                Uri uri = Uri.parse((BuildConfig.API_BASE_URL + "stream").replaceAll(" ", "%20"));
                videoLayout.setVideoURI(uri, settingsMap);
            } else {
                videoLayout.stopLoading();
                Util.showToastMessage(AppLabels.No_internet_connection);
            }
            videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // With autoplay off, the prepared player is moved to position 100 instead of
                    // staying at the start.
                    videoLayout.seekTo(100);
                }
            });

        } catch (Exception e) {
            // Any exception while choosing the source is printed and swallowed, which leaves the
            // player without a source.
            e.printStackTrace();
        }
    }

    private void setLabels() {
        tvDesc.setText(AppLabels.description);
        setTitle(AppLabels.Additional_Content);
        tvForOffline.setText(AppLabels.freeForOffline);
        // Content class 0 uses the forOffline label; every other class keeps freeForOffline.
        if (subsContent.getContentClass() == 0) {
            tvForOffline.setText(AppLabels.forOffline);
        }
    }

    private void setSubContentDetails() {
        tvTitle.setText(subsContent.getTitle());
        tvInfo.setText(subsContent.getFileDuration() + " (" + subsContent.getFileSize() + ")");
        descView.loadDataWithBaseURL("x-data://base", subsContent.getDescription(), "text/html", "UTF-8", null);
    }

    private void setCheckChangeListener() {
        chkUseOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change acts. Checking a not-yet-downloaded item starts the
                // permission and download path, and unchecking a downloaded item asks to delete
                // it. Other combinations, such as the resets further down, do nothing.
                if (isChecked && !subsContent.isDownloaded()) {
                    checkForStorageRequest();
                } else if (!isChecked && subsContent.isDownloaded()) {
                    deleteAlert();
                }
            }
        });
    }

    private void checkForStorageRequest() {
        getStoragePermission(new RequestPermissionAction() {

            @Override
            public void permissionGranted() {
                checkForDownload();
            }

            @Override
            public void permissionDenied() {
                // This uncheck matches neither listener branch, because the item is still not
                // downloaded.
                chkUseOffline.setChecked(false);
                Util.showToastMessage(AppLabels.noStorageAccess);
            }
        });
    }

    // Alert Dialog for delete downloaded content
    public void deleteAlert() {
        InfoDialog dialog = new InfoDialog(AppGlobals.getCurrentActivity(), "confirm");
        dialog.showDialog(AppLabels.app_name, AppLabels.deleteVideoAlert);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(subsContent.getFilePath());
                dialog.dismiss();
                Util.showToastMessage(AppLabels.itemDeleted);
            }
        });
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the check; with the item still downloaded, this matches neither
                // listener branch.
                chkUseOffline.setChecked(true);
                dialog.dismiss();
            }
        });
    }

    private void deleteItem(String filePath) {
        if (videoLayout != null) {
            // Playback is stopped before the file it may be reading is deleted.
            videoLayout.stop();
        }
        DeleteUtil.deleteFile(filePath, new ITaskListener() {
            @Override
            public void onTaskCompleted(Object data) {
                // The checkbox and player are reset only when the file is really gone; otherwise
                // the screen stays in the local-file state.
                if (!Util.isFileExists(filePath)) {
                    chkUseOffline.setChecked(false);
                    if (videoLayout != null) {
                        videoLayout.reset();
                        // Rebuilding after the reset lets the player fall back to the stream or to
                        // the offline message.
                        setVideoLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(videoLayout!=null) videoLayout.resize();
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
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the player is stopped, its objects released and the
        // reference cleared before the activity finishes.
        super.onBackPressed();
        if (videoLayout != null) {
            videoLayout.stop();
            videoLayout.releaseObjects();
            videoLayout = null;
            System.gc();
        }
        finish();
    }

    /**
     * Returns 35 percent of the larger display side, multiplying before dividing to keep integer
     * precision. For a 1080 by 1920 display in either orientation, 1920 times 35 divided by 100
     * gives 672 pixels.
     */
    public int getWebVideoHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
            return (displaymetrics.heightPixels * 35) / 100;
        } else {
            return (displaymetrics.widthPixels * 35) / 100;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, but only when something is playing.
        if (videoLayout != null && videoLayout.isPlaying()) {
            videoLayout.pause();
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
        // Only events for this item's download id change the screen.
        if (subsContent.getDownloadId().equals(responseContent.getDownloadId())) {
            if (response.isProgress()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(response.getProgress());
                // The checkbox is hidden while a download runs, so it cannot be toggled
                // mid-download.
                chkUseOffline.setVisibility(View.GONE);
            } else if (response.isCompleted()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                chkUseOffline.setVisibility(View.VISIBLE);
                // Completion rebuilds the player so it switches to the downloaded file.
                setVideoLayout();
            } else if (response.isError() || response.isCanceled()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // Failure or cancel unchecks the box; since the item is not downloaded, the
                // listener does nothing.
                chkUseOffline.setChecked(false);
                chkUseOffline.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Plays one subscription video and lets the user keep it for offline use. The SubsContent arrives
 * serialized in the launching intent. setSubsContentInfo fills the title, info line and HTML
 * description, then setVideoLayout builds a fresh ExVideoLayout that plays the local file when the
 * content is downloaded, or otherwise a network stream with identifying request headers. The
 * offline check box drives downloading through DownloadManager and deleting through DeleteUtil,
 * and a completed download rebuilds the player. The player is paused in onPause, and it is stopped
 * and released on back.
 */
package soccer.tutor.reader.subscription;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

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

public class SubsVideoActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView tvForOffline;
    private TextView tvTitle;
    private TextView tvInfo;
    private TextView tvDesc;
    private CheckBox chkUseOffline;
    private ProgressBar progressBar;
    private SubsContent subsContent;

    private WebView webView;
    private ExVideoLayout videoLayout;
    private FrameLayout flPlayerContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_subs_video);
        initialize();
    }


    /**
     * setSubsContentInfo runs before setCheckChangeListener, so the setChecked call inside
     * setVideoLayout during startup does not reach the download or delete handlers.
     */
    private void initialize() {

        showBackButton(true);

        webView = findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);

        tvTitle = findViewById(R.id.tvTitle);
        tvInfo = findViewById(R.id.tvInfo);
        tvDesc = findViewById(R.id.tvDesc);
        tvForOffline = findViewById(R.id.tvForOffline);

        progressBar = findViewById(R.id.dProgressBar);
        chkUseOffline = findViewById(R.id.chkUseOffline);
        flPlayerContainer = findViewById(R.id.flPlayerContainer);

        setSubsContentInfo();

        setCheckChangeListener();
    }


    @Override
    public void onClick(View view) {

        view.getId();
    }


    private void setSubsContentInfo() {

        // Reads the content stored under the extra key "Serializable"; when it is absent the
        // method returns early and the title, description and player stay unset.
        subsContent = (SubsContent) getIntent().getSerializableExtra("Serializable");

        if (subsContent == null)
            return;

        setTitle(subsContent.getShortTitle());

        // Renders the description string as HTML in the WebView with a fixed custom base URL and
        // no history URL.
        webView.loadDataWithBaseURL("x-data://base", subsContent.getDescription(), "text/html", "UTF-8", null);

        tvTitle.setText(subsContent.getLongTitle());
        // The info line shows the duration followed by the file size in parentheses.
        tvInfo.setText(subsContent.getFileDuration() + " (" + subsContent.getFileSize() + ")");

        setVideoLayout();

        setLabels();

        // If a download for this content's id is already running, checkForDownload subscribes this
        // screen to its events so the progress bar reflects it.
        if (DownloadManager.isDownloading(subsContent.getDownloadId())) {
            checkForDownload();
        }
    }


    private void setLabels() {

        tvDesc.setText(AppLabels.InThisIssue);

        tvForOffline.setText(AppLabels.freeForOffline);
        // Content class 0 shows the forOffline label; every other class shows freeForOffline.
        if (0 == subsContent.getContentClass())
            tvForOffline.setText(AppLabels.forOffline);
    }


    private void setVideoLayout() {

        // Clears any earlier player and sizes the container to getWebVideoHeight, so repeated
        // calls, such as after a download completes or a file is deleted, start from an empty
        // container.
        flPlayerContainer.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWebVideoHeight());
        flPlayerContainer.setLayoutParams(lp);

        // A new ExVideoLayout is created on each call and fills the container; autoplay is off, so
        // playback waits for the user.
        videoLayout = null;
        videoLayout = new ExVideoLayout(this);
        videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        flPlayerContainer.addView(videoLayout);

        videoLayout.setActivity(SubsVideoActivity.this);

        videoLayout.setShouldAutoplay(false);

        try {
            // A downloaded item plays from its local file path and ticks the offline box;
            // otherwise the video streams, but only when a network connection is present.
            if (subsContent.isDownloaded()) {

                chkUseOffline.setChecked(subsContent.isDownloaded());
                videoLayout.setVideoPath(subsContent.getFilePath());

            } else {

                String userEmailId = AppPreferences.getInstance().getUserEmailId();
                String password = AppPreferences.getInstance().getPassword();

                if (NetworkUtils.isConnected()) {

                    // Spaces in the stream URL are escaped to %20 before it is parsed into a Uri.
                    String urlString = (BuildConfig.API_BASE_URL + "/web/stream/play").replaceAll(" ", "%20");

                    // Request headers identifying the content, device and user for the stream
                    HashMap<String, String> header = new HashMap<>();
                    header.put("api-Authorization", "<API_AUTHORIZATION_KEY>");
                    header.put("ContentID", String.valueOf(subsContent.getId()));
                    header.put("DownloadContent", String.valueOf(subsContent.getDownloadContent()));
                    header.put("ContentClass", String.valueOf(subsContent.getContentClass()));
                    header.put("Device-Type-ID", String.valueOf(AppGlobals.deviceType.getValue()));
                    header.put("Device-UDID", Util.getDeviceUDID());
                    header.put("Username", (null == userEmailId) ? "" : userEmailId);
                    header.put("Password", (null == password) ? "" : password);
                    header.put("App-VersionNo", Util.getAppVersionName());

                    // checkNetSpeed is called just before the URI and headers are handed to the
                    // player.
                    AppGlobals.checkNetSpeed();
                    Uri uri = Uri.parse(urlString);
                    videoLayout.setVideoURI(uri, header);

                } else {
                    // Without a connection, the player's loading is stopped and a no-internet
                    // toast is shown.
                    videoLayout.stopLoading();
                    Util.showToastMessage(AppLabels.No_internet_connection);
                }
            }

            // Once the media is prepared the player seeks to 100; the null check covers a layout
            // already released by back navigation.
            videoLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (null != videoLayout) videoLayout.seekTo(100);
                }
            });

        } catch (Exception e) {
            // Any exception while setting up the source is printed, and the screen is left without
            // a playing source.
            e.printStackTrace();
        }
    }


    /**
     * The player height is 35 percent of the longer screen side, computed in integer math: a 1080
     * by 1920 portrait display gives 1920 * 35 / 100 = 672 pixels, and the same display in
     * landscape gives the same value.
     */
    public int getWebVideoHeight() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {

            return (displayMetrics.heightPixels * 35 / 100);
        } else {
            return (displayMetrics.widthPixels * 35 / 100);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the current player recompute its size for the new configuration; skipped once the
        // player has been released.
        if (null != videoLayout) {
            videoLayout.resize();
        }
    }


    @Override
    public void onBackPressed() {
        // The OK result is set before the back handling so it is the result delivered when the
        // activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
        // After back, the player is stopped, its objects are released and the field is cleared, so
        // the null checks in onPrepared, onConfigurationChanged and onPause skip it.
        if (null != videoLayout) {
            videoLayout.stop();
            videoLayout.releaseObjects();
            videoLayout = null;
            System.gc();
        }
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a player that is playing, leaving an idle or released player untouched.
        if (null != videoLayout && videoLayout.isPlaying()) {
            videoLayout.pause();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button behaves like back, including releasing the player, and every
        // item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    private void setCheckChangeListener() {

        chkUseOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Ticking the box for content not yet downloaded starts the storage-permission and
                // download path, and unticking it for downloaded content asks to delete;
                // setChecked calls that match the current download state fall through both
                // branches.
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
            public void permissionDenied() {
                // A denied permission reverts the box and shows a no-storage toast.
                chkUseOffline.setChecked(false);
                Util.showToastMessage(AppLabels.noStorageAccess);
            }

            @Override
            public void permissionGranted() {
                // The box is unticked before the download starts; since the content is not
                // downloaded yet, this change runs neither listener branch, and progress events
                // then hide the box.
                chkUseOffline.setChecked(false);
                checkForDownload();
            }
        });
    }


    public void deleteAlert() {

        // Shows a confirm dialog on the current activity; confirming deletes the local file, and
        // cancelling re-ticks the box, which runs neither listener branch because the content is
        // still downloaded.
        InfoDialog dialog = new InfoDialog(AppGlobals.getCurrentActivity(), "confirm");
        dialog.showDialog(AppLabels.app_name, AppLabels.deleteVideoAlert);

        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteItem(subsContent.getFilePath());
                dialog.dismiss();
                Util.showToastMessage(AppLabels.itemDeleted);
            }
        });

        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkUseOffline.setChecked(true);
                dialog.dismiss();
            }
        });
    }


    /**
     * Stops the player first, then deletes the file through DeleteUtil; only if the file is gone
     * afterward is the box unticked and the player reset and rebuilt, so setVideoLayout picks its
     * source again.
     */
    private void deleteItem(final String filePath) {

        if (null != videoLayout)
            videoLayout.stop();

        DeleteUtil.deleteFile(filePath, new ITaskListener() {
            @Override
            public void onTaskCompleted(Object result) {
                if (!Util.isFileExists(filePath)) {
                    chkUseOffline.setChecked(false);
                    if (null != videoLayout) {
                        videoLayout.reset();
                        setVideoLayout();
                    }
                }
            }
        });
    }


    private void checkForDownload() {

        // Asks DownloadManager for a download of subsContent, starts it and routes each event to
        // onDownloadEvent.
        DownloadManager.download(subsContent).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse downloadResponse) {
                onDownloadEvent(downloadResponse);
            }
        });
    }


    private void onDownloadEvent(DownloadResponse downloadResponse) {

        SubsContent object = (SubsContent) downloadResponse.getData();

        // Each event carries its own SubsContent, and only events whose download id equals this
        // screen's are applied, so other downloads leave this screen unchanged.
        if (subsContent.getDownloadId().equals(object.getDownloadId())) {

            // During progress the bar is shown with the reported value and the check box is
            // hidden; completion hides and zeroes the bar, shows the box and rebuilds the player;
            // an error or cancel hides the bar and shows the box unticked.
            if (downloadResponse.isProgress()) {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(downloadResponse.getProgress());
                chkUseOffline.setVisibility(View.GONE);

            } else if (downloadResponse.isCompleted()) {

                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                chkUseOffline.setVisibility(View.VISIBLE);

                setVideoLayout();

            } else if (downloadResponse.isError() || downloadResponse.isCanceled()) {

                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                chkUseOffline.setChecked(false);
                chkUseOffline.setVisibility(View.VISIBLE);
            }
        }
    }

}

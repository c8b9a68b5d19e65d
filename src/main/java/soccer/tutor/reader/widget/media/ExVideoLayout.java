/*
 * Plays a video from a path or a URI in a MediaPlayer that draws into a SurfaceView, with a
 * spinner shown while preparing and a play icon while paused. Each setVideo call releases any
 * earlier player, builds a new one with its callbacks and prepares it asynchronously. The prepared
 * callback sets the prepared flag, hides the spinner and fits the surface, then either starts
 * playback or shows the icon. The prepared and surfaceReady flags join two asynchronous
 * lifecycles: the display is attached by prepare or by surfaceCreated, whichever runs later, and
 * calls that need a prepared player check prepared first.
 */
package soccer.tutor.reader.widget.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.Map;

/**
 * Video player view: a MediaPlayer drawing into a SurfaceView kept at the video's aspect ratio. A
 * tap plays or pauses; a play icon shows while paused and a spinner while loading.
 */
public class ExVideoLayout extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final ProgressBar loadingView;
    private final ImageView playView;
    /**
     * Null before the first setVideo call and after releaseObjects; prepared is false in both
     * cases, so the guarded calls never reach it.
     */
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Optional; when set, its window keeps the screen on while a video plays.
     */
    private Activity activity;
    /**
     * Read when preparation finishes, so setting it later does not affect a video that is already
     * prepared.
     */
    private boolean shouldAutoplay;
    private boolean prepared;
    /**
     * Lets prepare skip setDisplay when no surface exists yet; surfaceCreated attaches the player
     * instead.
     */
    private boolean surfaceReady;

    public ExVideoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Starts at full size; resize later narrows it to the video's aspect ratio.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        playView.setVisibility(GONE);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap before preparation ends does nothing, because start is reached only once prepared
        // is true.
        setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else if (prepared) {
                start();
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * If setDataSource throws, the earlier player has already been released and the new,
     * unprepared one stays in the player field.
     */
    public void setVideoPath(String path) throws IOException {
        newPlayer().setDataSource(path);
        prepare();
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) throws IOException {
        newPlayer().setDataSource(getContext(), uri, headers);
        prepare();
    }

    private MediaPlayer newPlayer() {
        // Releases any earlier player first; this also clears prepared and hides the play icon.
        releaseObjects();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            loadingView.setVisibility(GONE);
            // The video's size is known only once it is prepared, so this is the first point where
            // the surface can be fitted.
            resize();
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (shouldAutoplay) {
                start();
            } else {
                // Without autoplay, the icon shows that the ready video can be started with a tap.
                playView.setVisibility(VISIBLE);
            }
        });
        // On completion only the icon and the screen-on flag change; prepared stays true, so a tap
        // calls start again.
        player.setOnCompletionListener(mp -> showPaused());
        player.setOnErrorListener((mp, what, extra) -> {
            loadingView.setVisibility(GONE);
            // Returning false makes MediaPlayer also call the completion listener, which shows the
            // paused state.
            return false;
        });
        return player;
    }

    private void prepare() {
        // If the surface does not exist yet, surfaceCreated attaches the player later.
        if (surfaceReady) {
            player.setDisplay(surfaceView.getHolder());
        }
        loadingView.setVisibility(VISIBLE);
        // Returns at once; the prepared or error listener ends the loading state.
        player.prepareAsync();
    }

    private void start() {
        player.start();
        playView.setVisibility(GONE);
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void showPaused() {
        // The play icon shows only for a prepared video, since a tap does nothing otherwise.
        playView.setVisibility(prepared ? VISIBLE : GONE);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only hides the spinner; preparation goes on.
     */
    public void stopLoading() {
        loadingView.setVisibility(GONE);
    }

    public boolean isPlaying() {
        // prepared is checked first, so a null or reset player is never asked whether it is
        // playing.
        return prepared && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
        showPaused();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public void stop() {
        if (prepared) {
            // A stopped MediaPlayer must be prepared again before it can play, so prepared is
            // cleared and taps do nothing until the next setVideo call.
            player.stop();
            prepared = false;
        }
        showPaused();
    }

    public void reset() {
        if (player != null) {
            // Returns the player to its idle state without releasing it; playing again needs
            // setVideo, which builds a fresh player.
            player.reset();
        }
        prepared = false;
        showPaused();
    }

    /**
     * Fits the video into this view's current size, keeping its aspect ratio.
     */
    public void resize() {
        // Posted so that getWidth and getHeight hold this view's laid-out size.
        post(() -> {
            if (!prepared || player.getVideoWidth() == 0 || player.getVideoHeight() == 0) {
                return;
            }
            int w = getWidth(), h = getHeight();
            int vw = player.getVideoWidth(), vh = player.getVideoHeight();
            LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
            // Compares aspect ratios by cross-multiplying. For a 1000x500 view and a 640x480
            // video, 1000*480 > 500*640, so the height fills and the width becomes 500*640/480 =
            // 666.
            if (w * vh > h * vw) {
                lp.width = h * vw / vh;
                lp.height = h;
            } else {
                // Here the width fills instead: a 500x1000 view with the same video gives a width
                // of 500 and a height of 500*480/640 = 375.
                lp.width = w;
                lp.height = w * vh / vw;
            }
            surfaceView.setLayoutParams(lp);
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resize();
    }

    /**
     * Frees the player; after this, only a setVideo call makes the view play again.
     */
    public void releaseObjects() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        showPaused();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            // A player created before the surface existed gets its display here.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            // Detached so the player is not left drawing into a destroyed surface.
            player.setDisplay(null);
        }
    }
}

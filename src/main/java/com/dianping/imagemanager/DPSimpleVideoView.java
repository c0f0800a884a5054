/*
 * A FrameLayout video widget that stacks a VideoPlayerView, a cover image, a spinning loading icon
 * and an optional control panel inside one inner container, and drives them through start, pause,
 * stopPlayback and release. The source is set lazily: setVideo only stores the url, the first
 * start opens it, and stopPlayback or release clears sourceSet so the next start opens it again.
 * MediaPlayer callbacks from the player toggle the cover, the loading icon and a Handler that
 * refreshes panel progress. Host lifecycle events set or clear bits in temporaryFlags; the first
 * bit set pauses playback, and clearing to zero calls restorePlayback. Fullscreen moves the inner
 * container into the Activity's content view and changes orientation and system UI flags, and
 * exiting moves it back.
 */
package com.dianping.imagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.imagemanager.utils.CacheFactory;
import com.dianping.imagemanager.utils.UrlUtils;
import com.dianping.imagemanager.utils.lifecycle.LifecycleHost;
import com.dianping.imagemanager.utils.lifecycle.LifecycleObserver;
import com.dianping.imagemanager.utils.lifecycle.LifecycleRegistry;
import com.dianping.imagemanager.video.MediaPlayerControl;
import com.dianping.imagemanager.video.PlayerStateRegistry;
import com.dianping.imagemanager.video.VideoPlayerView;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.cache.CacheListener;
import com.dianping.imagemanager.video.cache.VideoCacheManager;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.VideoCoverView;
import com.dianping.util.Logger;
import com.dianping.util.ViewUtils;
import com.sankuai.meituan.android.ui.widget.ToastHelper;

import java.io.File;

/**
 * Implements the MediaPlayer listeners so the inner VideoPlayerView reports straight here, and
 * MediaPlayerControl so the control panel's buttons call start, pause, seekTo and setMuteAndSync
 * on this view.
 */
public class DPSimpleVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        LifecycleObserver, MediaPlayerControl, CacheListener {

    // Reserved high-bit temporary flag, set while the host lifecycle is inactive
    private static final int FLAG_WAIT_FOR_LIFECYCLE_ACTIVE = 0x00010000;

    /**
     * Used as the default by getResourceId when the panelLayoutResource attribute is present but
     * does not resolve to a resource id.
     */
    public static final int defaultPanelLayout = R.layout.panel_default_layout;

    /**
     * Returned by getVideoDisplayRect while no player exists; it is one static instance shared by
     * every view of this class.
     */
    private static final Rect emptyRect = new Rect(0, 0, 0, 0);
    /**
     * Created in initViews and kept GONE until start; stopPlayback hides it again.
     */
    private VideoPlayerView videoPlayer = null;
    private VideoCoverView previewImageView; // Preview image shown before playing
    private SimpleControlPanel controlPanel; // Control renderer
    private SimpleControlPanel.PanelStatusListener panelStatusListener;

    private boolean muted = false;
    private VideoScaleType scaleType = VideoScaleType.FIT_X;

    /**
     * Set on attach and cleared by the first detach handler that runs, so stopPlayback runs once
     * per attach even if both detach paths fire.
     */
    private boolean attached;

    /**
     * HARD is sticky. start and pause never downgrade it, and only pause, stopPlayback and
     * release reset it to ZERO.
     */
    protected MediaControlLevel playLevel = MediaControlLevel.ZERO;
    /**
     * Starts at HARD so that a restore before any start does not auto-start playback.
     */
    protected MediaControlLevel pauseLevel = MediaControlLevel.HARD;
    /**
     * Created in initViews; it must exist before any start, pause or stop because all of them call
     * it.
     */
    ProgressUpdater progressUpdater;
    protected String videoUrl;
    protected VideoCacheManager cacheManager;
    protected ImageView loadingView; // Loading image
    /**
     * Parent of the player, cover, loading icon and panel. Fullscreen reparents this container,
     * which is why click and touch listeners are routed to it instead of to this view.
     */
    private ImmersiveFrameLayout videoContainerPlaceholder;

    /**
     * True once prepareSource has given the player a path; start, stopPlayback and release rely on
     * it to open the source at most once per stop.
     */
    protected boolean sourceSet = false;
    /**
     * Set by onPrepared; start checks it to hide the cover at once instead of waiting for
     * onPrepared or onInfo.
     */
    protected boolean prepared = false;
    /**
     * Set by onCompletion and cleared by start; it ends the ProgressUpdater loop and makes
     * restorePlayback show the cover instead of resuming.
     */
    private boolean completed = false;
    /**
     * Cleared by createDefaultControlPanel, so the built-in panel is created and wired but never
     * added to the view tree.
     */
    protected boolean attachPanel = true;
    protected int panelLayoutRes = 0;
    private boolean fitWidth = false;
    private boolean fitHeight = false;
    private Drawable background;

    /**
     * Registered in initViews and unregistered in release; nothing else in this class registers it
     * again.
     */
    LifecycleHost lifecycleManager;
    PlayerStateRegistry.PlayerStateListener stateListener;
    LinearInterpolator spinInterpolator = new LinearInterpolator();
    boolean spinning = false;
    /**
     * Holds the last state value passed to stateListener. syncVisibility compares it with
     * View.VISIBLE and View.GONE and passes it on as the requested orientation.
     */
    protected int visibility = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * The last orientation requested through applyFullscreen; an equal request is skipped and
     * causes no fullscreen notification.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean autoChangeOrientation = false;
    protected boolean portraitVideo = false;
    private boolean fullscreenPortraitSensitive = false;
    /**
     * When true, onDetachedFromWindow skips stopPlayback; onStartTemporaryDetach stops regardless.
     */
    private boolean keepPlayingOnDetach = false;

    /**
     * The sensor value from the last start, reused when restorePlayback restarts a SOFT pause.
     */
    private int resumeValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected boolean looping = false;
    private int loadingIconRes = 0;
    /**
     * -1 means no saved position. start seeks to any other value and then resets it to -1;
     * pausePlayback and onError fill it.
     */
    protected int savedPosition = -1;

    /**
     * Bitmask of reasons to hold playback. The low 16 bits are for ordinary flags and the high 16
     * bits are reserved, currently for FLAG_WAIT_FOR_LIFECYCLE_ACTIVE. Zero means nothing holds
     * playback.
     */
    private int temporaryFlags = 0;

    private FullscreenListener fullscreenListener;
    private VideoCompletionListener completionListener;
    private VideoDisplayListener displayListener;
    private TemporaryDetachListener temporaryDetachListener;

    protected boolean fullscreen = false;
    protected boolean landscapeOrientation = false;
    /**
     * System UI visibility captured in enterFullscreen and written back by exitFullscreen.
     */
    private int savedSystemUiVisibility = 0;
    /**
     * Records that enterFullscreen hid the action bar, so exitFullscreen only shows an action bar
     * this class hid.
     */
    private boolean actionBarHidden = false;

    public DPSimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the widget's XML attributes. defStyleAttr is also passed as the default style
        // attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DPSimpleVideoView,
                defStyleAttr, 0);
        if (array != null) {
            int scaleType = array.getInt(R.styleable.DPSimpleVideoView_videoScaleType,
                    VideoScaleType.FIT_X.ordinal());

            // The attribute must hold a valid VideoScaleType ordinal; any other integer throws
            // when it indexes values().
            this.scaleType = VideoScaleType.values()[scaleType];

            this.muted = array.getBoolean(R.styleable.DPSimpleVideoView_isMute, false);
            this.looping = array.getBoolean(R.styleable.DPSimpleVideoView_isLooping, false);
            loadingIconRes = array.getResourceId(R.styleable.DPSimpleVideoView_loadingIconRes, 0);
            attachPanel = array.getBoolean(R.styleable.DPSimpleVideoView_attachPanel, true);
            // panelLayoutRes is read only when the panel will be attached; otherwise it stays 0
            // and createControlPanel builds the default panel.
            if (attachPanel && array.hasValue(R.styleable.DPSimpleVideoView_panelLayoutResource)) {
                panelLayoutRes = array.getResourceId(
                        R.styleable.DPSimpleVideoView_panelLayoutResource, defaultPanelLayout);
            }
            array.recycle();
        }
        // Runs after the attributes are read, because initViews uses scaleType, muted, looping,
        // loadingIconRes and panelLayoutRes.
        initViews();
    }

    public DPSimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Init and bind all views
     */
    protected void initViews() {
        cacheManager = CacheFactory.getCacheManager();
        videoContainerPlaceholder = new ImmersiveFrameLayout(getContext());
        // A background from XML can already be present here: the View constructor calls the
        // overridden setBackground before this class's field initializers run, and the background
        // field has no initializer to overwrite it. Without a background the container is opaque
        // black.
        if (background == null) {
            videoContainerPlaceholder.setBackgroundColor(0xFF000000);
        } else {
            videoContainerPlaceholder.setBackground(background);
        }
        // The -1, -1 arguments are MATCH_PARENT for both width and height.
        addView(videoContainerPlaceholder, -1, -1);
        videoPlayer = new VideoPlayerView(getContext());
        videoPlayer.setVideoScaleType(scaleType);
        videoPlayer.setMute(muted);
        videoPlayer.setLooping(looping);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnVideoSizeChangedListener(this);
        videoPlayer.setOnErrorListener(this);
        // The player stays hidden until start makes it visible.
        videoPlayer.setVisibility(View.GONE);
        videoContainerPlaceholder.addView(videoPlayer, -1, -1);

        // The cover sits above the player in the container, so it hides the video surface until
        // something sets it GONE.
        previewImageView = new VideoCoverView(getContext());
        previewImageView.setBackgroundType(1, android.R.color.black);
        previewImageView.setVideoScaleType(scaleType);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoContainerPlaceholder.addView(previewImageView, params);

        loadingView = new ImageView(getContext());
        loadingView.setVisibility(View.GONE);
        loadingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingView.setImageResource(loadingIconRes == 0 ? R.drawable.videoplayer_loading_new
                : loadingIconRes);
        // The loading icon is a 40dp square centred over the video; it stays GONE until
        // spinnerRunnable shows it.
        FrameLayout.LayoutParams loadingParam = new FrameLayout.LayoutParams(
                ViewUtils.dip2px(getContext(), 40.0F), ViewUtils.dip2px(getContext(), 40.0F));
        loadingParam.gravity = Gravity.CENTER;
        videoContainerPlaceholder.addView(loadingView, loadingParam);

        // A panel already assigned, for example by a subclass before this point, is kept; it is
        // wired to this view either way.
        if (controlPanel == null) {
            controlPanel = createControlPanel();
        }
        controlPanel.setMediaPlayerControl(this);
        if (attachPanel) {
            videoContainerPlaceholder.addView(controlPanel);
        }
        progressUpdater = new ProgressUpdater();
        // The host is looked up from the Context; when none is found the lifecycle callbacks never
        // arrive and temporaryFlags stays zero.
        if (lifecycleManager == null) {
            lifecycleManager = LifecycleRegistry.get(getContext());
        }
        if (lifecycleManager != null) {
            lifecycleManager.addObserver(this);
        }
        // Registered by start and restorePlayback when autoChangeOrientation is on, and
        // unregistered by pausePlayback, showPreviewImage, release and syncVisibility. Only a
        // change of state calls syncVisibility.
        stateListener = new PlayerStateRegistry.PlayerStateListener() {
            @Override
            public void onOrientationChanged(int state) {
                if (visibility != state) {
                    visibility = state;
                    syncVisibility();
                }
            }
        };
    }

    /**
     * Portrait videos in portrait-sensitive mode ignore state changes. Otherwise, with
     * autoChangeOrientation on, fullscreen turns on when the state equals View.VISIBLE or
     * View.GONE, and the state is requested as the orientation; with it off, the listener
     * unregisters itself.
     */
    void syncVisibility() {
        if (!fullscreenPortraitSensitive || !portraitVideo) {
            if (autoChangeOrientation) {
                applyFullscreen(visibility == View.VISIBLE || visibility == View.GONE, visibility);
            } else {
                PlayerStateRegistry.getInstance().unregister(stateListener);
            }
        }
    }

    /**
     * Set preview image when video isn't started playing
     * 
     * @param imageUrl Url of the preview image
     */
    public void setPreviewImage(String imageUrl) {
        previewImageView.setImageUrl(imageUrl);
    }

    /**
     * Set the url of the video.
     * 
     * @param url The url of the video.
     */
    public void setVideo(String url) {
        // A null url or the url already set is ignored, so calling this again with the same url
        // does not interrupt playback.
        if (url == null || url.equals(this.videoUrl)) {
            return;
        }
        loadUrl(url);
    }

    /**
     * Set the data source by video url
     * 
     * @param url Url of the video
     */
    protected void loadUrl(String url) {
        // Stops before the url changes, so cancelDownload receives the old url and sourceSet is
        // cleared, letting the next start open the new url.
        stopPlayback();
        videoUrl = url;
    }

    protected void prepareSource() {
        // Opens the source only when a url exists and none is set yet; repeated calls do nothing
        // until stopPlayback or release.
        if (videoUrl != null && !sourceSet) {
            prepared = false;
            // For a url that UrlUtils treats as a local path, the path returned by the cache
            // manager is used; any other url goes to the player unchanged.
            if (UrlUtils.isLocalPath(videoUrl) && cacheManager != null) {
                String localFile = cacheManager.getCachedPath(videoUrl);
                getVideoPlayer().setVideoPath(localFile);
            } else {
                getVideoPlayer().setVideoPath(videoUrl);
            }
            sourceSet = true;
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Only logs cache progress; it does not change playback or the panel.
        Logger.i("DPSimpleVideoView",
                String.format("onCacheAvailable. percents: %d, file: %s, url: %s",
                        percentsAvailable, file, url));
    }

    protected void updateProgress() {
        // Called on each ProgressUpdater tick and once on completion, so the panel shows the
        // player's current position and duration.
        getControlPanel().updateProgress(videoPlayer.getCurrentPosition(),
                videoPlayer.getDuration());
    }

    @Override
    public void start(boolean hard, int sensor) {
        // The player is made visible first, because stopPlayback leaves it GONE.
        videoPlayer.setVisibility(View.VISIBLE);
        // Kept so restorePlayback can restart a SOFT pause with the same sensor value.
        resumeValue = sensor;
        if (!sourceSet) {
            prepareSource();
        }
        // Only upgrades: start(false) after start(true) keeps HARD. Since pause resets playLevel
        // to ZERO, a restart after any pause takes the level from its own argument.
        if (playLevel != MediaControlLevel.HARD) {
            playLevel = hard ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }
        // Clears any pause level, including a HARD one, so a later lifecycle pause is recorded as
        // SOFT again.
        pauseLevel = MediaControlLevel.ZERO;
        Logger.i("DPSimpleVideoView", "start, level=" + playLevel);
        completed = false;
        // If the player is not prepared, the spinner is scheduled; onPrepared or onInfo hides it.
        if (!videoPlayer.isPrepared()) {
            showLoading();
        }
        getControlPanel().onPlayerStateChanged(sensor);
        // When already prepared, the cover hides and progress starts now; otherwise onPrepared
        // does it because playLevel is no longer ZERO.
        if (prepared) {
            progressUpdater.startUpdates();
            previewImageView.setVisibility(View.GONE);
        }
        videoPlayer.start();
        // Seeks after starting and then clears the saved position, so it is applied once. Example:
        // savedPosition 12000 seeks to 12000 ms and becomes -1.
        if (savedPosition != -1) {
            seekTo(savedPosition);
        }
        savedPosition = -1;
        // Clears every hold bit. A later clearTemporaryFlag still calls restorePlayback, because
        // restorePlayback runs whenever the mask ends at zero.
        temporaryFlags = 0;
        if (autoChangeOrientation) {
            PlayerStateRegistry.getInstance().register(stateListener);
        }
    }

    @Override
    public void pause(boolean hard) {
        // The panel and the progress loop are stopped before the player, so no tick after the
        // pause shows a stale position.
        getControlPanel().onPlaybackPaused();
        progressUpdater.stopUpdates();
        videoPlayer.pause();
        hideLoading();

        playLevel = MediaControlLevel.ZERO;
        // Only upgrades. Example: pause(true) followed by pause(false) from pausePlayback keeps
        // HARD, so restorePlayback does not auto-start.
        if (pauseLevel != MediaControlLevel.HARD) {
            pauseLevel = hard ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
        }
        Logger.i("DPSimpleVideoView", "pause, level=" + pauseLevel);
    }

    /**
     * Stop the current video.<br>
     * Remember to call {@link DPSimpleVideoView#start(boolean, int)} to make it start working again.
     */
    public void stopPlayback() {
        // A later start sets the source again, because sourceSet is cleared here.
        playLevel = MediaControlLevel.ZERO;
        pauseLevel = MediaControlLevel.ZERO;
        // Clearing sourceSet and prepared makes the next start call prepareSource and wait for
        // onPrepared again. savedPosition is left untouched, so a position saved by onError is
        // used on the next start.
        sourceSet = false;
        prepared = false;
        videoPlayer.stopPlayback();
        videoPlayer.setVisibility(View.GONE);
        // Shows the cover, hides the spinner, resets the panel and stops progress updates.
        showPreviewImage();
        // Cancels any download of the current url; videoUrl is the url being replaced when called
        // from loadUrl.
        if (cacheManager != null) {
            cacheManager.cancelDownload(videoUrl);
        }
    }

    /**
     * Release the video view.
     */
    public void release() {
        // The player is torn down only if a source was set; a view that never started skips
        // straight to unregistering.
        if (sourceSet) {
            playLevel = MediaControlLevel.ZERO;
            pauseLevel = MediaControlLevel.ZERO;
            sourceSet = false;
            prepared = false;
            videoPlayer.release();
            hideLoading();
            if (cacheManager != null) {
                cacheManager.cancelDownload(videoUrl);
            }
            progressUpdater.stopUpdates();
        }
        if (autoChangeOrientation) {
            PlayerStateRegistry.getInstance().unregister(stateListener);
        }
        // After this the view gets no more lifecycle callbacks; initViews is the only place in
        // this class that registers it.
        if (lifecycleManager != null) {
            lifecycleManager.removeObserver(this);
        }
    }

    /**
     * Only show the preview image
     */
    public void showPreviewImage() {
        // The cover goes back on top and the panel returns to its initial state; the player and
        // its source are left as they are.
        previewImageView.setVisibility(View.VISIBLE);
        hideLoading();
        getControlPanel().onPlaybackPaused();
        getControlPanel().resetPanel();
        if (autoChangeOrientation) {
            PlayerStateRegistry.getInstance().unregister(stateListener);
        }
        progressUpdater.stopUpdates();
    }

    /**
     * Without excludeReserved, high bits are stripped with a warning. Example: 0x00010001 becomes
     * 0x0001. When the mask reaches zero, restorePlayback runs, even if the mask was already zero
     * before this call.
     */
    private void clearTemporaryFlag(int flag, boolean excludeReserved) {
        if (!excludeReserved && (flag & 0xFFFF0000) != 0) {
            Logger.w("DPSimpleVideoView",
                    "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag &= 0x0000FFFF;
        }
        if (flag != 0) {
            temporaryFlags &= ~flag;
            if (temporaryFlags == 0) {
                restorePlayback();
            }
        }
    }

    /**
     * Only the first hold, a change from zero to nonzero, pauses. Example: setting 0x1 pauses,
     * adding 0x00010000 only ORs it in, clearing 0x1 leaves 0x00010000 and restores nothing, and
     * clearing that bit restores.
     */
    private void setTemporaryFlag(int flag, boolean excludeReserved) {
        if (!excludeReserved && (flag & 0xFFFF0000) != 0) {
            Logger.w("DPSimpleVideoView",
                    "Do NOT use high 16 bits (which is reserved) for a temporary-left flag.");
            flag &= 0x0000FFFF;
        }
        if (flag != 0) {
            if (temporaryFlags == 0) {
                pausePlayback();
            }
            temporaryFlags |= flag;
        }
    }

    /**
     * A completed video rewinds to 0 and shows its cover. A SOFT pause restarts through start
     * with the saved sensor value, and start seeks to savedPosition. Any other pause with a saved
     * position resumes the player and seeks, leaving the control levels as they are.
     */
    protected void restorePlayback() {
        if (completed) {
            // 播放完成,展示封面
            savedPosition = 0;
            // The cover is shown over the last frame; savedPosition 0 makes the next start seek to
            // the beginning.
            previewImageView.setVisibility(View.VISIBLE);
        } else if (pauseLevel == MediaControlLevel.SOFT) {
            start(false, resumeValue);
        } else if (savedPosition != -1) {
            // Covers holds that did not record a SOFT pause, such as a hold after a HARD pause;
            // pausePlayback always saves a position, so this branch runs after any such hold.
            videoPlayer.resume();
            seekTo(savedPosition);
        }
        if (autoChangeOrientation) {
            PlayerStateRegistry.getInstance().register(stateListener);
        }
        // Fullscreen system UI flags are applied again, since returning to the Activity can bring
        // system bars back.
        applyImmersiveMode();
    }

    protected void pausePlayback() {
        hideLoading();
        // The position is saved even when nothing is playing, which is what lets restorePlayback
        // later seek back to it.
        savedPosition = videoPlayer.getCurrentPosition();
        // Soft-pauses only if something was playing and no pause is recorded. That SOFT level is
        // what makes restorePlayback restart playback, while a user's HARD pause is left alone.
        if (playLevel != MediaControlLevel.ZERO && pauseLevel == MediaControlLevel.ZERO) {
            pause(false);
        }
        if (autoChangeOrientation) {
            PlayerStateRegistry.getInstance().unregister(stateListener);
        }
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int position, boolean hard) {
        videoPlayer.seekTo(position);
        progressUpdater.stopUpdates();
        if (!hard) {
            getControlPanel().updateProgress(position, videoPlayer.getDuration());
        }
    }

    public void seekTo(int position) {
        seekTo(position, false);
    }

    public int getBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    @Override
    public void setMuteAndSync(boolean mute, boolean hard) {
        // The field, the panel icon and the player are updated together so the panel and playback
        // agree.
        muted = mute;
        getControlPanel().setMuteIcon(mute);
        videoPlayer.setMuteAndSync(mute, hard);
    }

    public void setAutoChangeOrientation(boolean changeOrientation) {
        this.autoChangeOrientation = changeOrientation;
    }

    /**
     * The id is also stored for later panels and views. Zero is not replaced by the default icon
     * here, unlike in initViews.
     */
    public void setLoadingIconResId(int resId) {
        loadingIconRes = resId;
        if (loadingView != null) {
            loadingView.setImageResource(resId);
        }
    }

    @Override
    public void setFullscreenEnabled(boolean fullscreen) {
        // A portrait video in portrait-sensitive mode stays portrait even in fullscreen; otherwise
        // fullscreen means landscape and leaving it means portrait.
        if (fullscreenPortraitSensitive && portraitVideo) {
            applyFullscreen(fullscreen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            applyFullscreen(fullscreen, fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void applyFullscreen(boolean fullscreen, int orientation) {
        // One notification is sent even when both orientation and fullscreen change. Example:
        // portrait windowed to landscape fullscreen fires notifyFullscreenChanged once with true
        // and landscape.
        boolean notify = false;
        if (orientation != this.orientation) {
            // The field is stored here even if setRequestedOrientation skipped the Activity, so
            // the same value is not requested again.
            setRequestedOrientation(orientation);
            this.orientation = orientation;
            // Only the two landscape constants count as landscape; sensor-driven values leave
            // landscapeOrientation false.
            landscapeOrientation = (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            notify = true;
        }
        if (fullscreen != this.fullscreen) {
            if (fullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
            this.fullscreen = fullscreen;
            notify = true;
        }
        if (notify) {
            notifyFullscreenChanged(this.fullscreen, this.orientation);
        }
    }

    /**
     * Notify control panel when full screen mode
     * 
     * @param fullscreen If entering fullscreen
     * @param orientation Current requested orientation
     * @see ActivityInfo#SCREEN_ORIENTATION_SENSOR
     */
    protected void notifyFullscreenChanged(boolean fullscreen, int orientation) {
        // Uses the controlPanel field directly; the panel is updated before the external listener.
        controlPanel.setScreenMode(fullscreen, orientation);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(this, fullscreen, orientation);
        }
    }

    /**
     * Set the requested orientation to the activity
     * 
     * @param orientation Requested orientation to the activity
     */
    protected void setRequestedOrientation(int orientation) {
        // Negative values such as SCREEN_ORIENTATION_UNSPECIFIED (-1) and non-Activity contexts
        // are skipped.
        if (orientation >= 0 && getContext() instanceof Activity) {
            this.orientation = orientation;
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Set the full screen status listener
     * 
     * @param fullscreenListener Listener of full screen status
     */
    public void setOnFullScreenStatusChangedListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    /**
     * Set the video completion listener
     * 
     * @param listener OnVideoCompletionListener
     */
    public void setOnVideoCompletionListener(VideoCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoDisplayUpdateListener(VideoDisplayListener listener) {
        this.displayListener = listener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A square video counts as portrait. This flag drives setFullscreenEnabled and
        // syncVisibility.
        portraitVideo = (height >= width);
        if (fitWidth) {
            if (width > 0) {
                // Resizes this view to the video's aspect ratio using the content width and
                // integer division. Example: content width 1080 and a 1920x1080 video give
                // 1080*1080/1920 = 607, plus vertical padding.
                int computedHeight = (getWidth() - getPaddingLeft() - getPaddingRight()) * height
                        / width;
                getLayoutParams().width = getWidth();
                getLayoutParams().height = computedHeight + getPaddingTop() + getPaddingBottom();
            } else {
                Logger.w("DPSimpleVideoView", "Can't adjust the view size adaptively since width <= 0");
            }
        } else if (fitHeight) {
            if (height > 0) {
                // The same rule with height fixed. Example: content height 600 and a 1080x1920
                // video give 600*1080/1920 = 337, plus horizontal padding.
                int computedWidth = (getHeight() - getPaddingTop() - getPaddingBottom()) * width
                        / height;
                getLayoutParams().width = computedWidth + getPaddingLeft() + getPaddingRight();
                getLayoutParams().height = getHeight();
            } else {
                Logger.w("DPSimpleVideoView", "Can't adjust the view size adaptively since height <= 0");
            }
        } else if (displayListener != null) {
            // The display listener is told only when neither fit mode is active.
            displayListener.onDisplayRectChanged(width, height, videoPlayer.getVideoDisplayRect());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A fixed short toast is shown only when the Context is an Activity.
        if (getContext() instanceof Activity) {
            new ToastHelper((Activity) getContext(), "网络错误，请检查网络设置并重试", Toast.LENGTH_SHORT).show();
        }
        // A position above 0 is kept so the next start seeks back to it. Returning true keeps
        // MediaPlayer from calling onCompletion after the error.
        if (mp != null && mp.getCurrentPosition() > 0) {
            savedPosition = mp.getCurrentPosition();
        }
        // The view returns to the cover with no source, and the next start reopens the url and
        // seeks to the kept position.
        stopPlayback();
        return true;
    }

    public void setMute(boolean mute) {
        setMuteAndSync(mute, false);
    }

    /**
     * Set if this video widget is full screened portrait video sensitive
     * 
     * @param sensitive If portrait videos keep portrait orientation in full screen
     */
    public void setFullscreenPortraitVideoSensitive(boolean sensitive) {
        fullscreenPortraitSensitive = sensitive;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        videoPlayer.setLooping(looping);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A looping player restarts by itself, so completion is ignored and progress updates keep
        // running.
        if (!looping) {
            updateProgress();
            getControlPanel().onPlaybackCompleted();
            hideLoading();
            progressUpdater.stopUpdates();
            // completed ends the ProgressUpdater loop and makes restorePlayback show the cover;
            // start clears it.
            completed = true;
            if (completionListener != null) {
                completionListener.onVideoCompleted(this);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.i("DPSimpleVideoView", "onInfo, what = " + what + " extra=" + extra);
        // Buffering start shows the spinner. Buffering end or the first rendered frame hides the
        // spinner and the cover and starts progress updates.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showLoading();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            hideLoading();
            previewImageView.setVisibility(View.GONE);
            progressUpdater.startUpdates();
        }
        // Returning false reports the info as unhandled to MediaPlayer.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The spinner scheduled by start is cancelled once the player is prepared.
        hideLoading();
        prepared = true;
        // Preparing alone never reveals the video. The cover only hides if start asked to play.
        if (playLevel != MediaControlLevel.ZERO) {
            previewImageView.setVisibility(GONE);
            progressUpdater.startUpdates();
        }
    }

    protected void applyImmersiveMode() {
        // Applies only while fullscreen in an Activity; it adds immersive flags to the window's
        // current flags and does not clear any.
        if (fullscreen && getContext() instanceof Activity) {
            int uiOptions = getWindowSystemUiVisibility();
            View view = ((Activity) getContext()).getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                view.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Outside picture-in-picture or multi-window, playback is held on pause and released on resume.
     * Inside those modes, where a paused Activity still shows, it is held on stop and released on
     * start. True is passed so the reserved high bit is kept.
     */
    @Override
    public void onActivityStart() {
        // Called on start or stop; only acts in picture-in-picture or multi-window, where pause
        // and resume are ignored.
        if (isInPipOrMultiWindow(getContext())) {
            clearTemporaryFlag(FLAG_WAIT_FOR_LIFECYCLE_ACTIVE, true);
        }
    }

    @Override
    public void onActivityStop() {
        if (isInPipOrMultiWindow(getContext())) {
            setTemporaryFlag(FLAG_WAIT_FOR_LIFECYCLE_ACTIVE, true);
        }
    }

    @Override
    public void onActivityResume() {
        // Called on resume or pause; only acts outside picture-in-picture and multi-window.
        if (!isInPipOrMultiWindow(getContext())) {
            clearTemporaryFlag(FLAG_WAIT_FOR_LIFECYCLE_ACTIVE, true);
        }
    }

    @Override
    public void onActivityPause() {
        if (!isInPipOrMultiWindow(getContext())) {
            setTemporaryFlag(FLAG_WAIT_FOR_LIFECYCLE_ACTIVE, true);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Destroying the host releases the player and unregisters this observer.
        release();
    }

    private static boolean isInPipOrMultiWindow(Context context) {
        // Before API 24 neither mode exists, so this is false and the pause/resume pair handles
        // lifecycle holds.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity &&
                (((Activity) context).isInPictureInPictureMode() || ((Activity) context).isInMultiWindowMode());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Updates restart after any seek, including one made while paused.
        progressUpdater.startUpdates();
    }

    /**
     * Set scale type of the video player view
     * 
     * @param videoScaleType Scale type of the video player view
     */
    public void setVideoScaleType(VideoScaleType videoScaleType) {
        setScaleTypes(videoScaleType, videoScaleType);
    }

    /**
     * The video and the cover can use different scale types; scaleType stores only the video's.
     */
    public void setScaleTypes(VideoScaleType videoScaleType, VideoScaleType previewImageScaleType) {
        scaleType = videoScaleType;
        videoPlayer.setVideoScaleType(videoScaleType);
        previewImageView.setVideoScaleType(previewImageScaleType);
    }

    public VideoPlayerView getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Get the control of the VideoView
     * 
     * @return SimpleControlPanel
     */
    public SimpleControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Create the control panel.
     */
    protected SimpleControlPanel createControlPanel() {
        // The inflated root must be a SimpleControlPanel. It is inflated with this view as parent
        // only for layout params and is attached later by initViews.
        return panelLayoutRes != 0 ? (SimpleControlPanel)LayoutInflater.from(getContext())
                        .inflate(panelLayoutRes, this, false) : createDefaultControlPanel();
    }

    protected SimpleControlPanel createDefaultControlPanel() {
        // Clears attachPanel before initViews checks it, so the default panel is never added as a
        // child.
        attachPanel = false;
        return new SimpleControlPanel(getContext());
    }

    /**
     * Set the status listener of the panel
     * 
     * @param listener Status listener of the panel
     */
    public void setPanelStatusListener(SimpleControlPanel.PanelStatusListener listener) {
        // Setting the same listener again does nothing; otherwise the old listener is removed from
        // the panel before the new one is added.
        if (panelStatusListener != listener) {
            if (controlPanel != null) {
                controlPanel.removeStatusListener(panelStatusListener);
            }
            panelStatusListener = listener;
            if (controlPanel != null) {
                controlPanel.addStatusListener(listener);
            }
        }
    }

    /**
     * Get the ImageView used to display video preview image
     * 
     * @return Image view to show preview image
     */
    public VideoCoverView getPreviewImageView() {
        return previewImageView;
    }

    /**
     * Get the url of the current displayed video
     * 
     * @return Video url
     */
    public String getUrl() {
        return videoUrl;
    }

    protected ProgressUpdater getProgressUpdater() {
        return progressUpdater;
    }

    /**
     * Test if video playing completed.
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Enter full screen mode
     */
    protected void enterFullscreen() {
        // The Context must be an Activity; the cast throws for any other Context.
        Activity activity = (Activity) getContext();
        if (activity.getActionBar() != null) {
            // Hide the action bar without animation
            actionBarHidden = true;
            // Show/hide animation is turned off through reflection so the bar disappears at once;
            // any failure is printed and the bar is still hidden.
            try {
                activity.getActionBar()
                        .getClass()
                        .getDeclaredMethod("setShowHideAnimationEnabled", boolean.class)
                        .invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().hide();
        }
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        int ot = activity.getRequestedOrientation();
        // Flags are saved only while the requested orientation is portrait or nosensor, so
        // entering from landscape keeps the flags saved earlier.
        if (ot == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                || ot == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            savedSystemUiVisibility = decorView.getWindowSystemUiVisibility();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(savedSystemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(savedSystemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The container moves into the Activity's content view and fills it, while this view stays
        // in its own layout, now empty.
        removeView(videoContainerPlaceholder);
        // Marks the container so each touch on it applies the immersive flags again.
        videoContainerPlaceholder.immersive = true;
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(videoContainerPlaceholder,
                -1, -1);
    }

    /**
     * Exit full screen mode
     */
    protected void exitFullscreen() {
        Activity activity = (Activity) getContext();
        // The bar is shown again only if enterFullscreen hid it.
        if (actionBarHidden && activity.getActionBar() != null) {
            try {
                activity.getActionBar()
                        .getClass()
                        .getDeclaredMethod("setShowHideAnimationEnabled", boolean.class)
                        .invoke(activity.getActionBar(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.getActionBar().show();
        }
        ((ViewGroup)activity.getWindow().getDecorView()).setSystemUiVisibility(savedSystemUiVisibility);
        ((ViewGroup)activity.findViewById(android.R.id.content)).removeView(videoContainerPlaceholder);
        videoContainerPlaceholder.immersive = false;
        // The container is added back at the end of this view's children with MATCH_PARENT size.
        addView(videoContainerPlaceholder, -1, -1);
    }

    protected void showLoading() {
        if (loadingView != null) {
            spinning = true;
            // The icon appears only after 500 ms; a hideLoading within that time removes the
            // callback, so short waits never show it.
            postDelayed(spinnerRunnable, 500);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            spinning = false;
            // Both the pending callback and the running spin are cancelled, and spinning is
            // cleared so the runnable will not restart itself.
            removeCallbacks(spinnerRunnable);
            loadingView.setVisibility(View.GONE);
            loadingView.animate().cancel();
        }
    }

    /**
     * Each run rotates the icon by 360 degrees over 1000 ms at constant speed and registers itself
     * as the end action, so it loops while spinning stays true.
     */
    private Runnable spinnerRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null && spinning) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.animate().rotationBy(360).withEndAction(this).setDuration(1000)
                        .setInterpolator(spinInterpolator).start();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Arms the detach handlers below.
        attached = true;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Marks the view attached again but does not restart playback; the listener is told so the
        // host can.
        attached = true;
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onTemporaryDetachFinished(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the first detach after an attach stops playback, unless keepPlayingOnDetach is set.
        if (attached) {
            if (!keepPlayingOnDetach) {
                stopPlayback();
            }
            attached = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        // A temporary detach stops playback regardless of keepPlayingOnDetach, then notifies the
        // listener.
        if (attached) {
            stopPlayback();
            attached = false;
        }
        if (temporaryDetachListener != null) {
            temporaryDetachListener.onTemporaryDetachStarted(this);
        }
        super.onStartTemporaryDetach();
    }

    public void setTemporaryDetachListener(TemporaryDetachListener temporaryDetachListener) {
        this.temporaryDetachListener = temporaryDetachListener;
    }

    public Rect getVideoDisplayRect() {
        // Before a player exists, the shared empty rect is returned.
        return videoPlayer == null ? emptyRect : videoPlayer.getVideoDisplayRect();
    }

    @Override
    public void setBackground(Drawable background) {
        // The super constructor can call this before initViews, so the drawable is stored and
        // applied to the container once it exists.
        this.background = background;
        if (videoContainerPlaceholder != null) {
            videoContainerPlaceholder.setBackground(background);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Routed to the container so clicks still arrive while the container is reparented into
        // fullscreen.
        videoContainerPlaceholder.setOnClickListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        videoContainerPlaceholder.setOnTouchListener(listener);
    }

    public FrameLayout getVideoViewContainer() {
        return videoContainerPlaceholder;
    }

    /**
     * Called from onVideoSizeChanged only when neither fitWidth nor fitHeight is set.
     */
    public interface VideoDisplayListener {
        /**
         * Invoked when video display rectangle change.
         * 
         * @param videoWidth The video width.
         * @param videoHeight The video height.
         * @param videoDisplayRect The video display rectangle.
         */
        void onDisplayRectChanged(int videoWidth, int videoHeight, Rect videoDisplayRect);
    }

    public interface FullscreenListener {
        /**
         * Invoked when the full screen mode changed
         * 
         * @param videoView Current video view
         * @param fullscreen If current video view shows in full screen mode
         * @param orientation Current orientation
         */
        void onFullscreenChanged(DPSimpleVideoView videoView, boolean fullscreen, int orientation);
    }

    /**
     * Notify that the video playback completed.
     */
    public interface VideoCompletionListener {
        /**
         * Invoked when video completed.
         */
        void onVideoCompleted(DPSimpleVideoView videoView);
    }

    /**
     * Told when this view starts or finishes a temporary detach; onStartTemporaryDetach stops
     * playback before notifying.
     */
    public interface TemporaryDetachListener {
        void onTemporaryDetachStarted(DPSimpleVideoView videoView);

        void onTemporaryDetachFinished(DPSimpleVideoView videoView);
    }

    /**
     * Periodically refreshes the progress shown on the control panel
     */
    protected final class ProgressUpdater extends Handler {
        /**
         * Prevents duplicate chains of messages; both start and stop check it first.
         */
        private boolean scheduled = false;

        /**
         * Starts progress updates by scheduling messages
         */
        public void startUpdates() {
            if (!scheduled) {
                scheduled = true;
                // The first tick comes after 200 ms and the following ones every 500 ms.
                sendEmptyMessageDelayed(0, 200);
            }
        }

        /**
         * Stops progress updates by removing all scheduled messages
         */
        public void stopUpdates() {
            if (scheduled) {
                removeMessages(0);
                scheduled = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick refreshes the panel and schedules the next, until the video completes.
            updateProgress();
            if (!isCompleted()) {
                sendEmptyMessageDelayed(0, 500);
            } else {
                // Clearing the flag after completion lets a later startUpdates schedule a new
                // chain.
                scheduled = false;
            }
        }
    }

    /**
     * ZERO means no level recorded, SOFT a playback change made by start(false) or by lifecycle
     * handling that may be restored automatically, and HARD a change passed with hard set to true.
     */
    protected enum MediaControlLevel {
        ZERO, SOFT, HARD
    }

    /**
     * The container that moves between this view and the Activity content view during fullscreen.
     */
    private static class ImmersiveFrameLayout extends FrameLayout {
        public boolean immersive;

        public ImmersiveFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While immersive, every touch applies the fullscreen flags again before normal touch
            // handling.
            applyImmersiveMode();
            return super.onTouchEvent(event);
        }

        protected void applyImmersiveMode() {
            // Same flags as DPSimpleVideoView.applyImmersiveMode, keyed on this container's own
            // immersive field.
            if (immersive && getContext() instanceof Activity) {
                int uiOptions = getWindowSystemUiVisibility();
                View view = ((Activity) getContext()).getWindow().getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    view.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }
}

/*
 * Shows a video as a stack of three children: a player at the bottom, a cover image above it and a
 * loading overlay on top. For a network URL it first submits a cache-only request to the download
 * manager; on a miss it either downloads at once or waits for a click, depending on the strategy.
 * Once a file path is known, it either plays or waits for a click or start(). The loadState field
 * drives everything: setLoadState chooses the overlay state and the clickAction that onClick
 * dispatches on. Download callbacks reach the onDownload* methods through downloadListener.
 * Lifecycle callbacks and window attach/detach pause, resume or reset playback, and
 * reportPlayDuration sends timed play stretches for videos that have an id.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.LoadingCallback;
import com.dianping.imagemanager.utils.UrlUtils;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.DownloadManager;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.DownloadTask;
import com.dianping.imagemanager.utils.lifecycle.LifecycleHost;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.utils.lifecycle.LifecycleRegistry;
import com.dianping.imagemanager.utils.network.NetworkInfo;
import com.dianping.imagemanager.utils.network.RequestExecutor;
import com.dianping.imagemanager.video.VideoPlayerView;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.ui.VideoCoverView;
import com.dianping.imagemanager.video.ui.VideoLoadingView;
import com.dianping.util.Logger;

public class DPNetworkVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener {

    private String videoUrl = null;
    private String coverUrl = null;
    /**
     * Same default as the constructor's fallback when the XML attribute is absent.
     */
    private Strategy strategy = Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY;
    /**
     * Every change goes through setLoadState except the one in onClick case 1, which assigns the
     * field directly so that loadFromCache's guard passes.
     */
    protected LoadState loadState = LoadState.IDLE;

    /**
     * Selects the branch in onClick: 0 forwards to loadingClickListener, 1 starts the download, 2
     * calls start(), 3 forwards to clickListener; setLoadState and setOnClickListener assign it.
     */
    private int clickAction = 0;
    private OnClickListener loadingClickListener = null;
    private OnClickListener clickListener = null;

    VideoPlayerView videoPlayer = null;
    private VideoLoadingView loadingView = null;
    VideoCoverView coverView = null;

    private VideoScaleType scaleType = VideoScaleType.FIT_X;
    private int watermarkRes = 0;

    /**
     * Set by start() and cleared by reset(); while set, shouldAutoPlay is true under any strategy,
     * and shouldAutoDownload is true under TRIGGER_PROGRAMMATICALLY.
     */
    private volatile boolean triggered = false;

    /**
     * Set in onPrepared and cleared in reset; start() uses it to choose between hiding the cover
     * at once and calling prepareVideo first.
     */
    protected boolean prepared = false;

    /**
     * Wall-clock millis when the current playback stretch began, or -1 when none is running;
     * reportPlayDuration only acts when it is positive, and then resets it to -1.
     */
    private long playStartTime = -1;
    private String videoId;

    /**
     * Applied in onCompletion rather than by the player, which initViews sets to non-looping, so
     * each pass can be reported and timed separately.
     */
    private boolean looping = true;
    private boolean mute = true;

    protected MediaPlayer.OnPreparedListener preparedListener;
    protected MediaPlayer.OnCompletionListener completionListener;
    private OnPlayStartListener playStartListener;

    public interface OnPlayStartListener {
        public void onPlayStart(String url);
    }

    /**
     * When to download, and whether to auto play.
     */
    public enum Strategy {
        /**
         * download immediately from network and auto play
         */
        DOWNLOAD_IMEDIATELY_AND_AUTOPLAY(0),
        /**
         * only download when click, after downloading is completed, auto play
         */
        DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY(1),
        /**
         * same to DOWNLOAD_IMEDIATELY_AND_AUTOPLAY, but don't auto play, wait for click to play
         */
        DOWNLOAD_IMEDIATELY_AND_PLAY_WHEN_CLICK(2),
        /**
         * only download immediately if it is in Wifi, and auto play
         */
        DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY(3),
        /**
         * same to DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY, but don't auto play, wait for click to play
         */
        DOWNLOAD_IMEDIATELY_IN_WIFI_AND_PLAY_WHEN_CLICK(4),
        /**
         * auto play, or not , is decided by user invoking start()
         */
        TRIGGER_PROGRAMMATICALLY(5);

        Strategy(int flag) {
            this.flag = flag;
        }

        /**
         * Each flag equals the constant's position in declaration order, which matches how the
         * constructor maps the XML integer through values().
         */
        int flag;
    }

    public enum LoadState {
        IDLE, // default value
        EMPTY, // no video url has been set
        WAIT_FOR_DOWNLOAD, // do not download the file
        REQUEST_CACHE, // request validate cache from downloadManager, return
                       // result async
        LOADING, // load the file with download manager
        SUCCEED, // load the file successfully
        FAILED, // fail to load video
        /**
         * A file path has been handed to the player, but playback waits for a click or start().
         */
        WAIT_FOR_PLAY,
        PLAYING,
        /**
         * Set only by onDetachedFromWindow; onAttachedToWindow checks for it to resume or reload.
         */
        DETACHED_FROM_WINDOW // Dismiss from window
    }

    /**
     * Validity periods in milliseconds for DownloadRequest.Builder.setValidTime; only HALF_MONTH
     * is used in this class.
     */
    public enum CacheType {
        DAILY(DateUtils.DAY_IN_MILLIS),
        /**
         * 15 × 86,400,000 ms = 1,296,000,000 ms.
         */
        HALF_MONTH(DateUtils.DAY_IN_MILLIS * 15),
        PERMANENT(1471228928);

        private long validtime;

        private CacheType(long validtime) {
            this.validtime = validtime;
        }

        public long getValidtime() {
            return validtime;
        }
    };

    public DPNetworkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPNetworkVideoView, 0, 0);
        if (a != null) {
            int scaleTypeIdx = a.getInt(R.styleable.DPNetworkVideoView_videoScaleType, VideoScaleType.FIT_X.ordinal());
            // The attribute integer is used directly as an array index, so it must be within
            // 0..values().length-1, or the lookup throws ArrayIndexOutOfBoundsException; the same
            // holds for the strategy below.
            scaleType = VideoScaleType.values()[scaleTypeIdx];

            int strategyIdx = a.getInt(R.styleable.DPNetworkVideoView_stratege,
                    Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY.ordinal());
            strategy = Strategy.values()[strategyIdx];

            watermarkRes = a.getResourceId(R.styleable.DPNetworkVideoView_watermark, 0);
            looping = a.getBoolean(R.styleable.DPNetworkVideoView_isLooping, true);
            mute = a.getBoolean(R.styleable.DPNetworkVideoView_isMute, true);
            a.recycle();
        }

        // A light grey background is set only when none came from XML or the theme, so an explicit
        // background is kept.
        if (getBackground() == null) {
            setBackgroundColor(0xfff0f0f0);
        }

        // Runs after the attributes are read, because the child views take their scaleType, mute
        // and watermarkRes values from them.
        initViews();
    }

    /**
     * Children are added in z-order, so the cover hides the player until it is made GONE and the
     * loading overlay draws over both; this view registers itself as the player's info, prepared,
     * completion and seek listener.
     */
    private void initViews() {
        videoPlayer = new VideoPlayerView(getContext());
        videoPlayer.setVideoScaleType(scaleType);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnSeekCompleteListener(this);
        videoPlayer.setOnSurfaceTextureListener(surfaceListener);
        videoPlayer.setLooping(false);
        videoPlayer.setMute(mute);
        loadingView = new VideoLoadingView(getContext());
        loadingView.setWatermark(watermarkRes);
        coverView = new VideoCoverView(getContext());
        coverView.setPlaceholders(android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent);
        coverView.setPlaceholderBackground(android.R.color.transparent);
        coverView.setVideoScaleType(scaleType);
        // The loading view's waiting indicator is suppressed once the cover bitmap arrives, and
        // enabled again when a cover load starts or fails.
        coverView.setImageCallback(new LoadingCallback() {

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                loadingView.setSuppressWaiting(true);
            }

            @Override
            public void onLoadStart() {
                loadingView.setSuppressWaiting(false);
            }

            @Override
            public void onLoadFailed() {
                loadingView.setSuppressWaiting(false);
            }
        });

        addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The superclass listener is always this view; the overridden setOnClickListener only
        // stores a caller's listener for clickAction 3, so the state-based routing in onClick
        // stays in place.
        super.setOnClickListener(this);

        // 先检测生命周期
        if(lifecycleHost == null) {
            // When no host is found, the null check below skips registration, and the view then
            // gets no pause, resume or destroy callbacks.
            lifecycleHost = LifecycleRegistry.from(getContext());
        }

        if (lifecycleHost != null) {
            if (lifecycleListener == null) {
                lifecycleListener = new LifecycleListener() {

                    @Override
                    public void onResume() {
                        // Only a view paused while PLAYING resumes; the start time is reset so
                        // that time spent in the background is not counted.
                        if (loadState == LoadState.PLAYING) {
                            // 记录播放起点
                            playStartTime = System.currentTimeMillis();

                            videoPlayer.prepareVideo();
                            videoPlayer.start();
                        }

                    }

                    @Override
                    public void onPause() {
                        // 应用进入后台
                        reportPlayDuration();

                        // loadState stays PLAYING here on purpose, because that is what makes
                        // onResume and onSurfaceTextureAvailable restart playback.
                        if (loadState == LoadState.PLAYING) {
                            videoPlayer.pause();
                            coverView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onDestroy() {
                        // reset() reports the duration and cancels loads before the listener
                        // removes itself from the host.
                        reset();
                        lifecycleHost.unregister(this);
                    }
                };
            }
            lifecycleHost.register(lifecycleListener);
        }
    }

    /**
     * Assigned in initViews during construction; the host is kept so that onDestroy can unregister
     * the listener.
     */
    LifecycleHost lifecycleHost;
    private LifecycleListener lifecycleListener;

    /**
     * Its initializer runs before the constructor body, so it is already non-null when initViews
     * passes it to the player.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (coverView != null) {
                // Shows the cover while there is no surface to draw video on.
                coverView.setVisibility(View.VISIBLE);
            }
            return false;
        }

        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // 这里做自动回复播放
            if (loadState == LoadState.PLAYING) {
                videoPlayer.start();
            }
        }
    };

    /**
     * video url and placeholder url can be set to null
     */
    public void setVideo(String videoUrl, String coverUrl) {
        setVideoWithId(videoUrl, coverUrl, null);
    }

    /**
     * An empty URL is treated as null. Any other call resets the view, even one with the same URL,
     * and then either hides the player, starts the cache lookup for a network URL, or plays a
     * local path at once.
     */
    public void setVideoWithId(String videoUrl, String coverUrl, String videoId) {
        if (videoUrl != null && videoUrl.length() == 0) {
            videoUrl = null;
        }

        // For example, setVideo(null, cover) on a fresh view returns here, so the cover URL is not
        // applied either.
        if (videoUrl == null && this.videoUrl == null) {
            return;
        }

        Logger.log("DPNetworkVideoView", "view:" + this.hashCode() + " setVideo:" + videoUrl);

        // 无论是否跟之前设置相等，重置状态
        reset();
        setLoadState(LoadState.IDLE);

        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
        this.videoId = videoId;

        coverView.setImage(coverUrl);

        // 在新地址还没有启动时，清除旧状态
        playStartTime = -1;

        // Here the state stays IDLE, with the cover visible and the player hidden.
        if (videoUrl == null) {
            videoPlayer.setVisibility(View.GONE);
        } else if (UrlUtils.isNetworkUrl(videoUrl)) {
            // 网络
            videoPlayer.setVisibility(View.VISIBLE);
            startDownload();
        } else {
            // 本地Url

            videoPlayer.setVisibility(View.VISIBLE);
            // A local file skips the download manager entirely.
            setLoadState(LoadState.SUCCEED);

            // 加载本地视频
            videoPlayer.setVideoPath(videoUrl);

            tryPlay();
        }
    }

    /**
     * Decides whether a cache miss goes on to a network download. For example, strategy
     * DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY on a non-Wi-Fi network returns false, so
     * onDownloadFailed leaves the view in WAIT_FOR_DOWNLOAD until a click.
     */
    private boolean shouldAutoDownload() {
        boolean isDownload;
        if (strategy == Strategy.TRIGGER_PROGRAMMATICALLY) {
            isDownload = triggered;
        } else if (strategy == Strategy.DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY) {
            isDownload = false;
        } else if ((strategy == Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY)
                || (strategy == Strategy.DOWNLOAD_IMEDIATELY_AND_PLAY_WHEN_CLICK)) {
            isDownload = true;
        } else if ((strategy == Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY)
                || (strategy == Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_PLAY_WHEN_CLICK)) {
            isDownload = (NetworkInfo.getNetworkType() == ConnectivityManager.TYPE_WIFI);
        } else {
            isDownload = false;
        }
        return isDownload;
    }

    /**
     * The PLAY_WHEN_CLICK strategies, and TRIGGER_PROGRAMMATICALLY without start(), return false,
     * so tryPlay stops at WAIT_FOR_PLAY.
     */
    private boolean shouldAutoPlay() {
        return triggered || strategy == Strategy.DOWNLOAD_IMEDIATELY_AND_AUTOPLAY
                || strategy == Strategy.DOWNLOAD_IMEDIATELY_IN_WIFI_AND_AUTOPLAY
                || strategy == Strategy.DOWNLOAD_WHEN_CLICK_AND_AUTOPLAY;
    }

    /**
     * onDownloadStarted, onDownloadProgress and onDownloadFailed act only on a task identical to
     * one of these two references, so callbacks for a replaced or cleared task do nothing there.
     */
    private DownloadTask downloadTask;
    private DownloadTask cacheTask;
    /**
     * Forwards to protected methods so that subclasses can override the handling.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStarted(DownloadTask task) {
            DPNetworkVideoView.this.onDownloadStarted(task);
        }

        @Override
        public void onDownloadProgress(DownloadTask task, int current, int total) {
            DPNetworkVideoView.this.onDownloadProgress(task, current, total);
        }

        @Override
        public void onDownloadFailed(DownloadTask task, DownloadResult result) {
            DPNetworkVideoView.this.onDownloadFailed(task, result);
        }

        @Override
        public void onDownloadSucceeded(DownloadTask task, DownloadResult result) {
            DPNetworkVideoView.this.onDownloadSucceeded(task, result);
        }
    };

    /**
     * Cache-only lookup with a 15-day validity; its outcome arrives in onDownloadFailed (a miss)
     * or onDownloadSucceeded.
     */
    private void startDownload() {
        DownloadRequest.Builder builder = new DownloadRequest.Builder(videoUrl);
        builder.setValidTime(CacheType.HALF_MONTH.getValidtime());
        builder.setRequestType(3);
        builder.setCacheOnly(true);
        cacheTask = builder.build();
        DownloadManager.getInstance().submit(cacheTask, downloadListener);
        setLoadState(LoadState.REQUEST_CACHE);
    }

    /**
     * Submits the full network request, with the same validity but without cache-only. The guard
     * accepts only REQUEST_CACHE and WAIT_FOR_DOWNLOAD, so a call while LOADING or PLAYING does
     * nothing; LOADING is set later, by onDownloadStarted.
     */
    private void loadFromCache() {
        if (loadState != LoadState.REQUEST_CACHE && loadState != LoadState.WAIT_FOR_DOWNLOAD) {
            return;
        }

        if (videoUrl == null) {
            setLoadState(LoadState.EMPTY);

        } else if (UrlUtils.isNetworkUrl(videoUrl)) {
            DownloadRequest.Builder builder = new DownloadRequest.Builder(videoUrl);
            builder.setValidTime(CacheType.HALF_MONTH.getValidtime());
            builder.setRequestType(3);
            downloadTask = builder.build();
            DownloadManager.getInstance().submit(downloadTask, downloadListener);

        } else {
            setLoadState(LoadState.SUCCEED);
            videoPlayer.setVideoPath(videoUrl);
            tryPlay();
        }
    }

    protected void onDownloadStarted(DownloadTask task) {
        if (task == cacheTask) {
            setLoadState(LoadState.REQUEST_CACHE);
        } else if (task == downloadTask) {
            setLoadState(LoadState.LOADING);
        }
    }

    protected void onDownloadProgress(DownloadTask task, int current, int total) {
        if (task == downloadTask) {
            // A non-positive total skips the update, which avoids division by zero.
            if (total > 0) {
                // The long cast keeps current × 100 from overflowing int for files above about 21
                // MB; for example, current 512 and total 2048 give 51200 / 2048 = 25.
                int progress = (int) ((long) current * 100 / total);
                setProgress(progress);
            }
        }
    }

    protected void onDownloadFailed(DownloadTask task, DownloadResult result) {
        if (task == cacheTask) {
            // Runs while the state is still REQUEST_CACHE, which loadFromCache requires before it
            // will submit.
            if (shouldAutoDownload()) {
                loadFromCache();
            } else {
                setLoadState(LoadState.WAIT_FOR_DOWNLOAD);
            }
            cacheTask = null;
        } else if (task == downloadTask) {
            setLoadState(LoadState.FAILED);
            downloadTask = null;
        }
    }

    protected void onDownloadSucceeded(DownloadTask task, DownloadResult result) {
        // A result that is null or unsuccessful leaves state and tasks untouched.
        if (result == null || !result.isSuccess()) {
            return;
        }
        // A cache hit and a completed download take the same path, so both end in tryPlay.
        setLoadState(LoadState.SUCCEED);
        videoPlayer.setVideoPath(result.getFilePath());
        tryPlay();
        // 不管是cache还是download成功，本次请求结束
        downloadTask = null;
        cacheTask = null;
    }

    // Clicks go to this listener until a load state change picks another click action.
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickAction = 3;
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (clickAction) {
            case 0:
                if (loadingClickListener != null) {
                    loadingClickListener.onClick(v);
                }
                return;
            case 1:
                // Assigned directly so that a retry from FAILED also passes loadFromCache's state
                // guard.
                loadState = LoadState.WAIT_FOR_DOWNLOAD;
                loadFromCache();
                return;
            case 2:
                start();
                return;
            case 3:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                return;
        }
    }

    // 本View销毁时丢弃Loading。
    private boolean discardLoading() {
        Logger.log("DPNetworkVideoView", "view:" + this.hashCode() + "loadState=" + loadState + " discard url=" + videoUrl);
        // Cancelling happens only while a request is pending; in every case the method returns
        // true.
        if (videoUrl == null || (loadState != LoadState.LOADING && loadState != LoadState.REQUEST_CACHE)) {
            return true;
        }

        Logger.log("DPNetworkVideoView", "discard loading, url=" + videoUrl);

        DownloadManager.getInstance().cancel(downloadTask, downloadListener);
        DownloadManager.getInstance().cancel(cacheTask, downloadListener);

        return true;
    }

    private void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    public void setStrategy(Strategy stg) {
        strategy = stg;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the caller's listener runs, so the listener sees the view as prepared.
        prepared = true;

        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.log("DPNetworkVideoView", "onInfo, what = " + what + " extra=" + extra);

        // The cover is hidden only once frames are actually rendering, and the timer restarts
        // then, so time spent buffering is not counted.
        if (loadState == LoadState.PLAYING) {
            // 3 is MEDIA_INFO_VIDEO_RENDERING_START
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == 3) {
                coverView.setVisibility(View.GONE);

                // 记录播放起点
                playStartTime = System.currentTimeMillis();
                Logger.log("DPNetworkVideoView", "startTimeStamp = " + playStartTime);
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Each finished pass is reported first; seekTo(0) then triggers onSeekComplete, which
        // starts timing the next pass.
        if (looping) {
            // 记录播放终点
            reportPlayDuration();

            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }

            videoPlayer.seekTo(0);

        } else {
            // Without looping, the state stays PLAYING after the video ends.
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // 记录播放起点（seek to 0的地方起作用）
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Stores the state, then sets clickAction and the overlay for it. IDLE leaves clickAction
     * unchanged, and so do EMPTY, SUCCEED and DETACHED_FROM_WINDOW, which fall to the default
     * branch.
     */
    protected void setLoadState(LoadState newState) {
        loadState = newState;
        switch (loadState) {
            case IDLE:
                loadingView.setState(-1);
                coverView.setVisibility(View.VISIBLE);
                break;
            case WAIT_FOR_DOWNLOAD:
                clickAction = 1;
                loadingView.setState(0);
                coverView.setVisibility(View.VISIBLE);
                break;
            case REQUEST_CACHE:
                clickAction = 0;
                break;
            case LOADING:
                loadingView.setProgress(0);
                clickAction = 0;
                loadingView.setState(1);
                break;
            case FAILED:
                clickAction = 1;
                loadingView.setState(4);
                // A cover that has loaded stays visible under the failure overlay; otherwise the
                // cover is hidden.
                if (coverView.getDataRequireState() != DataRequireState.SUCCEED) {
                    coverView.setVisibility(View.GONE);
                }
                break;
            case WAIT_FOR_PLAY:
                clickAction = 2;
                loadingView.setState(2);
                break;
            case PLAYING:
                clickAction = 3;
                // Fires on every entry into PLAYING, including repeated start() calls and the call
                // from tryPlay after reattaching.
                if (playStartListener != null) {
                    playStartListener.onPlayStart(videoUrl);
                }
                loadingView.setState(3);
                break;
            default:
                break;
        }
    }

    public void setLooping(boolean needLooping) {
        this.looping = needLooping;
    }

    public void setMute(boolean shouldMute) {
        this.mute = shouldMute;
        // The null check covers a call made before initViews has created the player.
        if (videoPlayer != null) {
            videoPlayer.setMute(mute);
        }
    }

    public void setVideoScaleType(VideoScaleType scaleType) {
        this.scaleType = scaleType;
        if (videoPlayer != null) {
            videoPlayer.setVideoScaleType(scaleType);
            // Done inside the same check because the cover and the player are created together in
            // initViews.
            coverView.setVideoScaleType(scaleType);
        }
    }

    public void setWatermark(int watermark) {
        loadingView.setWatermark(watermark);
    }

    private void tryPlay() {
        boolean shouldautoPlay = shouldAutoPlay();
        if (shouldautoPlay) {
            // The state becomes PLAYING after start, so that onInfo will hide the cover once
            // rendering begins.
            videoPlayer.start();
            setLoadState(LoadState.PLAYING);
        } else {
            setLoadState(LoadState.WAIT_FOR_PLAY);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    // 暂停时点击播放或手动start视频。
    public void start() {
        Logger.log("DPNetworkVideoView", "start. view:" + this.hashCode() + " url:" + videoUrl);

        // Set before the early returns, so a load that is still pending later autoplays through
        // tryPlay.
        triggered = true;

        // No source yet: let the pending load finish, and it plays through tryPlay.
        if (loadState == LoadState.WAIT_FOR_DOWNLOAD) {
            loadFromCache();
            return;
        }
        if (loadState == LoadState.REQUEST_CACHE || loadState == LoadState.LOADING) {
            return;
        }

        if (loadState != LoadState.PLAYING) {

            // An unprepared player needs prepareVideo first, and its cover is then hidden later by
            // onInfo; for example, after reset the flag is false, so prepareVideo, seekTo(0) and
            // start all run.
            if (prepared) {
                coverView.setVisibility(View.GONE);
            } else {
                videoPlayer.prepareVideo();
            }

            // Playback always restarts from the beginning.
            videoPlayer.seekTo(0);
            setLoadState(LoadState.PLAYING);
            videoPlayer.start();
        }
    }

    public void reset() {
        // Clearing this makes autoplay fall back to the strategy alone.
        triggered = false;

        // 记录播放终点
        reportPlayDuration();
        // Reporting happens first, because it needs the start time that this line then clears.
        playStartTime = -1;

        // 终止没有完成的加载请求。
        discardLoading();

        if (loadState == LoadState.LOADING || loadState == LoadState.REQUEST_CACHE) {
            setLoadState(LoadState.WAIT_FOR_DOWNLOAD);
        } else if (loadState == LoadState.PLAYING || loadState == LoadState.WAIT_FOR_PLAY) {

            videoPlayer.stop();

            setLoadState(LoadState.WAIT_FOR_PLAY);
            coverView.setVisibility(View.VISIBLE);
        }

        // Cleared so that the next start() calls prepareVideo again.
        prepared = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (loadState == LoadState.DETACHED_FROM_WINDOW) {
            // 没有被回收过
            if (videoPlayer.isReusable()) {
                tryPlay();
            } else {
                // Reloads from the stored values; when videoUrl is null, setVideoWithId returns
                // early.
                setVideoWithId(videoUrl, coverUrl, videoId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Reports the duration and cancels downloads before the state is overwritten; clickAction
        // keeps whatever reset set.
        reset();

        setLoadState(LoadState.DETACHED_FROM_WINDOW);
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        // Goes straight to the player, with no handling by this view in between.
        videoPlayer.setOnErrorListener(listener);
    }

    public void setOnPlayStartListener(OnPlayStartListener listener) {
        playStartListener = listener;
    }

    public void setOnClickWhenLoadingListener(OnClickListener listener) {
        loadingClickListener = listener;
    }

    /**
     * Sends a play report only when timing is running and videoId is non-empty. For example, a
     * start at t and a call at t+2500 sends the report, while a stretch of 800 ms is only logged.
     * The start time is then cleared, so each stretch is reported at most once.
     */
    private void reportPlayDuration() {
        if (playStartTime > 0 && !TextUtils.isEmpty(videoId)) {
            long playDuration = System.currentTimeMillis() - playStartTime;
            if (playDuration > 1000) {
                try {
                    MapiRequest request = (MapiRequest) MapiRequest.create(
                            "http://mapi.videoservice.example/mapi/uservideo/addvideoplay.bin", "videoid",
                            videoId);
                    RequestExecutor.exec(request, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.log("DPNetworkVideoView", "playDuration = " + playDuration);
            playStartTime = -1;
        }
    }
}

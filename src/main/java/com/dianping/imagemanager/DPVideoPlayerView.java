/*
 * A FrameLayout that stacks a preview image, a video player, a bottom control panel and a centred
 * icon, and routes playback commands between them. setVideo sends the URL through the shared proxy
 * cache when one exists and shows the play icon, so the next tap on the player starts playback.
 * start and pause record whether each action came from the user (HARD) or from code (SOFT).
 * Lifecycle callbacks read those levels so that a user's pause survives leaving and returning to
 * the page. While playing, a Handler pushes position and duration into the control panel, and
 * MediaPlayer info callbacks show or hide the loading spinner.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.lifecycle.Lifecycle;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.utils.lifecycle.LifecycleRetriever;
import com.dianping.imagemanager.video.SimpleMediaPlayerControl;
import com.dianping.imagemanager.video.VideoPlayer;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.imagemanager.video.cache.CacheListener;
import com.dianping.imagemanager.video.cache.HttpProxyCacheServer;
import com.dianping.imagemanager.video.ui.VideoControlPanel;
import com.dianping.imagemanager.video.ui.VideoPreviewImageView;
import com.dianping.util.Log;
import com.dianping.util.ViewUtils;
import com.dianping.widget.view.NovaFrameLayout;

import java.io.File;

/**
 * 视频播放控件</br> 
 * 参数说明：播放区域绑定到android:background的底色，默认是黑色</br>
 */
public class DPVideoPlayerView extends NovaFrameLayout implements
											   CacheListener,SimpleMediaPlayerControl,View.OnClickListener,
				                               MediaPlayer.OnInfoListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,LifecycleListener {
	private static final String TAG = "DPVideoPlayerView";
	
	/** 短视频样式：循环播放 */
	public static final int STYLE_SHORT_VIDEO = 0;
	/** 长视频样式：不循环播放 */
	public static final int STYLE_LONG_VIDEO = 1;
	/** 默认播放区域背景的黑色 */
	public static final int DEFAULT_BACKGROUND_COLOR = 0xFF000000;

	VideoPlayer videoPlayer = null;
	private VideoPreviewImageView previewImageView;
	ImageView centerView;
	/**
	 * True while centerView shows the static play icon and false while it shows the spinner; start
	 * and pause check it to decide what to hide.
	 */
	private boolean isCenterViewPlayIcon = false;
	private VideoControlPanel controlPanel;
	
	VideoProgressUpdater updater;
	HttpProxyCacheServer proxy;
	Lifecycle lifecycle;
	
	private String url;
	private boolean mute = false;
	private boolean looping = false;
	private VideoScaleType videoScaleType = VideoScaleType.FIT_X;
	/**
	 * With 0, taps on the player toggle the panel in onClick; setPlayerStyle switches between 0
	 * and 2, and 2 disables that toggle.
	 */
	private int controlPanelStyle = 0;
	
	/**
	 * Compared in start(byUser, flag): FLAG_SHOW_LOADING shows the spinner, while any other value
	 * only hides a visible play icon.
	 */
	public static int FLAG_NOT_SHOW_LOADING = 0;
	public static int FLAG_SHOW_LOADING = 1;
	
	public DPVideoPlayerView(Context context) {
		this(context, null);
	}

	public DPVideoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DPVideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.DPVideoPlayerView, defStyle, 0);
		if (a != null) {
			// The attribute's integer is used directly as an index into values(), so the declared
			// attribute values must follow the enum's order.
			videoScaleType = VideoScaleType.values()[a.getInt(R.styleable.DPVideoPlayerView_videoScaleType, VideoScaleType.FIT_X.ordinal())];
			mute = a.getBoolean(R.styleable.DPVideoPlayerView_isMute, false);
			looping = a.getBoolean(R.styleable.DPVideoPlayerView_isLooping, false);
			controlPanelStyle = a.getInt(R.styleable.DPVideoPlayerView_controlPanelStyle, 0);
			a.recycle();
		}
		
		// Runs after the attributes are read, so the preview, player and panel receive the parsed
		// scale type, mute, looping and panel style.
		initView();
	}

	private void initView() {
		// The background colours the playback area; black is applied only when none was set.
		if (this.getBackground() == null) {
			this.setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
		}
		
		// 初始化预览图
		proxy = ImageManagerEnvironment.getVideoProxy();
		previewImageView = new VideoPreviewImageView(getContext());
		previewImageView.setPlaceholderBackgroundColor(android.R.color.transparent);
		previewImageView.setVideoScaleType(videoScaleType);
		FrameLayout.LayoutParams previewImageLP = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		previewImageLP.gravity = Gravity.CENTER;
		
		// 初始化视频播放器
		videoPlayer = new VideoPlayer(getContext());
		videoPlayer.setVideoScaleType(videoScaleType);
		videoPlayer.setMute(mute);
		videoPlayer.setLooping(looping);
		videoPlayer.setOnInfoListener(this);
		videoPlayer.setOnPreparedListener(this);
		videoPlayer.setOnCompletionListener(this);
		videoPlayer.setOnClickListener(this);
		
		// 初始化控制条
		controlPanel = (VideoControlPanel) LayoutInflater.from(getContext()).inflate(
				R.layout.panel_layout, this, false);
		controlPanel.setPanelStyle(controlPanelStyle);
		controlPanel.setMediaPlayerControl(this);
		controlPanel.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams contralPanelLP = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contralPanelLP.gravity = Gravity.BOTTOM;
		
		// 初始化中心播放按钮
		centerView = new ImageView(getContext());
		centerView.setVisibility(View.GONE);
		FrameLayout.LayoutParams centerViewLP = new FrameLayout.LayoutParams(
				ViewUtils.dip2px(getContext(), 34), ViewUtils.dip2px(getContext(), 34));
		centerViewLP.gravity = Gravity.CENTER;
		
		// The order of addView sets the z-order: preview at the bottom, player over it, then panel
		// and icon on top.
		addView(previewImageView, previewImageLP);
		addView(videoPlayer, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(controlPanel, contralPanelLP);
		addView(centerView, centerViewLP);
		
		updater = new VideoProgressUpdater();
		
		// Registering here delivers onStart, onStop and onDestroy to this view; if no Lifecycle is
		// found, none of them are delivered.
		if (lifecycle == null) {
			lifecycle = LifecycleRetriever.get(getContext());
		}
		if (lifecycle != null) {
			lifecycle.addListener(this);
		}
	}
	
	public void setPreviewImage(String url) {
		previewImageView.setImage(url);
	}
	
	public void setVideo(String url) {
		// A null or unchanged URL returns early, so repeated calls do not reset the player.
		if (url == null || url.equals(this.url)) {
			return;
		}
		
		// The old URL's cache listener is removed before switching, so progress for the previous
		// video stops reaching this view.
		if (this.url != null && proxy != null) {
			proxy.unregisterCacheListener(this, this.url);
		}
		
		this.url = url;
		String proxyUrl = url;
		
		if (proxy != null) {
			proxy.registerCacheListener(this, url);
			// With a proxy, the player reads through the local proxy URL so the data is cached;
			// without one it plays the original URL.
			proxyUrl = proxy.getProxyUrl(url);
			Log.d(TAG, "Use proxy url " + proxyUrl + " instead of original url " + url);
		}
		
		videoPlayer.setVideoPath(proxyUrl);
		showCenterViewPlayIcon();
		// Makes the next tap on the player call start(true, ...) instead of toggling the panel.
		isWaitingForPlay = true;
	}
	
    /**
     * 当视频本地缓存数据更新时回调，
     * 只有执行过proxy.registerCacheListener(listener, url)才会被调用。
     */
	@Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
    	Log.d(TAG, String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));
    }
	
	private void updateVideoProgress() {
		controlPanel.updateVideoProgress(
				videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
	}
	
	/**
	 * ZERO means no start or pause is in effect, SOFT one made by code, HARD one made by the user;
	 * start resets pauseLevel and pause resets startLevel.
	 */
	MediaControlLevel startLevel = MediaControlLevel.ZERO;
	MediaControlLevel pauseLevel = MediaControlLevel.HARD;
	
	@Override
	public void start() {
		start(false, FLAG_SHOW_LOADING);
	}
	
	@Override
	public void start(boolean byUser) {
		start(byUser, FLAG_SHOW_LOADING);
	}
	
	@Override
	public void start(boolean byUser, int showLoadingFlag) {
		// A HARD start is not downgraded by a later code start, but any pause resets startLevel to
		// ZERO, so the next code start records SOFT.
		if (startLevel != MediaControlLevel.HARD) {
			startLevel = byUser ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
		}
		// Clearing pauseLevel lets pauseWhenTemporaryLeft pause again on the next onStop.
		pauseLevel = MediaControlLevel.ZERO;
		Log.d(TAG, "start, level=" + startLevel);
		isWaitingForPlay = false;
		
		if (showLoadingFlag == FLAG_SHOW_LOADING) {
			showCenterViewLoadingAnimation();
		} else if (isCenterViewPlayIcon) {
			centerView.setVisibility(View.GONE);
		}
		
		controlPanel.setStartPauseIcon(false);
		controlPanel.showPanel();
		// Progress polling runs until pause or a non-looping completion stops it.
		updater.start();
		videoPlayer.start();
	}
	
	@Override
	public void pause(boolean byUser) {
		controlPanel.setStartPauseIcon(true);
		updater.stop();
		videoPlayer.pause();
		// Only the spinner is hidden; a visible play icon stays on screen.
		if (!isCenterViewPlayIcon) {
			stopLoadingAnimation();
		}
		
		startLevel = MediaControlLevel.ZERO;
		// Example: the user pauses, giving HARD; onStop then skips pausing because the level is
		// not ZERO, and onStart skips resuming, so playback stays paused. Without a user pause,
		// onStop records SOFT and onStart restarts without the spinner.
		if (pauseLevel != MediaControlLevel.HARD) {
			pauseLevel = byUser ? MediaControlLevel.HARD : MediaControlLevel.SOFT;
		}
		Log.d(TAG, "pause, level=" + pauseLevel);
	}
	
	@Override
	public void pause() {
		pause(false);
	}
	
	/** 从其他页面返回后的恢复播放 */
	public void resumeBackFromTemporaryLeft() {
		if (pauseLevel != MediaControlLevel.HARD) {
			start(false, FLAG_NOT_SHOW_LOADING);
		}
	}
	
	/** 临时离开时暂停，例如调用其他页面 */
	public void pauseWhenTemporaryLeft() {
		// Drops any queued spinner rotation so it does not run while the page is away.
		removeCallbacks(showLoadingViewRunnable);
		if (pauseLevel == MediaControlLevel.ZERO) {
			pause(false);
		}
	}

	@Override
	public int getDuration() {
		return videoPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return videoPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos, boolean byUser) {
		// byUser is not used here.
		videoPlayer.seekTo(pos);
	}
	
	@Override
	public void seekTo(int pos) {
		seekTo(pos, false);
	}

	@Override
	public boolean isPlaying() {
		return videoPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return videoPlayer.getBufferPercentage();
	}

	@Override
	public void setMute(boolean isMute, boolean byUser) {
		// The field, the panel's mute icon and the player are updated together; byUser is not
		// used.
		mute = isMute;
		controlPanel.setMuteIcon(mute);
		videoPlayer.setMute(mute);
	}

	@Override
	public void setFullscreenEnabled(boolean isEnabled) {
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}
	
	@Override
	public void setMute(boolean isMute) {
		setMute(isMute, false);
	}

	@Override
	public boolean isMute() {
		return mute;
	}
	
	public void setLooping(boolean isLooping) {
		looping = isLooping;
		videoPlayer.setLooping(looping);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When looping, the player restarts, so the updater keeps running and the icon stays in
		// its playing state.
		if (!looping) {
			if (controlPanel != null) {
				controlPanel.setStartPauseIcon(true);
			}
			updater.stop();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showCenterViewLoadingAnimation();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
        	stopLoadingAnimation();
        }
		
		// Returning false reports the info as not handled by this listener.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	private boolean isWaitingForPlay = false;
	
	@Override
	public void onClick(View v) {
		// The first tap after setVideo starts playback at HARD level; later taps only toggle the
		// panel, and only when the panel style is 0.
		if (isWaitingForPlay) {
			start(true, FLAG_SHOW_LOADING);
		} else {
			if (controlPanel != null && controlPanelStyle == 0) {
				if (controlPanel.getVisibility() == View.VISIBLE) {
					controlPanel.setVisibility(View.GONE);
				} else {
					controlPanel.showPanel();
				}
			}
		}
	}

	@Override
	public void onStart() {
		resumeBackFromTemporaryLeft();
	}

	@Override
	public void onStop() {
		pauseWhenTemporaryLeft();
	}

	@Override
	public void onDestroy() {
		// Stops playback, cancels the spinner, detaches from the cache and ends caching of the
		// current URL.
		videoPlayer.stopPlayback();
		stopLoadingAnimation();
		if (proxy != null) {
			proxy.unregisterCacheListener(this);
			proxy.forceTerminateCacheByUrl(url);
		}
		lifecycle.removeListener(this);
	}
	
	private Runnable showLoadingViewRunnable = new Runnable() {
		
		@Override
		public void run() {
            // Rotates 360 degrees over 1000 ms at a constant rate and schedules itself as the end
            // action, so the spin repeats until the animation is cancelled.
            centerView.animate().rotationBy(360).withEndAction(this).setDuration(1000).
            	setInterpolator(new LinearInterpolator()).start();
		}
	};
	
	private void showCenterViewLoadingAnimation() {
		// No spinner appears unless a start has happened since the last pause, so buffering
		// reported while paused leaves the icon alone.
		if (startLevel == MediaControlLevel.ZERO) {
			return;
		}
		
		centerView.setImageResource(R.drawable.videoplayer_loading);
		isCenterViewPlayIcon = false;
		centerView.setVisibility(View.VISIBLE);
		post(showLoadingViewRunnable);
	}
	
	private void showCenterViewPlayIcon() {
		// The pending rotation and any running animation are cancelled first, so the play icon
		// appears still.
		removeCallbacks(showLoadingViewRunnable);
		centerView.animate().cancel();
		centerView.setImageResource(R.drawable.video_play);
		isCenterViewPlayIcon = true;
		centerView.setVisibility(View.VISIBLE);
	}
	
	private void stopLoadingAnimation() {
		removeCallbacks(showLoadingViewRunnable);
		centerView.setVisibility(View.GONE);
        centerView.animate().cancel();
	}
	
	public void setPlayerStyle(int playerStyle) {
		// Values other than the two style constants are ignored.
		if (playerStyle == STYLE_SHORT_VIDEO) {
			setLooping(true);
			controlPanelStyle = 2;
			controlPanel.setPanelStyle(controlPanelStyle);
		} else if (playerStyle == STYLE_LONG_VIDEO) {
			setLooping(false);
			controlPanelStyle = 0;
			controlPanel.setPanelStyle(controlPanelStyle);
		}
	}

	private enum MediaControlLevel {
		ZERO,
		SOFT,
		HARD;
	}
	
	/**
	 * Uses the looper of the thread that constructs the view; message 0 fires first after 100 ms,
	 * then every 500 ms, and isRunning stops a second start from opening a duplicate chain.
	 */
	private final class VideoProgressUpdater extends Handler {
		private boolean isRunning = false;
		public void start() {
			if (!isRunning) {
				isRunning = true;
				sendEmptyMessageDelayed(0, 100);
			}
		}
		public void stop() {
			if (isRunning) {
				removeMessages(0);
				isRunning = false;
			}
		}
		@Override
		public void handleMessage(Message msg) {
			updateVideoProgress();
			// Each message schedules the next one; stop breaks the chain by removing the pending
			// message.
			sendEmptyMessageDelayed(0, 500);
		}
	};
	
	public void setVideoScaleType(VideoScaleType videoScaleType) {
		// The preview and the player get the same scale type, so the preview lines up with the
		// video frame.
		this.videoScaleType = videoScaleType;
		this.previewImageView.setVideoScaleType(videoScaleType);
		this.videoPlayer.setVideoScaleType(videoScaleType);
	}
}

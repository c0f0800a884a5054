/*
 * Wraps an MTVodPlayer and its MTVodPlayerView in a React Native FrameLayout and reports playback
 * to JavaScript. Player callbacks go through onPlaybackStateChanged, which records an integer
 * state and dispatches a PlayerStateEvent through the UIManagerModule event dispatcher. The
 * recorded state then decides whether startPlayback starts afresh or resumes, and whether
 * prepareSource reports anything. Volume, loop and render mode are kept in fields, so setupPlayer
 * can apply them again after releasePlayer discards the player. An optional cover view is stacked
 * above the player view.
 */
package com.meituan.android.mrn.component.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.sankuai.meituan.player.vodlibrary.IMTVodPlayListener;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayConfig;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayerFactory;
import com.sankuai.meituan.player.vodlibrary.view.MTVodPlayerView;

import java.util.HashMap;

public class MRNMTVodVideoPlayerView extends FrameLayout {
    private MTVodPlayer player;
    private MTVodPlayerView playerView;
    private MTVodPlayConfig config;
    /**
     * Holds the last code passed to onPlaybackStateChanged, on the scale listed above that method;
     * 0 or -1 makes startPlayback start afresh, and any other value makes it resume.
     */
    private int playbackState = 0;
    private String sourceUrl;
    /**
     * Passed straight to player.setRenderMode, and kept so the mode survives player recreation.
     */
    private int displayMode = 1;
    private View coverView = null;
    private boolean repeat = false;
    /**
     * -1 means never set; setupPlayer reapplies only values above 0, so a stored 0 is not
     * reapplied.
     */
    private double volume = -1;
    private HashMap<String, Object> extras = new HashMap<>();
    private final ThemedReactContext reactContext;

    public MRNMTVodVideoPlayerView(@NonNull ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        // Creation happens at once, so a freshly built view already holds a player if the factory
        // returned one.
        setupPlayer();
    }

    private void setupPlayer() {
        // Skips creation when a player already exists, so repeated calls from startPlayback only
        // reapply the stored settings below.
        if (reactContext != null && player == null) {
            player = MTVodPlayerFactory.createPlayer(reactContext, "mrn-video");
            // On a null player the method returns before reapplying settings, and the next call
            // tries to create one again.
            if (player == null) {
                FLog.c("[MRNMTVodVideoPlayerView@init]",
                        "MRNVideo MTVodPlayerFactory.createPlayer is null");
                return;
            }
            config = new MTVodPlayConfig();
            //播放完成是否保留最后一帧
            extras.put("keepLastFrame", Boolean.valueOf(true));
            config.setExtras(extras);
            player.setConfig(config);
            playerView = new MTVodPlayerView(reactContext);
            player.setPlayerView(playerView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Index 0 keeps the player surface beneath any cover view added later.
            addView(playerView, 0, layoutParams);
            registerVodListener();
        }
        // Reached even when no new player was made, reapplying the stored volume, loop and render
        // mode.
        if (volume > 0) {
            setVolume(volume);
        }
        setRepeat(repeat);
        setDisplayMode(displayMode);
    }

    // 状态值：-1 错误，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放缓冲，6 暂停缓冲，7 播放完成
    private void onPlaybackStateChanged(int state) {
        // The state is recorded for every code, including unknown ones that the default branch
        // leaves without an event.
        playbackState = state;
        switch (state) {
            case -1:
                notifyStateChanged(VideoPlayerState.STATE_ERROR);
                break;
            case 0:
                notifyStateChanged(VideoPlayerState.STATE_IDLE);
                break;
            case 1:
                notifyStateChanged(VideoPlayerState.STATE_PREPARING);
                break;
            case 2:
                // Only state 2 is reported through notifyPrepared, carrying the duration; without
                // a player the duration sent is 0.
                int duration = (player != null) ? player.getDuration() : 0;
                notifyPrepared(duration);
                break;
            case 3:
                notifyStateChanged(VideoPlayerState.STATE_PLAYING);
                break;
            case 4:
                notifyStateChanged(VideoPlayerState.STATE_PAUSED);
                break;
            case 5:
                notifyStateChanged(VideoPlayerState.STATE_BUFFERING_PLAYING);
                break;
            case 6:
                notifyStateChanged(VideoPlayerState.STATE_BUFFERING_PAUSED);
                break;
            case 7:
                notifyStateChanged(VideoPlayerState.STATE_PLAYBACK_COMPLETED);
                break;
            default:
                break;
        }
    }

    private void notifyPrepared(int duration) {
        try {
            WritableMap event = Arguments.createMap();
            event.putInt("videoDuration", duration);
            // Any exception from looking up the module or dispatching is logged and not rethrown.
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    PlayerStateEvent.create(getId(), VideoPlayerState.STATE_PREPARED, event));
        } catch (Exception ex) {
            FLog.d("[MRNVideoPlayerView@notifyPreparedChanged]", null, ex);
        }
    }


    private void notifyStateChanged(VideoPlayerState state) {
        try {
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                    PlayerStateEvent.create(getId(), state, null));
        } catch (Exception ex) {
            FLog.d("[MRNVideoPlayerView@notifyStateChanged]", null, ex);
        }
    }

    private void registerVodListener() {
        // Buffering start, playing, pause, resume, completion, stop and error reach the state
        // mapping; the remaining callbacks do nothing.
        player.setVodListener(new IMTVodPlayListener() {
            @Override
            public void onPlayPrepare() {
            }

            @Override
            public void onPlayBegin() {

            }

            @Override
            public void onBufferingStart(boolean b) {
                //播放中的缓冲状态
                onPlaybackStateChanged(5);
            }

            @Override
            public void onBufferingEnd(boolean b) {

            }

            @Override
            public void onPlaying(long l) {
                onPlaybackStateChanged(3);
            }

            @Override
            public void onPlayPause() {
                onPlaybackStateChanged(4);
            }

            @Override
            public void onPlayResume() {
                //重启播放时调用
                onPlaybackStateChanged(3);
            }

            @Override
            public void onPlayCompleted() {
                onPlaybackStateChanged(7);
            }

            @Override
            public void onPlayStopped() {
                onPlaybackStateChanged(0);

            }

            @Override
            public void onPlayError(int precode, int errorcode, String errmsg) {
                // An error produces two STATE_ERROR events: one without data from
                // onPlaybackStateChanged, then this one carrying preCode, errCode and errMsg.
                onPlaybackStateChanged(-1);
                WritableMap event = Arguments.createMap();
                event.putInt("preCode", precode);
                event.putInt("errCode", errorcode);
                event.putString("errMsg", errmsg);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        PlayerStateEvent.create(getId(), VideoPlayerState.STATE_ERROR, event));
            }

            @Override
            public void onPlayVideoSizeChanged(int i, int i1) {

            }

            @Override
            public void onPlayMoreEvent(PlayerEvent playerEvent) {
                // Each listed event type is matched, but none changes state or sends an event.
                switch(playerEvent) {
                    case PLAYER_EVENT_FIRST_FRAME:
                        //首帧渲染
                        break;
                    case PLAYER_EVENT_AUDIO_READY:
                        //纯音频播放的首帧通知
                        break;
                    case PLAYER_EVENT_RESOLUTION_SWITCH_SUCCEED:
                        //清晰度切换成功
                        break;
                    case PLAYER_EVENT_RESOLUTION_SWITCH_FAILED:
                        //清晰度切换失败
                        break;
                    case PLAYER_EVENT_BITRATE_SWITCH_SUCCEED:
                        //码率切换成功
                        break;
                    case PLAYER_EVENT_BITRATE_SWITCH_FAILED:
                        //码率切换失败
                        break;
                    case PLAYER_EVENT_ENTER_BACKGROUND:
                        //进入后台
                        break;
                    case PLAYER_EVENT_ENTER_FOREGROUND:
                        //进入前台
                        break;
                    case PLAYER_EVENT_CDN_CHANGED:
                        //CDN地址切换
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void pausePlayback() {
        // Pauses only while playing; the state change arrives through onPlayPause.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void prepareSource() {
        if (!TextUtils.isEmpty(sourceUrl) && player != null) {
            player.setConfig(config);
            int result = player.prepare(sourceUrl);
            // A zero result from prepare counts as success and maps to state 1; any other result
            // maps to -1.
            int newState = result == 0 ? 1 : -1;
            // After a successful prepare the state changes only from idle (0). Example: state 3
            // with result 0 returns with no event, while a non-zero result always reports -1.
            if (result == 0 && playbackState != 0) {
                return;
            }
            onPlaybackStateChanged(newState);
        }
    }

    public View getCoverView() {
        return coverView;
    }

    public void releasePlayer() {
        if (player != null) {
            // Reports idle after release, then drops the player and its view; the next
            // startPlayback builds new ones through setupPlayer.
            player.release();
            onPlaybackStateChanged(0);
            player = null;
            if (playerView != null) {
                removeView(playerView);
                playerView = null;
            }
        }
    }

    public void stopPlayback() {
        if (null != player) {
            player.stopPlay(true);
            // The idle state makes the next startPlayback call startVodPlay again rather than
            // resume.
            onPlaybackStateChanged(0);
        }
    }

    public void seek(int seek) {
        // Negative positions are dropped without any report.
        if (player != null && seek >= 0) {
            player.seek(seek);
        }
    }

    public void setSourceUrl(String sourceUrl, boolean isAdd) {
        // The URL is dropped, not queued, while no player exists, for example after releasePlayer
        // and before the next startPlayback.
        if (player == null) {
            return;
        }
        this.sourceUrl = sourceUrl;
    }

    public void startPlayback() {
        // Recreates the player if it was released, then chooses between a fresh start and a resume
        // from playbackState.
        setupPlayer();
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        if (player != null) {
            player.setConfig(config);
            if (playbackState == 0 || playbackState == -1) {
                // Idle or error means a start from the URL; a 0 result is reported as preparing
                // (1), any other as error (-1).
                if (player.startVodPlay(sourceUrl) == 0) {
                    onPlaybackStateChanged(1);
                } else {
                    onPlaybackStateChanged(-1);
                }
            } else {
                // Other states, such as paused (4) or completed (7), resume the existing session
                // without sending a state event here.
                player.resume();
            }
        }
    }

    public void setCoverView(@Nullable View coverView) {
        // Detaches the previous cover before adopting the new one, so passing null just removes
        // it.
        if (this.coverView != null) {
            if (this.coverView.getParent() != null) {
                removeView(this.coverView);
            }
            this.coverView = null;
        }
        if (coverView != null) {
            // A view can have only one parent, and addView throws if it already has one, so it is
            // detached from its current parent first.
            if (coverView.getParent() instanceof ViewGroup) {
                ((ViewGroup) (coverView.getParent())).removeView(coverView);
            }
            this.addView(coverView);
            this.coverView = coverView;
        }
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (player != null) {
            player.setRenderMode(mode);
        }
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if (player != null) {
            player.setLoop(repeat);
        }
    }

    public void setVolume(double volume) {
        // Only values from 0 to 1 inclusive are accepted; for example, 1.5 or -0.2 is ignored and
        // the stored volume stays unchanged.
        if (volume > 1 || volume < 0) {
            return;
        }
        this.volume = volume;
        if (player != null) {
            player.setAudioPlayoutVolume((float) volume);
        }
    }
}

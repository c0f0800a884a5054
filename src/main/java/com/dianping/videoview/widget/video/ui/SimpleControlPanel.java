/*
 * A layout that, once inflated, finds every PanelItem among its descendants, links each one to
 * itself, and drives their visibility through a single PanelStatus value. setPanelStatus stores a
 * change and notifies items through weakly held listeners, while dispatchPanelStatus calls the
 * matching on-state hook for subclasses. Seek-bar progress from 0 to 1000 is turned into a player
 * position, and an optional delayed Runnable moves the panel to LIGHT_OFF. Player calls made here
 * and in the items are skipped until setMediaPlayerControl supplies a player.
 */
package com.dianping.videoview.widget.video.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dianping.imagemanager.utils.ImageUtils;
import com.dianping.videoview.widget.control.MediaPlayerControl;
import com.dianping.videoview.widget.video.ui.panelitem.FullscreenItem;
import com.dianping.videoview.widget.video.ui.panelitem.PanelItem;
import com.dianping.videoview.widget.video.ui.panelitem.PanelSeekBar;
import com.dianping.videoview.widget.video.ui.panelitem.TimeTextItem;
import com.dianping.videoview.widget.video.ui.panelitem.VolumnItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 视频播放控制类
 */
public class SimpleControlPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set through setMediaPlayerControl. Seeks in this class are skipped while it is null.
     */
    protected MediaPlayerControl mediaPlayerControl;

    /**
     * 视频播放器状态
     */
    public enum PanelStatus {
        IDLE, // idle状态
        NOT_IN_FRONT, // 播放器消失到不露出控制面板的状态
        LIGHT_ON, //播放器点亮
        LIGHT_OFF, //播放器 灭
        END_OF_PLAY, //播放结束
    }

    /**
     * setAutoOffLightEnabled keeps this as the inverse of autoLightOffEnabled, and
     * scheduleAutoLightOff posts its task only when this is false.
     */
    private boolean keepLightOn = true; //常量属性指的是 不用自动熄屏 如果 true 则是不自动熄屏

    /**
     * Delay in milliseconds that is handed to postDelayed.
     */
    private int autoLightOffDelayTime = 3000;//默认的熄屏时间
    private boolean playing;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, progress changes
     * update the time labels but do not seek.
     */
    private boolean seeking;//默认是没有拖动的
    private PanelStatus panelStatus = PanelStatus.IDLE; // 默认处于 IDLE 状态
    private ArrayList<PanelItem> panelItems = new ArrayList<>();
    /**
     * A weakly keyed set, so a listener that nothing else references drops out without being
     * removed. Collected items are also held in panelItems, so they stay registered.
     */
    private final Set<PanelStatusListener> statusListeners = Collections.newSetFromMap(new WeakHashMap<PanelStatusListener, Boolean>());

    public SimpleControlPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleControlPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the view tree depth-first. Each PanelItem is linked back to this panel, stored,
     * registered as a status listener, and given an IDLE-to-IDLE call so its first visibility
     * matches IDLE. An item that is itself a ViewGroup, such as PanelLinearLayout, is searched
     * too, so nested items are found.
     */
    private void collectPanelItems(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }

        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i += 1) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof PanelItem) {
                PanelItem item = (PanelItem) view;
                item.setControlPanelParent(this);
                panelItems.add(item);
                statusListeners.add(item);

                if (view instanceof PanelSeekBar) {
                    PanelSeekBar seekBar = (PanelSeekBar) view;
                    // A range of 0 to 1000 lets onProgressChanged scale progress by duration/1000.
                    seekBar.setMax(1000);

                    // A bar that is not seekable at collection time gets no listener, and a later
                    // setSeekable(true) does not add one.
                    if (seekBar.isSeekable()) {
                        seekBar.setOnSeekBarChangeListener(this);
                    }
                }

                item.onPanelStatusChanged(PanelStatus.IDLE, PanelStatus.IDLE);
            }

            if (view instanceof ViewGroup) {
                collectPanelItems((ViewGroup) view);
            }

        }

    }

    /**
     * Decides whether seek release and fullscreen toggles restart the light-off countdown. It is
     * changed only through setAutoOffLightEnabled.
     */
    private boolean autoLightOffEnabled = false;

    public void cancelAutoLightOff() {
        removeCallbacks(autoLightOffTask);
    }

    /**
     * Removes any pending task first, so repeated calls restart the countdown rather than stack.
     * For example, two calls 1000 ms apart with a 3000 ms delay turn the light off 3000 ms after
     * the second call.
     */
    public void scheduleAutoLightOff() {
        cancelAutoLightOff();

        if (!keepLightOn) {//如果设置了不点亮的话
            postDelayed(autoLightOffTask, autoLightOffDelayTime);//设置了熄屏的路径
        }
    }

    public boolean isAutoLightOffEnabled() {
        return autoLightOffEnabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Runs from the delayed task or directly. The status check stops listeners and onLightOff from
     * firing again when the panel is already LIGHT_OFF.
     */
    public void turnLightOff() {
        cancelAutoLightOff();

        if (panelStatus != PanelStatus.LIGHT_OFF) {
            setPanelStatus(PanelStatus.LIGHT_OFF);
            dispatchPanelStatus();
        }

    }

    /**
     * Calls the hook for the current status; every hook is empty here, so subclasses override
     * them. setPanelStatus does not call this, so any caller other than turnLightOff must call it
     * to reach the hooks.
     */
    protected void dispatchPanelStatus() {
        switch (panelStatus) {
            case IDLE:
                onIdle();
                break;
            case NOT_IN_FRONT:
                onNotInFront();
                break;
            case LIGHT_ON:
                onLightOn();
                break;
            case LIGHT_OFF:
                onLightOff();
                break;
            case END_OF_PLAY:
                onEndOfPlay();
                break;
        }
    }

    /**
     * Returns the field itself, so changes to the list change which items the panel updates.
     */
    public ArrayList<PanelItem> getAllPanelItems() {
        return panelItems;
    }

    public int getAutoLightOffDelayTime() {
        return autoLightOffDelayTime;
    }

    public MediaPlayerControl getMediaPlayerControl() {
        return mediaPlayerControl;
    }

    public PanelStatus getPanelStatus() {
        return panelStatus;
    }

    protected void onEndOfPlay() {
    }

    protected void onIdle() {
    }

    protected void onLightOff() {
    }

    protected void onLightOn() {

    }

    protected void onNotInFront() {
    }

    /**
     * Items are collected once the children exist. Clearing first keeps any item from being held
     * twice in the list.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        panelItems.clear();
        collectPanelItems(this);// 将 添加的控件 全部管理
    }

    /**
     * Only user changes act here. The position is progress/1000 of the duration, and widening to
     * long stops duration*progress from overflowing int: duration 3,600,000 with progress 1000
     * would give 3.6e9. Every TimeTextItem shows the new position, but the player seeks here only
     * when no touch drag is active; a drag seeks once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayerControl != null) {

            int pos = (int) ((long) mediaPlayerControl.getDuration() * progress / 1000);
            for (PanelItem item : panelItems) {
                if (item instanceof TimeTextItem) {
                    ((TimeTextItem) item).updateTime(pos, mediaPlayerControl.getDuration());
                }

            }

            if (!seeking) {
                mediaPlayerControl.seekTo(pos, true);
            }
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the countdown so the panel stays lit while the user drags.
        seeking = true;
        cancelAutoLightOff();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;

        if (mediaPlayerControl != null) {
            // Seeks once to the final thumb position, using the same 0 to 1000 scaling as
            // onProgressChanged.
            int progress = seekBar.getProgress();
            int pos = (int) ((long) mediaPlayerControl.getDuration() * progress / 1000);
            mediaPlayerControl.seekTo(pos, true);
        }

        // The countdown was cancelled when the drag began, so it restarts here only if auto
        // light-off is enabled.
        if (autoLightOffEnabled) {
            scheduleAutoLightOff();
        }
    }

    public void setAutoLightOffDelayTime(int autoLightOffDelayTime) {
        this.autoLightOffDelayTime = autoLightOffDelayTime;
    }

    public void setAutoOffLightEnabled(boolean autoLightOffEnabled) {
        this.autoLightOffEnabled = autoLightOffEnabled;
        this.keepLightOn = !autoLightOffEnabled;
    }

    /**
     * Status 1 means fullscreen and 0 means normal, matching the newStatus == 1 check in
     * FullscreenItem.
     */
    public void setFullScreen(boolean fullscreen) {
        for (PanelItem item : panelItems) {
            if (item instanceof FullscreenItem) {
                ((FullscreenItem) item).setCurrentStatus(fullscreen ? 1 : 0);
            }
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }

    /**
     * Status 0 means muted and 1 means sound on, which VolumnItem maps back with newStatus == 0.
     */
    public void setMuteIcon(boolean muted) {
        for (PanelItem item : panelItems) {
            if (item instanceof VolumnItem) {
                ((VolumnItem) item).setCurrentStatus(muted ? 0 : 1);
            }
        }
    }

    /**
     * Does nothing when the status is unchanged. Each listener receives the new status and the
     * previous one, and the on-state hooks are not called here.
     */
    public void setPanelStatus(PanelStatus panelStatus) {
        PanelStatus oldSatus = this.panelStatus;
        if (panelStatus != oldSatus) {
            this.panelStatus = panelStatus;

            for (Object listener : ImageUtils.copyToList(statusListeners)) {
                ((PanelStatusListener) listener).onPanelStatusChanged(this.panelStatus, oldSatus);
            }
        }
    }

    /**
     * Only duration labels (type 411) change here. Position and remaining-time labels wait for
     * progress updates.
     */
    public void setVideoDuration(int duration) {
        for (PanelItem item : panelItems) {
            if (item instanceof TimeTextItem && item.getType() == 411) {
                ((TimeTextItem) item).updateTime(0, duration);
            }
        }
    }

    /**
     * scheduleAutoLightOff posts it and cancelAutoLightOff removes it. It runs on the UI thread
     * through this view's message queue.
     */
    private final Runnable autoLightOffTask = new Runnable() {
        @Override
        public void run() {
            turnLightOff();
        }
    };

    /**
     * Every PanelItem implements this. The new status comes first and the old one second.
     */
    public interface PanelStatusListener {
        void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus);
        //主要的作用就是执行面板的隐藏和显示
    }
}

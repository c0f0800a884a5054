/*
 * Video control bar that finds its PanelItem children after inflation and then fans player events
 * out to them. onFinishInflate walks the view tree, keeps each PanelItem in items, registers it as
 * a status listener and makes seekable seek bars report to this panel. The player pushes progress,
 * duration, mute, fullscreen and play state through the public methods, and each method updates
 * only the matching item types. Visibility follows a PanelStatus value: setPanelStatus notifies
 * listeners, the callers then run dispatchStatus for the subclass hook, and a Runnable posted
 * after 3000 ms can move the panel to LIGHT_OFF.
 */
package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dianping.imagemanager.utils.CollectionUtils;
import com.dianping.imagemanager.video.MediaPlayerControl;
import com.dianping.imagemanager.video.ui.panelitem.FullscreenItem;
import com.dianping.imagemanager.video.ui.panelitem.PanelItem;
import com.dianping.imagemanager.video.ui.panelitem.PanelSeekBar;
import com.dianping.imagemanager.video.ui.panelitem.PlayControlItem;
import com.dianping.imagemanager.video.ui.panelitem.TimeTextItem;
import com.dianping.imagemanager.video.ui.panelitem.VolumnItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class SimpleControlPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    public static enum PanelStatus {
        IDLE,
        NOT_IN_FRONT,
        LIGHT_ON,
        LIGHT_OFF,
        END_OF_PLAY
    }

    public static interface PanelStatusListener {
        void onPanelStatusChanged(PanelStatus newStatus, PanelStatus oldStatus);
    }

    protected MediaPlayerControl mediaPlayerControl;
    /**
     * The delayed hide is only posted while this is false. onPlayerStateChanged clears it, and
     * pause or completion set it again.
     */
    private boolean autoHide = true;
    private boolean fullScreen;
    /**
     * True while the user drags a seek bar; it blocks player progress updates and per-change seeks
     * until the drag ends.
     */
    private boolean tracking;
    private PanelStatus panelStatus = PanelStatus.IDLE;
    private ArrayList<PanelItem> items = new ArrayList<PanelItem>();
    /**
     * Weak keys let a listener be collected once nothing else holds it, while items keeps the
     * panel's own items reachable. The set ignores duplicates.
     */
    private final Set<PanelStatusListener> statusListeners = Collections.newSetFromMap(
            new WeakHashMap<PanelStatusListener, Boolean>());

    public SimpleControlPanel(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SimpleControlPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleControlPanel(Context context, AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps a repeated inflate from listing items twice; statusListeners needs
        // no clear because it is a set.
        items.clear();
        attachItems(this);
    }

    private void attachItems(ViewGroup container) {
        if (container == null) {
            return;
        }

        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);

            // Each item is linked to this panel, registered, and given an initial IDLE state
            // before any real status change arrives.
            if (child instanceof PanelItem) {
                ((PanelItem)child).setControlPanelParent(this);
                items.add((PanelItem) child);
                statusListeners.add((PanelItem) child);

                // Seek bars use a 0 to 1000 scale, which the seek and progress methods convert to
                // and from milliseconds.
                if (child instanceof PanelSeekBar) {
                    ((PanelSeekBar)child).setMax(1000);

                    if (((PanelSeekBar)child).isSeekable()) {
                      ((PanelSeekBar)child).setOnSeekBarChangeListener(this);
                    }
                }

                ((PanelItem)child).onPanelStatusChanged(PanelStatus.IDLE, PanelStatus.IDLE);
            }

            // Recurses depth first, so items nested in layouts, or inside other items that are
            // ViewGroups, are found too.
            if (child instanceof ViewGroup) {
                attachItems((ViewGroup)child);
            }
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl player) {
        mediaPlayerControl = player;
    }

    public MediaPlayerControl getMediaPlayerControl() {
        return mediaPlayerControl;
    }

    @Override public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (fromUser && mediaPlayerControl != null) {
            // The long cast keeps duration times value from overflowing int. For example, duration
            // 120000 and value 250 give 30000 ms.
            int progress = (int)((long)mediaPlayerControl.getDuration() * value / 1000);

            for (PanelItem item : items) {
                if (item instanceof TimeTextItem) {
                    ((TimeTextItem)item).updateTime(progress, mediaPlayerControl.getDuration());
                }
            }

            // During a drag only the time text follows the thumb; the seek happens once in
            // onStopTrackingTouch.
            if (!tracking) {
                mediaPlayerControl.seekTo(progress, true);
            }
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Keeps the panel from hiding while the user holds the thumb.
        cancelAutoHide();
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;

        if (mediaPlayerControl != null) {
            int progress = (int)((long)mediaPlayerControl.getDuration() * seekBar.getProgress() / 1000);

            mediaPlayerControl.seekTo(progress, true);
        }

        scheduleAutoHide();
    }

    public void setVideoDuration(int duration) {
        for (PanelItem item : items) {
            // Only time text items whose type is 411 are reset to zero with the new duration.
            if (item instanceof TimeTextItem && item.getType() == 411) {
                ((TimeTextItem)item).updateTime(0, duration);
            }
        }
    }

    public void updateProgress(int current, int duration) {
        if (!tracking) {
            // Current 30000 of 120000 gives 250 on the 0 to 1000 scale; a zero or negative
            // duration gives 0 instead of dividing by zero.
            int progress = duration > 0 ? ((int)((long)current * 1000 / duration)) : 0;

            for (PanelItem item : items) {
                if (item instanceof TimeTextItem) {
                    ((TimeTextItem)item).updateTime(current, duration);
                } else if (item instanceof PanelSeekBar) {
                    ((PanelSeekBar)item).setProgress(progress);
                }
            }
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        for (PanelItem item : items) {
            if (item instanceof FullscreenItem) {
                ((FullscreenItem)item).setCurrentStatus(isFullScreen ? 1 : 0);
            }
        }
    }

    public void setMuteIcon(boolean isMute) {
        for (PanelItem item : items) {
            if (item instanceof VolumnItem) {
                ((VolumnItem)item).setCurrentStatus(isMute ? 0 : 1);
            }
        }
    }

    public void onPlayerStateChanged(int status) {
        // Every call sets play items to status 1 and enables hide scheduling. Status 1 hides, 0
        // shows without a timer, 2 shows and schedules a hide, and other values leave visibility
        // unchanged.
        autoHide = false;
        for (PanelItem item : items) {
            if (item instanceof PlayControlItem) {
                ((PlayControlItem)item).setCurrentStatus(1);
            }
        }

        if (status == 1) {
            hideControls();
        } else if (status == 0) {
            showControls(false);
        } else if (status == 2) {
            showControls(true);
        }
    }

    public void onPlaybackPaused() {
        autoHide = true;
        for (PanelItem item : items) {
            if (item instanceof PlayControlItem) {
                ((PlayControlItem)item).setCurrentStatus(0);
            }
        }
    }

    public void onPlaybackCompleted() {
        autoHide = true;
        for (PanelItem item : items) {
            if (item instanceof PlayControlItem) {
                ((PlayControlItem)item).setCurrentStatus(0);
            }
        }
        showEndOfPlay();
    }

    public void setScreenMode(boolean inFront, int style) {
        fullScreen = inFront;

        for (PanelItem item : items) {
            // Each item decides its own visibility from inFront.
            item.refreshVisibility(inFront);
        }
    }

    /**
     * Empty hooks for subclasses; dispatchStatus calls the one matching panelStatus, after
     * setPanelStatus has notified listeners.
     */
    protected void onIdle() {
    }

    protected void onNotInFront() {
    }

    protected void onLightOn() {
    }

    protected void onLightOff() {
    }

    protected void onEndOfPlay() {
    }

    public void resetPanel() {
        // Cancelling first stops a queued hide from overriding the new status.
        cancelAutoHide();
        setPanelStatus(PanelStatus.IDLE);
        dispatchStatus();
    }

    public void showEndOfPlay() {
        cancelAutoHide();
        setPanelStatus(PanelStatus.END_OF_PLAY);
        dispatchStatus();
    }

    public void hideControls() {
        cancelAutoHide();
        // Repeated hides neither notify listeners nor run onLightOff again.
        if (panelStatus != PanelStatus.LIGHT_OFF) {
            setPanelStatus(PanelStatus.LIGHT_OFF);
            dispatchStatus();
        }
    }

    public void showControls(boolean autoHidePanel) {
        cancelAutoHide();
        if (panelStatus != PanelStatus.LIGHT_ON) {
            setPanelStatus(PanelStatus.LIGHT_ON);
            dispatchStatus();
        }
        // The timer is restarted on each call, so every showControls gives a full 3000 ms before
        // hiding.
        if (autoHidePanel) {
            scheduleAutoHide();
        }
    }

    protected void dispatchStatus() {
        switch (panelStatus) {
            case IDLE:
                onIdle();;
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
     * Runs on the view's message queue, so the hide happens on the UI thread.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public void cancelAutoHide() {
        removeCallbacks(hideRunnable);
    }

    public void scheduleAutoHide() {
        cancelAutoHide();
        if (!autoHide) {
            // Posted through the view, so removeCallbacks with the same Runnable can withdraw it.
            postDelayed(hideRunnable, 3000);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setPanelStatus(PanelStatus status) {
        // Listeners hear only real changes and receive the new status first, the old one second.
        if (status != panelStatus) {
            PanelStatus lastStatus = panelStatus;
            panelStatus = status;
            // iterate over a copy so listeners may change the set while being notified
            for (Iterator iterator = CollectionUtils.snapshot(statusListeners).iterator(); iterator.hasNext();) {
                PanelStatusListener listener = (PanelStatusListener) iterator.next();
                listener.onPanelStatusChanged(panelStatus, lastStatus);
            }
        }
    }

    public PanelStatus getPanelStatus() {
        return panelStatus;
    }

    public void addStatusListener(PanelStatusListener listener) {
        if (listener != null) {
            // Null is ignored. The listener is held weakly, so the caller must keep its own
            // reference for notifications to continue.
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(PanelStatusListener listener) {
        if (listener != null) {
            statusListeners.remove(listener);
        }
    }
}

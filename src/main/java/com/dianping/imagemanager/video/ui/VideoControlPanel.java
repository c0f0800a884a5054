/*
 * Shows a video control bar (play/pause icon, elapsed and total time, seek bar, mute icon) and
 * forwards user actions to a SimpleMediaPlayerControl. Child views are looked up once inflation
 * finishes. Clicks and seek-bar drags call the player, and the player side pushes state back
 * through updateVideoProgress, setStartPauseIcon and setMuteIcon. In the full style the panel
 * hides itself five seconds after the last interaction through a posted Runnable, and an active
 * drag freezes both that timer and incoming progress updates.
 */
package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dianping.imagemanager.DPVideoPlayerView;
import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.SimpleMediaPlayerControl;

import java.util.Formatter;
import java.util.Locale;

public class VideoControlPanel extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    /**
     * Panel styles for setPanelStyle: the full bar with a mask background, the whole panel gone,
     * or only the mute icon with no background.
     */
    public static final int STYLE_FULL = 0;
    public static final int STYLE_GONE = 1;
    public static final int STYLE_ONLY_MUTE_ICON = 2;

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    /**
     * Seek bar range; progress is read as thousandths of the duration, so 250 means a quarter of
     * the way in.
     */
    public static final int SEEKBAR_MAX_PROGRESS = 1000;

    private SimpleMediaPlayerControl mediaPlayerControl;
    private ImageView startPauseIcon;
    private TextView currentTime;
    private SeekBar seekBar;
    private TextView totalTime;
    private ImageView muteIcon;
    /**
     * These mirror the player state last pushed through setStartPauseIcon and setMuteIcon, and
     * onClick reads them to choose which command to send; they start as paused and unmuted.
     */
    private boolean isPause = true;
    private boolean isMute = false;
    /**
     * True between touch start and touch stop on the seek bar; while it is set, per-move seeks and
     * external progress updates are skipped.
     */
    private boolean dragging;
    /**
     * Reused for every time string; stringForTime clears the builder before each format.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private int panelStyle = STYLE_FULL;

    public VideoControlPanel(final Context context) {
        this(context, null);
    }

    public VideoControlPanel(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlPanel(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind the id and listener
        startPauseIcon = (ImageView)findViewById(R.id.control_panel_start_pause_icon);
        currentTime = (TextView)findViewById(R.id.control_panel_current_time);
        seekBar = (SeekBar)findViewById(R.id.control_panel_seekbar);
        totalTime = (TextView)findViewById(R.id.control_panel_total_time);
        muteIcon = (ImageView)findViewById(R.id.control_panel_volumn_icon);
        if (startPauseIcon != null) {
            startPauseIcon.setOnClickListener(this);
        }
        if (muteIcon != null) {
            muteIcon.setOnClickListener(this);
        }
        if (seekBar != null) {
            seekBar.setMax(SEEKBAR_MAX_PROGRESS);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Must be set before the user taps an icon, because onClick calls it without a null check; the
     * seek handlers skip their work when it is null.
     */
    public void setMediaPlayerControl(SimpleMediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }

    public void setPanelStyle(int style) {
        // Setting the current style again does nothing, and an unknown value is stored but changes
        // no views. Child views are used without null checks here, so all five must have been
        // found in onFinishInflate.
        if (this.panelStyle == style) {
            return;
        }
        this.panelStyle = style;
        if (panelStyle == STYLE_FULL) {
            setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.videoplayer_panel_mask);
            startPauseIcon.setImageResource(isPause ? R.drawable.videoplayer_start : R.drawable.videoplayer_pause);
            startPauseIcon.setVisibility(View.VISIBLE);
            currentTime.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            muteIcon.setImageResource(isMute ? R.drawable.videoplayer_mute : R.drawable.videoplayer_volumn);
            muteIcon.setVisibility(View.VISIBLE);
        } else if (panelStyle == STYLE_GONE) {
            setVisibility(View.GONE);
        } else if (panelStyle == STYLE_ONLY_MUTE_ICON){
            setVisibility(View.VISIBLE);
            setBackgroundResource(0);
            startPauseIcon.setVisibility(GONE);
            currentTime.setVisibility(GONE);
            seekBar.setVisibility(GONE);
            totalTime.setVisibility(GONE);
            muteIcon.setImageResource(isMute ? R.drawable.videoplayer_mute : R.drawable.videoplayer_volumn);
            muteIcon.setVisibility(View.VISIBLE);
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public void onClick(final View v) {
        // The icon is not flipped here; it changes only when the player side calls
        // setStartPauseIcon or setMuteIcon.
        if (v.getId() == R.id.control_panel_start_pause_icon) {
            if (isPause) {
                mediaPlayerControl.start(true, DPVideoPlayerView.FLAG_NOT_SHOW_LOADING);
            } else {
                mediaPlayerControl.pause(true);
            }
        } else if (v.getId() == R.id.control_panel_volumn_icon) {
            mediaPlayerControl.setMute(!isMute, true);
        }
        // Any tap restarts the auto-hide countdown in the full style.
        hidePanelAfterTimeout();
    }

    /** seekbar **/
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user moves lead to a seek; the setProgress calls from updateVideoProgress arrive
        // with fromUser false and are ignored.
        if (!fromUser || mediaPlayerControl == null) {
            return;
        } else {
            // The long cast keeps large durations from overflowing int. For example, a duration of
            // 200000 ms with progress 250 gives 50000 ms, shown as 00:50.
            long newPosition = (long) mediaPlayerControl.getDuration() * progress / 1000;
            if (currentTime != null) {
                currentTime.setText(stringForTime((int)newPosition));
            }
            // While dragging, only the time label follows the thumb; the actual seek happens once
            // in onStopTrackingTouch.
            if (!dragging) {
                mediaPlayerControl.seekTo((int)newPosition, true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        dragging = true;
        // Keeps the panel up for the whole drag.
        removeCallbacks(hideAction);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        dragging = false;
        if (mediaPlayerControl != null) {
            // Seeks to the final thumb position using the same thousandths mapping as
            // onProgressChanged.
            long newPosition = (long) mediaPlayerControl.getDuration() * seekBar.getProgress() / 1000;
            mediaPlayerControl.seekTo((int)newPosition, true);
        }
        hidePanelAfterTimeout();
    }

    private String stringForTime(final long timeMs) {
        // Rounds to the nearest second and drops hours. For example, 61499 ms gives 61 s, shown as
        // 01:01, and 3723000 ms gives 62 minutes, which wraps to 02:03.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void updateVideoProgress(final int position, final int duration) {
        // Ignored during a drag so the label and thumb stay where the user put them.
        if (dragging) {
            return;
        } else {
            if (currentTime != null) {
                currentTime.setText(stringForTime(position));
            }

            if (totalTime != null) {
                totalTime.setText(stringForTime(duration));
            }

            // A zero or negative duration leaves the seek bar untouched and avoids dividing by
            // zero. For example, position 30000 with duration 120000 gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                if (seekBar != null) {
                    seekBar.setProgress((int) pos);
                }
            }
        }
    }

    /**
     * Posted by hidePanelAfterTimeout; it is cancelled by hide, by a new timeout or by the start
     * of a drag.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    public void hide() {
        // Does nothing when the panel is already gone or invisible; otherwise it hides the panel
        // and drops any pending hideAction.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        setVisibility(View.GONE);
        removeCallbacks(hideAction);
    }

    public void hidePanelAfterTimeout() {
        // Removing first means repeated calls restart the five-second window instead of queueing
        // several hides; in the other styles this call only cancels.
        removeCallbacks(hideAction);
        if (panelStyle == STYLE_FULL) {
            postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
        }
    }

    public void showPanel() {
        // Makes the panel visible in any style, including STYLE_GONE; only the full style then
        // starts the hide timer.
        setVisibility(View.VISIBLE);
        if (panelStyle == STYLE_FULL) {
            hidePanelAfterTimeout();
        }
    }

    public void setMuteIcon(final boolean mute) {
        // The flag is cached even before inflation, so setPanelStyle can later draw the matching
        // icon.
        isMute = mute;
        if (muteIcon != null) {
            muteIcon.setImageResource(isMute ? R.drawable.videoplayer_mute : R.drawable.videoplayer_volumn);
        }
    }

    public void setStartPauseIcon(final boolean pause) {
        isPause = pause;
        if (startPauseIcon != null) {
            startPauseIcon.setImageResource(isPause ? R.drawable.videoplayer_start : R.drawable.videoplayer_pause);
        }
    }
}

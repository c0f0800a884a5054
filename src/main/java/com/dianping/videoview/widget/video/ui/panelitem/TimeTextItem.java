/*
 * A time label whose type decides what updateTime shows. Type 410, the default, shows the
 * position, 411 shows the total duration, and 412 shows the remaining time with a leading minus.
 * Times are rounded to the nearest second and printed as mm:ss.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.imagemanager.videoview.Styleable;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel.PanelStatus;

import java.util.Locale;

public class TimeTextItem extends PanelTextItem {
    public TimeTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.TimeTextItem);
        config.type = ta.getInt(Styleable.TimeTextItem_type, 410);
        ta.recycle();
    }

    /**
     * Negative input counts as 0, and adding 500 before dividing rounds to the nearest second:
     * 59,600 becomes 60 s and prints 01:00. Minutes are not capped at 59, so 3,725,000 prints
     * 62:05.
     */
    private static String formatTime(long time) {
        if (time < 0) {
            time = 0;
        }

        time += 500;

        long seconds = time / 1000;

        long secs = seconds % 60;
        long mins = seconds / 60;

        return String.format(Locale.ENGLISH, "%02d:%02d", mins, secs);
    }

    @Override
    public void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus) {
        super.onPanelStatusChanged(status, oldStatus);

        // Duration labels keep their text on IDLE, while the other labels reset to 00:00.
        if (status == PanelStatus.IDLE && config.type != 411) {
            setText("00:00");
        }

    }

    public void updateTime(int position, int duration) {
        // Any type other than 410, 411 or 412 shows an empty string.
        String text = "";

        if (config.type == 410) {
            text = formatTime(position);
        } else if (config.type == 411) {
            text = formatTime(duration);
        } else if (config.type == 412) {
            text = "-" + formatTime(duration - position);
        }

        setText(text);
    }
}

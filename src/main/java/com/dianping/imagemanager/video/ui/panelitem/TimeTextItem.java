/*
 * Time label that formats player positions as minutes and seconds. Its type comes from
 * timeTextType (410 by default) and selects current time (410), total (411) or remaining time with
 * a minus sign (412). Going idle resets every type except the total to 00:00.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

import java.util.Locale;

/**
 * 时间显示
 * xml属性：无
 */
public class TimeTextItem extends PanelTextItem {
    public TimeTextItem(Context context) {
        this(context, null);
    }

    public TimeTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeTextItem);
        // Overwrites the panelItemType value the superclass read, so getType reports the
        // timeTextType value.
        state.type = typedArray.getInt(R.styleable.TimeTextItem_timeTextType, 410);
        typedArray.recycle();
    }

    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
        super.onStatusChanged(newStatus, oldStatus);
        if (newStatus == PanelStatus.IDLE && state.type != 411) {
            setText("00:00");
        }
    }

    /**
     * 将毫秒转换成时间字符串（大于一小时也只显示分秒）
     *
     * @param timeMs 毫秒
     * @return 时间字符串
     */
    private static String formatTime(long timeMs) {
        // Negative input, such as remaining time once current passes max, shows 00:00.
        if (timeMs < 0) {
            timeMs = 0;
        }
        // Adds half a second to round to the nearest second: 59,600 ms becomes 60,100 and shows
        // 01:00, while 3,725,000 ms shows 62:05.
        timeMs += 500;
        long seconds = (timeMs / 1000) % 60;
        long minutes = (timeMs / 1000) / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    public void updateTime(int current, int max) {
        // Any other type leaves the text empty.
        String newTime = "";
        if (state.type == 410) {
            newTime = formatTime(current);
        } else if (state.type == 412) {
            newTime = "-" + formatTime(max - current);
        } else if (state.type == 411) {
            newTime = formatTime(max);
        }
        setText(newTime);
    }
}

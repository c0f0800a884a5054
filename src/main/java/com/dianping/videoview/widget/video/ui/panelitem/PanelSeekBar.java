/*
 * A seek bar that is also a panel item. It shows or hides itself by panel status and play state,
 * resets to 0 on IDLE, and accepts touches only while seekable. Its type comes from a styled
 * attribute with a default of 300, and type 310 makes it display-only at construction. The panel
 * sets its max to 1000 and listens to it only if it is seekable at collection time.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.imagemanager.videoview.Styleable;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 视频面板中的进度条
 */
public class PanelSeekBar extends AppCompatSeekBar implements PanelItem {
    protected boolean seekable = true;
    protected PanelItemConfig config;

    public PanelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The value 2000 is replaced just below by the styled type or its default of 300.
        config = new PanelItemConfig(2000);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.PanelSeekBar);
        config.type = ta.getInt(Styleable.PanelSeekBar_type, 300);
        ta.recycle();

        // Type 310 marks a progress-only bar, and setSeekable can change this later.
        seekable = config.type != 310;

        config.loadAttributes(context, attrs);
    }

    @Override
    public void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus) {
        boolean playing = (config.panel != null && config.panel.getMediaPlayerControl() != null)
                && config.panel.getMediaPlayerControl().isPlaying();

        updateVisibility(status, playing);

        // A return to IDLE empties the bar.
        if (status == PanelStatus.IDLE) {
            setProgress(0);
        }
    }

    public boolean isSeekable() {
        return seekable;
    }

    public void updateVisibility(PanelStatus status, boolean playing) {
        if (playing) {
            setVisibility(config.visibilityWhenPlaying[status.ordinal()] ? View.VISIBLE : View.GONE);
        } else {
            setVisibility(config.visibilityWhenPaused[status.ordinal()] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable thumb = getThumb();
        if (thumb != null && thumb.isStateful()) {
            Rect bounds = thumb.getBounds();
            // Re-centres the thumb inside its current bounds at its intrinsic size, so a stateful
            // thumb is drawn at its own size. For example, bounds 0..40 with a 24 px wide thumb
            // give x = 20 - 12 = 8, so the thumb spans 8..32.
            int x = ((bounds.left + bounds.right) >> 1) - (thumb.getIntrinsicWidth() >> 1);
            int y = ((bounds.top + bounds.bottom) >> 1) - (thumb.getIntrinsicHeight() >> 1);
            thumb.setBounds(new Rect(x, y, x + thumb.getIntrinsicWidth(), y + thumb.getIntrinsicHeight()));
        }

    }

    @Override
    public int getType() {
        return config.type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the bar is not seekable it returns false without handling the touch, so the thumb
        // never moves under a finger and the parent gets the event.
        return seekable && super.onTouchEvent(event);
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        config.panel = panel;
    }


    /**
     * 链接设置控件的显示和隐藏
     */

    public void setPanelItemVisibility(String visibility) {
        config.parseVisibilityStrings(visibility, visibility);
       // 设置进去就会发生隐藏和显示的效果
        if (config.panel != null) {
            updateVisibility(config.panel.getPanelStatus(), config.panel.isPlaying());
        }
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }



}

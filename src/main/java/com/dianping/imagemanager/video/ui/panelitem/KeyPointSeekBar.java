/*
 * Seek bar that paints square markers at key progress positions over the track, then redraws the
 * thumb so the markers never cover it. Markers come from keyPoints, in the same units as getMax();
 * with an empty list only the normal bar is drawn.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dianping.imagemanager.R;

import java.util.ArrayList;

/**
 * 带关键点的SeekBar
 * xml属性：无
 */
public class KeyPointSeekBar extends PanelSeekBar {
    private Paint paint = new Paint();
    private ArrayList<Integer> keyPoints = new ArrayList<>();

    public KeyPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPointSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after the PanelSeekBar constructor runs, so it overrides both the XML seekBarType
        // and the non-seekable 310 case.
        state.type = 301;
        seekable = true;
        paint.setColor(getContext().getResources().getColor(R.color.videoplayer_seekbar_keypoint));
        paint.setAntiAlias(true);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawKeyPoints(canvas);
        drawThumb(canvas);
    }

    private void drawKeyPoints(Canvas canvas) {
        // draw Key Points
        int count = canvas.save();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int thumbHeight = getMinimumHeight();
        Rect rect = new Rect();
        for (Integer keyPoint : keyPoints) {
            // Multiplying before dividing keeps precision: keyPoint 50, max 200 and width 1000
            // give x = 250 past the left padding.
            int x = keyPoint * width / getMax() + getPaddingLeft();
            rect.left = x - thumbHeight / 2;
            rect.right = x + thumbHeight / 2;
            // Each marker is a square with side getMinimumHeight(), centred vertically: with
            // height 40 and side 10 it spans 15 to 25 below the top padding.
            rect.top = (height - thumbHeight) / 2 + getPaddingTop();
            rect.bottom = (height + thumbHeight) / 2 + getPaddingTop();
            canvas.drawRect(rect, paint);
        }
        canvas.restoreToCount(count);
    }

    private void drawThumb(Canvas canvas) {
        // draw thumb
        Drawable thumb = getThumb();
        if (thumb != null) {
            int count = canvas.save();
            // Applies the same offset the platform seek bar uses for its thumb, so the redrawn
            // thumb lands on the one super.onDraw drew.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public int getType() {
        return 301;
    }
}

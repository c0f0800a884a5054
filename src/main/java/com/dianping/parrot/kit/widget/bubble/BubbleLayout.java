package com.dianping.parrot.kit.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A message bubble: a rounded box in the bubble colour around its content; a tip bubble also
 * draws an arrow under the box at the arrow position.
 */
public class BubbleLayout extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrowPosition = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        background.setColor(0xffffffff);
        arrowPaint.setColor(0xffffffff);
        setBackground(background);
    }

    public void setBubbleColor(int color) {
        background.setColor(color);
        arrowPaint.setColor(color);
        invalidate();
    }

    /**
     * The arrow's x offset from the left edge, in pixels.
     */
    public void setArrowPosition(int x) {
        arrowPosition = x;
        int arrow = (int) (6 * getResources().getDisplayMetrics().density);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = Math.max(getPaddingBottom(), arrow);
        setBackground(new InsetDrawable(background, 0, 0, 0, bottom));
        setPadding(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrowPosition >= 0) {
            int size = getPaddingBottom();
            Path path = new Path();
            path.moveTo(arrowPosition - size, getHeight() - size);
            path.lineTo(arrowPosition + size, getHeight() - size);
            path.lineTo(arrowPosition, getHeight());
            path.close();
            canvas.drawPath(path, arrowPaint);
        }
    }
}

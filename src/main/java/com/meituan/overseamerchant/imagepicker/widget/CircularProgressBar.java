/*
 * Draws a ring-shaped progress indicator: a progress arc sweeps clockwise from the top for
 * progress times 360 degrees, and a background arc covers the rest of the circle. onMeasure
 * derives the radius from the smaller side minus padding, along with the translation that places
 * the centre, and onDraw moves the canvas there and draws both arcs around the origin. Colour
 * setters rebuild the matching Paint and invalidate, and setProgress stores the value and redraws.
 */
package com.meituan.overseamerchant.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class CircularProgressBar extends View {

    private float radius;
    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Stays true only while the constructor runs, so setProgress does not invalidate during
     * construction.
     */
    private boolean initialized = true;

    private float translateX;
    private float translateY;

    private int strokeWidth = 10;
    private int padding = 20;

    private int progressColor;
    private int backgroundColor;
    private final RectF bounds = new RectF();
    private int offsetX = 0;
    private int offsetY = 0;
    private final int gravity;
    private float progress;
    private boolean complete = false;

    public CircularProgressBar(final Context context) {
        this(context, null);
    }

    public CircularProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint();

        // These setters build paints with the initial stroke width; both paints are rebuilt below
        // once strokeWidth has been scaled by screen density.
        setProgressColor(0xFF32B9AA);
        setProgressBackgroundColor(0xFFFFFFFF); // default white

        gravity = Gravity.CENTER;

        float density = context.getResources().getDisplayMetrics().density;
        // The stroke is 5 dp and the padding twice that, so at density 2 the stroke is 10 px and
        // the ring sits 20 px inside the square.
        strokeWidth = (int) (5f * density);
        padding = strokeWidth * 2;

        updateBackgroundPaint();
        updateProgressPaint();

        initialized = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(translateX, translateY);

        // Example: progress 0.25 gives 90 degrees; the progress arc runs clockwise from 270 to 0
        // (top to right), and the background arc sweeps -270 degrees from the top, filling the
        // other three quarters.
        float backgroundAngle = getCurrentRotation();
        if (!complete) {
            canvas.drawArc(bounds, 270f, -(360f - backgroundAngle), false, backgroundPaint);
        }
        // When complete, the background arc is skipped and the progress arc is a full circle.
        canvas.drawArc(bounds, 270f, complete ? 360f : backgroundAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: width 200 and height 300 give size 200, half 100 and, with 20 px padding,
        // radius 80; centred gravity adds dy/2 = 50, so the ring centre lands at (100, 150).
        int size = Math.min(width, height);
        setMeasuredDimension(size, height);
        float half = size * 0.5f;
        radius = half - padding;
        bounds.set(-radius, -radius, radius, radius);
        applyGravity(width - size, height - size);
        translateX = offsetX + half;
        translateY = offsetY + half;
    }

    @SuppressLint("NewApi")
    private void applyGravity(int dx, int dy) {
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offsetX = 0;
                break;
            case Gravity.RIGHT:
                offsetX = dx;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                offsetX = dx / 2;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offsetY = 0;
                break;
            case Gravity.BOTTOM:
                offsetY = dy;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                offsetY = dy / 2;
                break;
        }
    }

    private float getCurrentRotation() {
        return 360 * progress;
    }

    private void updateBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private void updateProgressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        if (progress == this.progress)
            return;

        // Exactly 1 is stored with complete false, so onDraw draws a 360-degree progress arc plus
        // an empty background sweep; values above 1 set complete, and smaller values clear it.
        if (progress == 1f) {
            complete = false;
            this.progress = 1f;
        } else {
            if (progress >= 1f) {
                complete = true;
            } else {
                complete = false;
            }
            this.progress = progress;
        }
        if (!initialized) {
            invalidate();
        }
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        updateBackgroundPaint();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        updateProgressPaint();
    }

}

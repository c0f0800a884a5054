/*
 * Draws a two-segment chevron stroke, with its tip on the left or right, centred in whatever
 * bounds the host assigns. Both setBounds overloads pass the new rectangle to updateBounds, which
 * keeps arcBounds as the largest square centred in it. draw rebuilds the path from that square on
 * every call, so bounds must be set before drawing gives a visible result. Colour, alpha and
 * colour filter all go to the one stroke paint, and setColor and setArrowSize return this so calls
 * can be chained.
 */
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.yoda.util.DisplayUtils;

public final class ArrowDrawable extends Drawable {

    private static final String TAG = ArrowDrawable.class.getSimpleName();

    /**
     * Stroke paint, 2 dp wide, with round caps on the two open ends of the chevron.
     */
    private Paint paint;
    /**
     * Square centred in the current bounds, and the source of all chevron coordinates; it stays
     * empty until setBounds runs.
     */
    private RectF arcBounds;
    private Path path;

    /**
     * Chevron height in pixels. Zero or a negative value makes draw scale the chevron to fill
     * arcBounds instead.
     */
    private float arrowSize;

    /**
     * Chooses the direction: true puts the tip on the right, false (the constructor default) puts
     * it on the left.
     */
    private boolean upward;

    public ArrowDrawable() {
        arcBounds = new RectF();
        path = new Path();
        arrowSize = 0;
        upward = false;

        paint = new Paint();
        paint.setColor(Color.parseColor("#333333"));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dp2px(2.0f));
    }

    /**
     * Fits a square whose side is min(width, height) around the centre of the bounds. For bounds
     * (0,0,100,60) the centre is (50,30) and the radius 30, so arcBounds becomes (20,0,80,60).
     */
    private void updateBounds(int left, int top, int right, int bottom) {
        float centerX = (left + right) / 2.0f;
        float centerY = (top + bottom) / 2.0f;

        int width = right - left;
        int height = bottom - top;
        float radius = (width > height ? height : width) / 2.0f;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public ArrowDrawable setColor(int color) {
        paint.setColor(color);
        return this;
    }

    /**
     * Stores the value returned by DisplayUtils.dp2px, not the raw argument. Passing 0 or less
     * switches draw back to the chevron that fills the bounds.
     */
    public ArrowDrawable setArrowSize(float arrowSize) {
        this.arrowSize = DisplayUtils.dp2px(arrowSize);
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The path object is reused, so it must be cleared before each rebuild or the previous
        // segments would be drawn again.
        path.reset();
        if (upward) {
            if (arrowSize <= 0) {
                // Fills the square: from a quarter of the way across at the top, to three quarters
                // across at mid-height, then back to a quarter across at the bottom, so the tip is
                // on the right.
                path.moveTo(arcBounds.left + arcBounds.width() / 4.0f, arcBounds.top);
                path.lineTo(arcBounds.left + arcBounds.width() * 3.0f / 4, arcBounds.centerY());
                path.lineTo(arcBounds.left + arcBounds.width() / 4.0f, arcBounds.bottom);
            } else {
                // Fixed-size chevron centred in the square, arrowSize tall and arrowSize/2 wide.
                // With arrowSize 20 and centre (50,30) it runs (45,20) to (55,30) to (45,40).
                path.moveTo(arcBounds.centerX() - arrowSize / 4.0f, arcBounds.centerY() - arrowSize / 2.0f);
                path.lineTo(arcBounds.centerX() + arrowSize / 4.0f, arcBounds.centerY());
                path.lineTo(arcBounds.centerX() - arrowSize / 4.0f, arcBounds.centerY() + arrowSize / 2.0f);
            }
        } else {
            if (arrowSize <= 0) {
                // Mirror image with the tip a quarter of the way across. With arcBounds
                // (20,0,80,60) the path runs (65,0) to (35,30) to (65,60).
                path.moveTo(arcBounds.left + arcBounds.width() * 3.0f / 4, arcBounds.top);
                path.lineTo(arcBounds.left + arcBounds.width() / 4.0f, arcBounds.centerY());
                path.lineTo(arcBounds.left + arcBounds.width() * 3.0f / 4, arcBounds.bottom);
            } else {
                path.moveTo(arcBounds.centerX() + arrowSize / 4.0f, arcBounds.centerY() - arrowSize / 2.0f);
                path.lineTo(arcBounds.centerX() - arrowSize / 4.0f, arcBounds.centerY());
                path.lineTo(arcBounds.centerX() + arrowSize / 4.0f, arcBounds.centerY() + arrowSize / 2.0f);
            }
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Before any setBounds the square is empty, so the Drawable default is reported.
        // Afterwards it reports the side of the square, truncated to int.
        if (arcBounds.height() == 0) {
            return super.getIntrinsicHeight();
        }
        return (int) arcBounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        if (arcBounds.width() == 0) {
            return super.getIntrinsicWidth();
        }
        return (int) arcBounds.width();
    }

    @Override
    public int getOpacity() {
        // Only the thin stroke is painted and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Both overloads keep the superclass bounds and the arrow square in step. Without
        // updateBounds, draw would keep using the previous square.
        super.setBounds(left, top, right, bottom);
        updateBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        updateBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}

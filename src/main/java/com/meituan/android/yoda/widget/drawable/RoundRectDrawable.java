/*
 * Fills the drawable's bounds with a solid rounded rectangle in a single colour. The constructor
 * converts a 3 dp corner radius to pixels using the context's display metrics. Both setBounds
 * overloads copy the bounds into rect, and draw paints rect with that radius and the one paint,
 * which also takes the alpha and colour filter changes.
 */
package com.meituan.android.yoda.widget.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

public final class RoundRectDrawable extends Drawable {

    private static final String TAG = RoundRectDrawable.class.getSimpleName();

    private Paint paint;
    private Bitmap bitmap;

    /**
     * Corner radius: it starts as 3 (dp) and the constructor replaces it with its pixel value.
     */
    private int radius = 3;

    /**
     * Copy of the current bounds. It stays empty, so nothing is drawn, until setBounds runs.
     */
    private RectF rect = new RectF();

    public RoundRectDrawable(Context context, int color) {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);

        // The converted value is truncated to int, so at a density of 2.75 the 8.25 px result
        // becomes 8.
        radius =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());

    }

    private void setRect(int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The paint keeps its default fill style, so the whole rounded area is filled rather than
        // outlined.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Uses the bitmap's size when a bitmap is held, otherwise the Drawable default.
        return bitmap == null ? super.getIntrinsicHeight() : bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? super.getIntrinsicWidth() : bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Overriding both overloads keeps rect equal to the bounds whichever form the caller uses.
        super.setBounds(left, top, right, bottom);
        setRect(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}

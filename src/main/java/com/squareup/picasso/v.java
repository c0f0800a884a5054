package com.squareup.picasso;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * A loaded image as the loader hands it out: the drawable that Glide decoded, still or animated,
 * drawn in this one's bounds.
 */
public class v extends GlideDrawable implements Drawable.Callback {

    private final GlideDrawable a;

    public v(GlideDrawable drawable) {
        this.a = drawable;
        drawable.setCallback(this);
    }

    /** Whether the image is animated (a GIF of more than one frame). */
    public boolean b() {
        return a.isAnimated();
    }

    @Override
    public boolean isAnimated() {
        return a.isAnimated();
    }

    @Override
    public void setLoopCount(int loopCount) {
        a.setLoopCount(loopCount);
    }

    @Override
    public void start() {
        a.start();
    }

    @Override
    public void stop() {
        a.stop();
    }

    @Override
    public boolean isRunning() {
        return a.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        a.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        a.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return a.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return a.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        a.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        a.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return a.getOpacity();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        a.setVisible(visible, restart);
        return super.setVisible(visible, restart);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

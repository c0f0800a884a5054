/*
 * Overlay view that draws a video's waiting, play, progress-arc and retry icons, chosen by an
 * integer state set from outside. onDraw picks layers from the state. drawLayer places each layer
 * centered in the padded area at a percentage of its size, using computeBounds for the rectangle
 * and a scaling matrix. The three resource drawables are static, loaded by the first instance and
 * shared by all, while the white arc belongs to each view. setProgress animates the arc's sweep
 * angle, and setState resets it when the state becomes 0 or -1.
 */
package com.dianping.imagemanager.video.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.imagemanager.R;
import com.dianping.util.LogUtils;

public class VideoLoadingView extends View {
    private int watermark = -1;
    /**
     * Shared by all instances; each draw sets the bounds of the shared drawable again before
     * drawing it.
     */
    private static Drawable waitingDrawable;
    private static Drawable centerPlayDrawable;
    private static Drawable retryDrawable;
    private int state = -1;
    private float progressAngle = 0;
    private ShapeDrawable arcDrawable;
    private ValueAnimator progressAnimator;
    private boolean suppressWaiting;

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables() {
        if (centerPlayDrawable == null) {
            centerPlayDrawable = getContext().getResources().getDrawable(R.drawable.videoplayer_play_center);
        }
        if (retryDrawable == null) {
            retryDrawable = getContext().getResources().getDrawable(R.drawable.video_retry);
        }
        if (waitingDrawable == null) {
            waitingDrawable = getContext().getResources().getDrawable(R.drawable.video_waiting);
        }

        arcDrawable = new ShapeDrawable();
        arcDrawable.getPaint().setColor(Color.WHITE);
        // Start angle 270 begins the arc at the top, and a sweep of 0 draws nothing until
        // setProgress grows it.
        arcDrawable.setShape(new ArcShape(270, 0));
        arcDrawable.setIntrinsicWidth(centerPlayDrawable.getIntrinsicWidth());
        // Both sides take the play icon's width, so the arc is square and the same size as the
        // play icon.
        arcDrawable.setIntrinsicHeight(centerPlayDrawable.getIntrinsicWidth());
    }

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    private Rect drawBounds;
    private Matrix drawMatrix;
    private final RectF boundsRectF = new RectF();
    private final RectF targetRectF = new RectF();
    private Drawable lastDrawn;
    private int lastContentWidth;
    private int lastContentHeight;

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State 4 draws only the retry icon, at 50 percent.
        if(state == 4) {
            drawLayer(canvas, retryDrawable, 50);
        } else {
            // The waiting drawable sits behind the other icons in every state except 3, unless it
            // is suppressed.
            if (state != 3 && !suppressWaiting) {
                drawLayer(canvas, waitingDrawable, 50);
            }

            // States 0 and 2 show the play icon and state 1 the progress arc, both at 30 percent.
            if(state == 0 || state == 2) {
                drawLayer(canvas, centerPlayDrawable, 30);
            }else if(state == 1) {
                drawLayer(canvas, arcDrawable, 30);
            }
        }
    }

    private void drawLayer(Canvas canvas, Drawable layer, int percent) {
        // Saving the count lets restoreToCount undo the clip, translate and matrix in one step.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // Bounds and drawMatrix are reused only when the same layer is drawn twice in a row at the
        // same content size. With two layers per frame, both are recomputed for each layer.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean dirty = lastDrawn != null && layer == lastDrawn
                && contentWidth == lastContentWidth && contentHeight == lastContentHeight ? false : true;
        if (drawBounds == null || dirty) {
            drawBounds = computeBounds(layer, 0, percent);
            lastContentWidth = contentWidth;
            lastContentHeight = contentHeight;
        }
        // Bounds are relative to the padded content area, so padding is added before clipping and
        // moving the origin.
        canvas.clipRect(getPaddingLeft() + drawBounds.left, getPaddingTop() + drawBounds.top, getPaddingLeft() + drawBounds.right, getPaddingTop() + drawBounds.bottom);
        canvas.translate(getPaddingLeft() + drawBounds.left, getPaddingTop() + drawBounds.top);
        // computeBounds leaves drawMatrix set for the layer it last measured; null means the
        // drawable already has the target size.
        if (drawMatrix != null) {
            canvas.concat(drawMatrix);
        }
        layer.draw(canvas);
        canvas.restoreToCount(saveCount);
        lastDrawn = layer;
    }

    public void setProgress(int progress) {
        // Values above 100 are clamped; for example, 25 gives 90 degrees.
        float angle = 360.0f * (progress > 100 ? 100 : progress) / 100.0f;
        // Cancelling first stops an older animation from writing progressAngle alongside the new
        // one.
        if(progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // Animates from the angle currently shown, so over 200 ms the arc grows or shrinks from
        // where it was.
        progressAnimator = ValueAnimator.ofFloat(progressAngle, angle);
        progressAnimator.setDuration(200);//设置动画时间
        progressAnimator.setTarget(this);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressAngle = (Float) animation.getAnimatedValue();
                // ArcShape holds a fixed sweep, so a new shape is built on each frame.
                arcDrawable.setShape(new ArcShape(270f, progressAngle));
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * Compute the bounds of the drawable for the given gravity
     * (0 center, 1 top left, 2 bottom left, 3 top right, 4 bottom right)
     */
    protected Rect computeBounds(Drawable drawable, int gravity, int ratio) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        float dw = 0;
        float dh = 0;

        int dwidth = intrinsicWidth;
        int dheight = intrinsicHeight;

        int p_height = getHeight() - getPaddingTop() - getPaddingBottom();
        int p_width = getWidth() - getPaddingLeft() - getPaddingRight();

        boolean fillView = (dwidth > 0 && dheight > 0);

        if (fillView) {
            // Fits both the content area and the intrinsic size while keeping the aspect ratio,
            // then takes ratio percent. A 200x200 drawable in a 400x300 area at 50 gives 100x100,
            // centered at left 150, top 100, right 250, bottom 200.
            dw = Math.min(Math.min(p_width, dwidth), (float)dwidth * p_height / dheight) * ratio / 100.0f;
            dh = Math.min(Math.min(p_height, dheight), (float)dheight * p_width / dwidth) * ratio / 100.0f;
            // The drawable keeps its intrinsic bounds, and the matrix below shrinks it to dw by
            // dh.
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        } else {
            // Drawables without a positive intrinsic size are sized directly to ratio percent of
            // the content area.
            dw = p_width * ratio / 100.0f;
            dh = p_height * ratio / 100.0f;
            drawable.setBounds(0, 0, (int) dw, (int) dh);
        }

        // A matrix is needed when the target differs from the intrinsic size; a drawable reporting
        // -1 for both sizes gets none.
        if (!(dwidth < 0 || dw == dwidth) || !(dheight < 0 || dh == dheight)) {
            boundsRectF.set(0, 0, dwidth, dheight);
            targetRectF.set(0, 0, dw, dh);
            if(drawMatrix == null) {
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            // CENTER keeps the aspect ratio and centers the drawable inside the target rectangle.
            drawMatrix.setRectToRect(boundsRectF, targetRectF, Matrix.ScaleToFit.CENTER);
        } else {
            drawMatrix = null;
        }

        Rect out = new Rect();
        switch (gravity) {
            // drawLayer always passes 0. The other gravities anchor the rectangle to a corner, and
            // unknown values return an empty Rect.
            case 0://居中绘制
                out.left = (int) ((p_width - dw) / 2);
                out.top = (int) ((p_height - dh) / 2);
                out.right = (int) ((p_width + dw) / 2);
                out.bottom = (int) ((p_height + dh) / 2);
                break;
            case 1:
                out.left = 0;
                out.top = 0;
                out.right = (int) dw;
                out.bottom = (int) dh;
                break;
            case 2:
                out.left = 0;
                out.top = (int) (p_height - dh);
                out.right = (int) dw;
                out.bottom = p_height;
                break;
            case 3:
                out.left = (int) (p_width - dw);
                out.top = 0;
                out.right = p_width;
                out.bottom = (int) dh;
                break;
            case 4:
                out.left = (int) (p_width - dw);
                out.top = (int) (p_height - dh);
                out.right = p_width;
                out.bottom = p_height;
                break;
            default:
                break;
        }
        return out;
    }

    public void setWatermark(final int watermark) {
        this.watermark = watermark;
        invalidate();
    }

    public void setSuppressWaiting(boolean suppress) {
        suppressWaiting = suppress;
        invalidate();
    }

    public void setState(int state) {
        LogUtils.log("VideoOverlayView", "VideoOverlayView" + this.hashCode() + " state change: " + this.state + " -> " + state);
        this.state = state;
        // Going back to state 0 or -1 resets the arc, so the next setProgress animates from empty.
        if (this.state == 0
                || this.state == -1) {
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAngle = 0;
        }
        invalidate();
    }
}

/*
 * Draws a bitmap clipped to a rectangle, rounded rectangle, oval or circle, with an optional
 * stroked border, by filling shapes with a BitmapShader paint. updateMatrix turns the scale type,
 * current bounds and border width into a shader matrix and two rectangles: destRect, which the
 * bitmap fills, and scaledRect, which the border strokes. Border width and scale type setters, and
 * bounds changes, rerun it and mark the shader dirty, so draw rebuilds the shader on the next
 * frame. The static wrap converts arbitrary drawables, including each layer of a LayerDrawable,
 * into instances.
 */
package com.dianping.imagemanager.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.dianping.imagemanager.image.drawable.Style.ScaleType;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Note, the default scale type is {@link ScaleType#FIT_CENTER}.
 */
public class RoundedBitmapDrawable extends Drawable {

    /**
     * Source bitmap and its size, read once in the constructor; every scale calculation divides by
     * these sizes.
     */
    private final Bitmap bitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;

    /**
     * Area the drawable occupies; starts as the bitmap's own size and is replaced in
     * onBoundsChange only by non-empty bounds.
     */
    private final RectF bounds = new RectF();
    /**
     * Rectangle the bitmap paint fills in draw; copied from scaledRect at the end of updateMatrix.
     */
    private final RectF destRect = new RectF();
    /**
     * Source rectangle (0, 0, bitmap width, bitmap height), the from-rect of every setRectToRect
     * call.
     */
    private final RectF bitmapRect = new RectF();
    /**
     * Rectangle the border is stroked along, inset by half the border width so the centred
     * stroke's outer edge lands on the target area; also working storage inside updateMatrix.
     */
    private final RectF scaledRect = new RectF();

    /**
     * Shader local matrix mapping bitmap pixels into drawable coordinates; rebuilt by
     * updateMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint;
    private final Paint borderPaint;

    /**
     * Scratch rectangle reused by drawCornerSquares so draw allocates nothing per corner.
     */
    private final RectF cornerRect = new RectF();

    /**
     * Both tile modes start as CLAMP, the only case in which draw applies the local matrix to the
     * shader.
     */
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    /**
     * Set by updateMatrix; draw creates a new shader only while this is true and then clears it,
     * so a new matrix reaches the paint on the next draw.
     */
    private boolean shaderDirty = true;
    private float cornerRadius = 0f;
    /**
     * Per-corner rounding flags indexed by the CORNER_ constants: 0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right; every rounded corner shares the single cornerRadius.
     */
    private final boolean[] cornerRounded = {false, false, false, false};

    /**
     * Shape choice in draw: circle is checked first, then oval, then rounded or plain rectangle.
     */
    private boolean oval = false;
    private boolean circle = false;
    private float borderWidth = 0;
    /**
     * Default border colour is black; setBorderColor(null) replaces it with transparent.
     */
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    /**
     * Indexes into cornerRounded; setRoundedCorners and setCornerRadii take their arguments as tl,
     * tr, br, bl, which differs from this index order.
     */
    private static int CORNER_TOP_LEFT;
    private static int CORNER_TOP_RIGHT;
    private static int CORNER_BOTTOM_LEFT;
    private static int CORNER_BOTTOM_RIGHT;

    static {
        CORNER_TOP_LEFT = 0;
        CORNER_TOP_RIGHT = 1;
        CORNER_BOTTOM_LEFT = 2;
        CORNER_BOTTOM_RIGHT = 3;
    }

    /**
     * Requires a non-null bitmap, since its size is read immediately. The matrix stays identity
     * and destRect empty until setBorderWidth, setScaleType or onBoundsChange runs updateMatrix.
     */
    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
        bounds.set(bitmapRect);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // The initial border colour is resolved for the drawable's current state, with black as
        // the fallback.
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Returns null for null, the same object for an instance of this class, the same LayerDrawable
     * with its layers replaced in place, or a new instance built from the drawable's bitmap; if
     * drawableToBitmap gives null, the input comes back unchanged.
     */
    public static Drawable wrap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof RoundedBitmapDrawable) {
            return drawable;
        }

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layers = layerDrawable.getNumberOfLayers();
            // Layers get their index as a temporary id so each one can be found by id, and the
            // original ids are put back after each replacement.
            int[] ids = new int[layers];
            for (int i = 0; i < layers; i++) {
                ids[i] = layerDrawable.getId(i);
                layerDrawable.setId(i, i);
            }
            // Children are wrapped recursively, so nested LayerDrawables are converted layer by
            // layer as well.
            for (int i = layers - 1; i >= 0; i--) {
                Drawable childDrawable = layerDrawable.getDrawable(i);
                layerDrawable.setDrawableByLayerId(i, wrap(childDrawable));
                layerDrawable.setId(i, ids[i]);
            }
            return layerDrawable;
        }

        // Any other drawable is turned into a bitmap through DrawableUtils and wrapped.
        Bitmap bitmap = DrawableUtils.drawableToBitmap(drawable);
        if (bitmap != null) {
            drawable = new RoundedBitmapDrawable(bitmap);
        }

        return drawable;
    }

    // Fills the corners that are not rounded with square pieces of the bitmap.
    private void drawCornerSquares(Canvas canvas) {
        // drawRoundRect rounds all four corners, so each corner that must stay square is refilled
        // with an r by r square using the same shader paint; nothing is needed when every corner
        // is rounded or the radius is zero.
        if (DrawableUtils.allTrue(cornerRounded)) {
            return;
        }
        if (cornerRadius == 0) {
            return;
        }
        float left = destRect.left;
        float top = destRect.top;
        float right = left + destRect.width();
        float bottom = top + destRect.height();

        float r = cornerRadius;

        if (!cornerRounded[CORNER_TOP_LEFT]) {
            cornerRect.set(left, top, left + r, top + r);
            canvas.drawRect(cornerRect, bitmapPaint);
        }
        // Example: destRect (0, 0, 100, 80) with r 10 and top-right square fills (90, 0, 100, 10).
        if (!cornerRounded[CORNER_TOP_RIGHT]) {
            cornerRect.set(right - r, top, right, top + r);
            canvas.drawRect(cornerRect, bitmapPaint);
        }
        if (!cornerRounded[CORNER_BOTTOM_RIGHT]) {
            cornerRect.set(right - r, bottom - r, right, bottom);
            canvas.drawRect(cornerRect, bitmapPaint);
        }
        if (!cornerRounded[CORNER_BOTTOM_LEFT]) {
            cornerRect.set(left, bottom - r, left + r, bottom);
            canvas.drawRect(cornerRect, bitmapPaint);
        }
    }


    // Draws the border along the corners that are not rounded.
    private void drawCornerBorders(Canvas canvas) {
        // Replaces the arc that the round-rect border stroke leaves at each square corner with two
        // straight segments of length r lying on the corner's two edges.
        if (DrawableUtils.allTrue(cornerRounded)) {
            return;
        }
        if (cornerRadius == 0) {
            return;
        }
        float left = destRect.left;
        float top = destRect.top;
        float right = left + destRect.width();
        float bottom = top + destRect.height();
        float r = cornerRadius;
        // Several segments start half the stroke width beyond the corner point so the butt ends of
        // the two lines overlap and cover the outer corner.
        float hbw = borderWidth / 2;
        if (!cornerRounded[CORNER_TOP_LEFT]) {
            canvas.drawLine(left - hbw, top, left + r, top, borderPaint);
            canvas.drawLine(left, top - hbw, left, top + r, borderPaint);
        }
        if (!cornerRounded[CORNER_TOP_RIGHT]) {
            canvas.drawLine(right - r - hbw, top, right, top, borderPaint);
            canvas.drawLine(right, top - hbw, right, top + r, borderPaint);
        }
        if (!cornerRounded[CORNER_BOTTOM_RIGHT]) {
            canvas.drawLine(right - r - hbw, bottom, right + hbw, bottom, borderPaint);
            canvas.drawLine(right, bottom - r, right, bottom, borderPaint);
        }
        if (!cornerRounded[CORNER_BOTTOM_LEFT]) {
            canvas.drawLine(left - hbw, bottom, left + r, bottom, borderPaint);
            canvas.drawLine(left, bottom - r, left, bottom, borderPaint);
        }
    }

    /**
     * Every branch must leave scaledRect as the shape to stroke, since destRect is copied from it
     * at the end; a scale type with no branch leaves matrix and scaledRect as they were.
     */
    private void updateMatrix() {
        // CENTER translates without scaling. Example: 50x30 bitmap in 100x100 bounds with no
        // border gives translate (25, 35).
        if (scaleType == ScaleType.CENTER) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            matrix.setTranslate(
                    (int) ((scaledRect.width() - bitmapWidth) * 0.5f + 0.5f),
                    (int) ((scaledRect.height() - bitmapHeight) * 0.5f + 0.5f)
            );
        } else if (scaleType == ScaleType.CENTER_CROP) {
            final float dx;
            final float dy;
            final float scale;

            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            // Cross-multiplied aspect comparison: when the bitmap is relatively wider than the
            // target, height decides the scale. Example: 200x100 bitmap, 100x100 target, no
            // border: 200*100 > 100*100, scale 1, dx -50, so the middle 100 columns show.
            if (bitmapWidth * scaledRect.height() > scaledRect.width() * bitmapHeight) {
                // scale by height
                scale = scaledRect.height() / bitmapHeight;
                dx = (scaledRect.width() - bitmapWidth * scale) * 0.5f;
                dy = 0;
            } else {
                // scale by width
                scale = scaledRect.width() / bitmapWidth;
                dx = 0;
                dy = (scaledRect.height() - bitmapHeight * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            // Adding 0.5 before the int cast rounds non-negative offsets to the nearest whole
            // pixel.
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        } else if (scaleType == ScaleType.CENTER_INSIDE || scaleType == ScaleType.FIT_CENTER
                || scaleType == ScaleType.FIT_END || scaleType == ScaleType.FIT_START) {
            if (scaleType == ScaleType.CENTER_INSIDE) {

                matrix.reset();
                float scale = 1.0f;
                // Scales down only when a side exceeds the bounds, never up. Example: 400x200
                // bitmap in 100x100 bounds gives min(0.25, 0.5) = 0.25, a 100x50 image with dy 25.
                if (bitmapWidth > bounds.width() || bitmapHeight > bounds.height()) {
                    scale = Math.min(bounds.width() / bitmapWidth, bounds.height() / bitmapHeight);
                }

                float dx = (int) ((bounds.width() - bitmapWidth * scale) * 0.5f + 0.5f);
                float dy = (int) ((bounds.height() - bitmapHeight * scale) * 0.5f + 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);

                // scaledRect starts as the bitmap rect so mapRect below yields the placed image
                // rect.
                scaledRect.set(bitmapRect);

            } else if (scaleType == ScaleType.FIT_CENTER) {
                scaledRect.set(bitmapRect);
                matrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.CENTER);
            } else if (scaleType == ScaleType.FIT_END) {
                scaledRect.set(bitmapRect);
                matrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.END);
            } else {
                scaledRect.set(bitmapRect);
                matrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.START);
            }
            // map the bitmap rect into the bounds and fit the bitmap inside the border
            matrix.mapRect(scaledRect);
            // For these four types destRect therefore hugs the placed image, not the whole bounds,
            // and the border follows the image edges.
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.setRectToRect(bitmapRect, scaledRect, Matrix.ScaleToFit.FILL);
        } else if (scaleType == ScaleType.FIT_XY) {
            // Stretches the bitmap to the inset bounds, ignoring aspect ratio.
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            matrix.setRectToRect(bitmapRect, scaledRect, Matrix.ScaleToFit.FILL);
        } else if (scaleType == ScaleType.CROP_TOP_LEFT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            // The CROP_ types scale by the larger ratio so the image covers the inset rect, then
            // shift by the full overflow to align right or bottom, by half to centre, or not at
            // all to keep top or left; top-left needs no translation.
            final float scaleY = scaledRect.height() / bitmapHeight;
            final float scaleX = scaledRect.width() / bitmapWidth;
            final float s = Math.max(scaleY, scaleX);
            matrix.setScale(s, s);
        } else if (scaleType == ScaleType.CROP_TOP_RIGHT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            // Example: 100x50 bitmap in a 100x100 target: s = max(2, 1) = 2, scaled width 200, so
            // dx = -100 puts the right edge at the target's right edge.
            final float dxValue = (scaledRect.width() - bitmapWidth * s);
            final float dyValue = 0;
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue + 0.5f), (int) (dyValue + 0.5f));
        } else if (scaleType == ScaleType.CROP_BOTTOM_LEFT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = 0;
            final float dyValue = (scaledRect.height() - bitmapHeight * s);
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue + 0.5f), (int) (dyValue + 0.5f));
        } else if (scaleType == ScaleType.CROP_BOTTOM_RIGHT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = scaledRect.width() - bitmapWidth * s;
            final float dyValue = scaledRect.height() - bitmapHeight * s;
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue + 0.5f), (int) (dyValue + 0.5f));
        } else if (scaleType == ScaleType.CROP_BOTTOM_CENTER) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = (scaledRect.width() - bitmapWidth * s) * 0.5f;
            final float dyValue = (scaledRect.height() - bitmapHeight * s);
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue + 0.5f), (int) (dyValue + 0.5f));
        } else if (scaleType == ScaleType.CROP_TOP_CENTER) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = (scaledRect.width() - bitmapWidth * s);
            final float dyValue = 0;
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue * 0.5f + 0.5f), (int) (dyValue * 0.5f + 0.5f));
        } else if (scaleType == ScaleType.CROP_CENTER_LEFT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = 0;
            final float dyValue = (scaledRect.height() - bitmapHeight * s);
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue * 0.5f + 0.5f), (int) (dyValue * 0.5f + 0.5f));
        } else if (scaleType == ScaleType.CROP_CENTER_RIGHT) {
            scaledRect.set(bounds);
            scaledRect.inset(borderWidth / 2, borderWidth / 2);
            matrix.reset();
            final float s = Math.max(scaledRect.height() / bitmapHeight, scaledRect.width() / bitmapWidth);
            final float dxValue = (scaledRect.width() - bitmapWidth * s);
            final float dyValue = (scaledRect.height() - bitmapHeight * s);
            matrix.setScale(s, s);
            matrix.postTranslate((int) (dxValue + 0.5f), (int) (dyValue * 0.5f + 0.5f));
        }

        // Marks the shader stale so draw picks up the new matrix; fill and border then share one
        // rectangle.
        shaderDirty = true;
        destRect.set(scaledRect);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // With the CLAMP tile modes the local matrix places the bitmap; for other modes the shader
        // is built without it.
        if (shaderDirty) {
            BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
            if (tileModeX == Shader.TileMode.CLAMP && tileModeY == Shader.TileMode.CLAMP) {
                shader.setLocalMatrix(matrix);
            }
            bitmapPaint.setShader(shader);
            shaderDirty = false;
        }
        // In every shape the bitmap is filled first and the border stroked on top; the border
        // branches add only the second call.
        if (circle) {
            if (borderWidth > 0) {
                canvas.drawCircle(
                        destRect.centerX(),
                        destRect.centerY(),
                        DrawableUtils.diameter(destRect) / 2,
                        bitmapPaint
                );
                canvas.drawCircle(
                        scaledRect.centerX(),
                        scaledRect.centerY(),
                        DrawableUtils.diameter(scaledRect) / 2,
                        borderPaint
                );
            } else {
                canvas.drawCircle(
                        destRect.centerX(),
                        destRect.centerY(),
                        DrawableUtils.diameter(destRect) / 2,
                        bitmapPaint
                );
            }
        } else if (oval) {
            if (borderWidth > 0) {
                canvas.drawOval(destRect, bitmapPaint);
                canvas.drawOval(scaledRect, borderPaint);
            } else {
                canvas.drawOval(destRect, bitmapPaint);
            }
        } else {
            // Rounding applies only when DrawableUtils.shouldRoundCorners accepts the radius and
            // flags; the corner patches run after the round rect so they overwrite its curved
            // corners, and their border segments come last.
            if (DrawableUtils.shouldRoundCorners(cornerRadius, cornerRounded)) {
                float r = cornerRadius;
                if (borderWidth > 0) {
                    canvas.drawRoundRect(destRect, r, r, bitmapPaint);
                    canvas.drawRoundRect(scaledRect, r, r, borderPaint);
                    drawCornerSquares(canvas);
                    drawCornerBorders(canvas);
                } else {
                    canvas.drawRoundRect(destRect, r, r, bitmapPaint);
                    drawCornerSquares(canvas);
                }
            } else {
                // Plain rectangle: fill, then an optional stroke on the same rectangle.
                canvas.drawRect(destRect, bitmapPaint);
                if (borderWidth > 0) {
                    canvas.drawRect(scaledRect, borderPaint);
                }
            }
        }
    }

    public RoundedBitmapDrawable setBorderColor(int color) {
        return setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * Null means no visible border, so the colour becomes transparent. The paint takes the colour
     * for the current state at once; later state changes go through onStateChange.
     */
    public RoundedBitmapDrawable setBorderColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            colorStateList = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        this.borderColor = colorStateList;
        this.borderPaint.setColor(colorStateList.getColorForState(getState(), Color.BLACK));
        return this;
    }

    /**
     * Border width changes the inset in every updateMatrix branch, so the matrix is recomputed
     * here.
     */
    public RoundedBitmapDrawable setBorderWidth(float width) {
        this.borderWidth = width;
        this.borderPaint.setStrokeWidth(width);
        updateMatrix();
        return this;
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public ColorFilter getColorFilter() {
        return bitmapPaint.getColorFilter();
    }

    @Override
    public int getIntrinsicHeight() {
        // For circles both intrinsic sizes are the shorter bitmap side; example: a 200x100 bitmap
        // gives 100x100. Otherwise the bitmap's own size is reported.
        return circle && bitmapHeight >= bitmapWidth ?
                bitmapWidth
                :
                bitmapHeight
                ;
    }

    @Override
    public int getIntrinsicWidth() {
        return circle && bitmapWidth >= bitmapHeight ?
                bitmapHeight
                :
                bitmapWidth
                ;
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the bitmap, shape or alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Only records the flag; the shape is read on the next draw, and no redraw is requested here.
     */
    public RoundedBitmapDrawable setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    /**
     * Sets only the flags; rounded corners still use the single cornerRadius, and setCornerRadii
     * overwrites these flags from its radii.
     */
    public RoundedBitmapDrawable setRoundedCorners(boolean tl, boolean tr, boolean br, boolean bl) {
        cornerRounded[CORNER_TOP_LEFT] = tl;
        cornerRounded[CORNER_TOP_RIGHT] = tr;
        cornerRounded[CORNER_BOTTOM_RIGHT] = br;
        cornerRounded[CORNER_BOTTOM_LEFT] = bl;
        return this;
    }

    @Override
    public boolean isStateful() {
        // Only the border colour depends on state, so the drawable is stateful exactly when that
        // colour list is.
        return borderColor.isStateful();
    }

    public RoundedBitmapDrawable setCornerRadius(float cornerRadius) {
        return setCornerRadii(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
        );
    }

    /**
     * Accepts at most one distinct nonzero radius, shared by every corner given above zero.
     * Example: (8, 0, 8, 0) sets radius 8 with top-left and bottom-right rounded; (8, 4, 0, 0)
     * throws; all zeros give radius 0 and no rounded corners.
     */
    public RoundedBitmapDrawable setCornerRadii(float cornerRadiusTL, float cornerRadiusTR, float cornerRadiusBR, float cornerRadiusBL) {
        Set<Float> rSet = new HashSet<>(4);
        rSet.add(cornerRadiusTL);
        rSet.add(cornerRadiusTR);
        rSet.add(cornerRadiusBR);
        rSet.add(cornerRadiusBL);
        rSet.remove(0f);
        if (rSet.size() > 1) {
            throw new IllegalArgumentException("Multiple nonzero corner radii not yet supported.");
        }
        if (!rSet.isEmpty()) {
            float newRadius = rSet.iterator().next();
            // A negative, infinite or NaN radius is rejected before any field changes.
            if (Float.isInfinite(newRadius) ||
                    Float.isNaN(newRadius) ||
                    newRadius < 0) {
                throw new IllegalArgumentException("Invalid radius value: " + newRadius);
            }
            this.cornerRadius = newRadius;
        } else {
            this.cornerRadius = 0f;
        }
        // Nothing here recomputes the matrix or requests a redraw.
        cornerRounded[CORNER_TOP_LEFT] = cornerRadiusTL > 0;
        cornerRounded[CORNER_TOP_RIGHT] = cornerRadiusTR > 0;
        cornerRounded[CORNER_BOTTOM_RIGHT] = cornerRadiusBR > 0;
        cornerRounded[CORNER_BOTTOM_LEFT] = cornerRadiusBL > 0;
        return this;
    }

    public RoundedBitmapDrawable setScaleType(ScaleType scaleType) {
        // Null falls back to the default FIT_CENTER; the matrix is recomputed only when the type
        // actually changes.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateMatrix();
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Zero-width or zero-height bounds are ignored, keeping the last usable area (initially
        // the bitmap size), but updateMatrix still runs.
        if (bounds.width() != 0 && bounds.height() != 0) {
            this.bounds.set(bounds);
        }
        updateMatrix();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Returning true only when the colour changed tells Drawable its appearance changed and a
        // redraw is needed.
        final int newColor = borderColor.getColorForState(stateSet, Color.TRANSPARENT);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        } else {
            return super.onStateChange(stateSet);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, colour filter, dither and filtering apply to the bitmap paint only, leaving the
        // border paint untouched; invalidateSelf asks the callback to redraw.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        bitmapPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        bitmapPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

}

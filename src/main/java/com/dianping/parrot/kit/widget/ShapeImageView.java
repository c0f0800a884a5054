package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dianping.parrot.kit.StyleableIds;

import java.util.Arrays;

public class ShapeImageView extends AppCompatImageView {

    private Paint mPaint;

    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Shape mShape;

    private float mRadius;

    /**
     * Has no attributes to read, so the radius stays 0.
     */
    public ShapeImageView(Context context) {
        super(context);
        init(null);
    }

    public ShapeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShapeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A hardware layer makes DST_IN composite against this view's own pixels rather than
        // whatever is behind it.
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.shapeImageView);
            mRadius = a.getDimension(StyleableIds.shapeImageViewRadius, 0);
            a.recycle();
        }

        // Initializing the Paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(0xFF000000);
        // The shape's layer is put back with DST_IN, which keeps the drawn image only where the
        // layer is opaque, inside the rounded rectangle, and clears the corners.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Restoring to this count also undoes any save that super.onDraw leaves open.
        final int saveCount = canvas.getSaveCount();
        canvas.save();

        super.onDraw(canvas);

        if (mShape != null) {
            // The layer covers the whole view, so its transparent corners take part in DST_IN too.
            canvas.saveLayer(null, mPaint);
            mShape.draw(canvas, mShapePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mShape == null) {
            // Eight values are four corners, each with an x and a y radius. The shape is built
            // once with the radius read in init and is resized on every layout.
            float[] outerCorners = new float[8];
            Arrays.fill(outerCorners, mRadius);
            mShape = new RoundRectShape(outerCorners, null, null);
        }
        mShape.resize(getWidth(), getHeight());
    }
}

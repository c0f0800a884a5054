/*
 * Clips its children to a rounded rectangle whose four corner radii come from styled attributes. A
 * positive cornerRadius overrides all four per-corner values; otherwise each corner keeps its own
 * value, which defaults to 0. The clip is applied in dispatchDraw, so it affects only child
 * drawing. The layout's own background, drawn earlier by View.draw, is not clipped.
 */
package com.meituan.android.yoda.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.android.yoda.YodaResources;

/**
 * 圆角FrameLayout
 */

public class RoundRectFrameLayout extends FrameLayout {
    private float leftTopRadius = 0.0f;
    private float rightTopRadius = 0.0f;
    private float leftBottomRadius = 0.0f;
    private float rightBottomRadius = 0.0f;
    private float cornerRadius = 0.0f;

    // 可复用的 Path 对象
    Path path = new Path();

    public RoundRectFrameLayout(Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, YodaResources.styleable.RoundRectFrameLayout);
        cornerRadius = a.getDimension(YodaResources.styleable.RoundRectFrameLayout_cornerRadius, 0);
        leftTopRadius = a.getDimension(YodaResources.styleable.RoundRectFrameLayout_leftTopRadius, 0);
        leftBottomRadius = a.getDimension(YodaResources.styleable.RoundRectFrameLayout_leftBottomRadius, 0);
        rightTopRadius = a.getDimension(YodaResources.styleable.RoundRectFrameLayout_rightTopRadius, 0);
        rightBottomRadius = a.getDimension(YodaResources.styleable.RoundRectFrameLayout_rightBottomRadius, 0);

        // Example: cornerRadius 8 with leftTopRadius 4 gives 8 on every corner, while cornerRadius
        // 0 keeps the four values as read.
        if (cornerRadius > 0) {
            leftTopRadius = rightTopRadius = leftBottomRadius = rightBottomRadius = cornerRadius;
        }

        // The TypedArray is recycled once the values are copied into fields.
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
        // top-left, top-right, bottom-right, bottom-left.
        float[] radius = new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, Path.Direction.CW);
        // The clip is set before super.dispatchDraw so the children are drawn inside the rounded
        // shape.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}

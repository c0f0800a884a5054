/*
 * Image view that clips everything it draws to the view's bounds. The top-left and top-right
 * corners are rounded with a 20-pixel radius, and the bottom corners stay square.
 */
package com.dianping.communication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角背景图
 */
public class RadiusImageView extends AppCompatImageView {
    /**
     * The path and rect are allocated once in initPaths and reused on every draw instead of being
     * created in onDraw.
     */
    Path path;
    RectF rect;
    private
    float radii[] = new float[8];

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // addRoundRect reads the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the first two corners are rounded.
        radii = new float[]{20f, 20f, 20f, 20f, 0, 0, 0, 0}; //指定四个角度的圆角半径
        initPaths();
    }

    public void initPaths() {
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //指定圆角的范围
        rect.right = this.getWidth();
        rect.bottom = this.getHeight();
        rect.left = 0;
        rect.top = 0;
        // The rect and path are rebuilt on every draw so the clip follows the current size. The
        // clip must be set before super.onDraw, or the image would draw unclipped.
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

/*
 * Paints a moving highlight across skeleton placeholders. The animator from createAnimator loops a
 * 0–1 fraction every 2.6 seconds, and onAnimatorUpdate stores that fraction and posts a redraw.
 * Each draw call then puts on the caller's Paint a horizontal LinearGradient whose local matrix is
 * shifted by the fraction. Gradients are cached per paint colour, and shapes taller than one
 * eleventh of the screen get no shader, so they draw in plain colour.
 */
package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;
import android.view.View;

/**
 * 渐变效果的骨架屏动画
 * 核心思想及实现：
 * 1.对高度不超过屏幕高度1/11的区域，利用线性渐变LinearGradient对传入的Paint画笔进行渲染
 * 2.渐变颜色数组由原色及逐级加深的颜色对称组成，使中间位置出现明暗变化
 * 3.在 draw 中给Paint对象设置渐变及渐变偏移量的Matrix，其中偏移量与动画进度有关
 * 利用ValueAnimator插值动画器，0-1 变化，在其中刷新偏移量并重绘View
 *
 * 注意：单个骨架屏颜色多样会导致创建多个线性渐变shader，占用内存并且影响帧率
 */
public class ShimmerAnimator extends SkeletonAnimator {
    /**
     * Latest animated fraction, 0 to 1, written by onAnimatorUpdate and read by draw to place the
     * gradient.
     */
    private float fraction;

    private Matrix matrix = new Matrix();

    /**
     * Keyed by the paint colour int; each gradient spans the view's measured width as it was when
     * that colour was first drawn.
     */
    private SparseArray<LinearGradient> gradientCache = new SparseArray<>();

    public ShimmerAnimator(View view) {
        super(view);
    }

    /**
     * 按层级将颜色的RGB分量各减去 level * 6（按0-255取低8位）
     *
     * @param color Color
     * @param level Level
     * @return 不同层级的颜色值
     */
    private int shiftColor(int color, int level) {
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        // Example: colour 0xFF808080 at level 2 gives 128 − 12 = 116 per channel; the source alpha
        // is dropped and the result is always opaque.
        r = (r - level * 6) & 0xFF;
        g = (g - level * 6) & 0xFF;
        b = (b - level * 6) & 0xFF;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private int getScreenHeight() {
        return view.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected ValueAnimator createAnimator() {
        // This runs from the superclass constructor, before matrix and gradientCache are
        // initialised, so it must not touch them.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        // Infinite loop 无限循环
        valueAnimator.setDuration(2600);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return valueAnimator;
    }

    @Override
    public void draw(Canvas canvas, RectF rectF, Paint originPaint) {
        /* 对View高度进行限制：高度超过屏幕高度的1/11时不作渐变效果，进行纯色替换 */
        if (rectF.height() > getScreenHeight() / 11) {
            // The limit uses integer division: on a 2200 px screen it is 200 px, and taller rects
            // lose any shader set by an earlier draw.
            originPaint.setShader(null);
        } else {
            LinearGradient gradient = gradientCache.get(originPaint.getColor(), null);
            if (gradient == null) {
                // Six evenly spaced stops darken symmetrically toward the middle, giving a dark
                // band that slides with the matrix.
                gradient = new LinearGradient(0, view.getMeasuredHeight(),
                        view.getMeasuredWidth(), view.getMeasuredHeight(),
                        new int[]{originPaint.getColor(), shiftColor(originPaint.getColor(), 1), shiftColor(originPaint.getColor(), 2), shiftColor(originPaint.getColor(), 2), shiftColor(originPaint.getColor(), 1), originPaint.getColor()}, null,
                        Shader.TileMode.CLAMP);
                // 起始偏移为 -1.3 倍View宽度
                matrix.setTranslate((float) (-1.3 * view.getMeasuredWidth()), 0);
                gradient.setLocalMatrix(matrix);
                originPaint.setShader(gradient);
                // The first draw for a colour always uses the start offset; later draws follow
                // fraction.
                gradientCache.put(originPaint.getColor(), gradient);
            } else {
                // 随动画进度滚动，总距离为 2.6 倍View宽度
                matrix.setTranslate((float) (-1.3 * view.getMeasuredWidth() + 2.6 * view.getMeasuredWidth() * fraction), 0);
                // Example: a width of 1000 px moves the gradient from −1300 px at fraction 0,
                // through 0 at 0.5, to +1300 px at 1.
                gradient.setLocalMatrix(matrix);
                originPaint.setShader(gradient);
            }
        }

    }

    @Override
    protected void onAnimatorUpdate(ValueAnimator animation) {
        fraction = animation.getAnimatedFraction();
        // postInvalidate queues the redraw that calls draw with the new fraction.
        view.postInvalidate();
    }
}

package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 骨架屏的动画抽象类
 * 用于创建 {@link #createAnimator() 系列动画}
 * 在动画定期刷新 {@link #onAnimatorUpdate(ValueAnimator)} 中主动更新画笔效果，重绘View
 *<p>
 * {@link #createAnimator()} {@link #onAnimatorUpdate(ValueAnimator)} {@link #draw(Canvas, RectF, Paint)} 需要子类实现
 */
public abstract class SkeletonAnimator {
    protected View view;
    protected ValueAnimator animator;

    protected SkeletonAnimator(View view) {
        this.view = view;
        // createAnimator runs inside this constructor, before any subclass field initializers, so
        // an override must not read its own instance fields. It must also return non-null, because
        // the listener is added right after.
        animator = createAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimatorUpdate(animation);
            }
        });

    }

    /**
     * 创建动画
     * @return 适用于本View的动画
     */
    protected abstract ValueAnimator createAnimator();

    /**
     * 动画更新回调：对View进行具体的动画刷新操作
     * @param animation 动画
     */
    protected abstract void onAnimatorUpdate(ValueAnimator animation);


    /**
     * 开始动画
     */
    public void startAnimation(long startDelay) {
        // Does nothing while the animation is running, so repeated calls neither restart it nor
        // change its delay.
        if (animator != null && !animator.isRunning()) {
            animator.setStartDelay(startDelay);
            animator.start();
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 为画笔设置动画效果
     * @param canvas Canvas
     * @param rectF 绘制View区域
     * @param paint Paint
     */
    public abstract void draw(Canvas canvas, RectF rectF, Paint paint);
}

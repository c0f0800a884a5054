/*
 * Draws a cover over the whole host with a circular window cut out of it, plus a ring-shaped
 * progress arc around that window, and animates how far the arc is filled. The constructor fixes
 * the background color and four gradient stops from theme attributes and the UI config.
 * surfaceCreated builds the clip shapes that draw needs, and draw builds the gradient and the arc
 * bounds on its first call. The two animate methods share one ValueAnimator that moves the fill
 * angle, and the callers' update listeners must trigger the redraws. The geometry comes from
 * ratios of the host width and height, and getters report some of these ratios.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.ResIds;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SweepLoadingView extends BaseCoverView {

    private Paint paint;

    private int backgroundColor = Color.WHITE;
    /**
     * Holds the background color between saveBackgroundColor and restoreBackgroundColor, so a
     * temporary setBackgroundColor can be undone. It starts as white, not the configured color, so
     * a restore before any save gives white.
     */
    private int savedBackgroundColor = Color.WHITE;

    /**
     * Both shapes are set by surfaceCreated and dereferenced in draw, so the surface must be
     * created before the first draw.
     */
    private RectF clipBounds;
    private Path clipPath;

    /**
     * The shader and arcBounds are built once, on the first draw, from the host size at that
     * moment, and are reused on every later draw.
     */
    private SweepGradient sweepShader;
    /**
     * Default gradient stops; the constructor may replace them from theme attributes or from the
     * config.
     */
    private int[] gradientColors = new int[]{0xFFFFD000, 0xFFFFE82E, 0xFFFFCD00, 0xFFFFBD00};
    private RectF arcBounds = null;

    private ValueAnimator animator;
    private float sweepAngle = 0;
    private float targetAngle = 0;
    private AtomicBoolean animating = new AtomicBoolean(false);

    /**
     * The window circle's top edge sits at topRatio of the host height, and its radius is
     * radiusRatio of the host width. For a 1000 x 1500 host the radius is 439 and the center is at
     * (500, 709).
     */
    private final float topRatio = 0.18f;
    private final float radiusRatio = 0.439f;
    private final float innerRatio = 0.247f;
    private final float arcAngle = 120;

    private int baseColor = Color.BLACK;
    /**
     * Reported in pixels through getStrokeWidth; draw strokes its arcs with a fixed 20 px instead.
     */
    private float strokeWidth = DisplayUtils.dp2px(20);

    private String hintText = "请眨眼";

    /**
     * Only called from the end listener in animateSweepRange, where animator is non-null. Removing
     * the update listeners keeps the caller's listener from firing again on this animator.
     */
    private void resetAnimator() {
        animator.cancel();
        animator.removeAllUpdateListeners();
    }

    public SweepLoadingView(ViewGroup parent, HostView hostView) {
        parentRef = new WeakReference<>(parent);
        this.hostView = hostView;
        this.config = UiConfigManager.getInstance().getUiConfig();

        paint = new Paint();
        paint.setAntiAlias(true);

        // A missing key keeps white. A value without a leading hash gets one, so "FF0000" becomes
        // "#FF0000". A value that Color.parseColor rejects also falls back to white.
        JSONObject jsonObject = UiConfigManager.getInstance().getUiConfig();
        if (jsonObject != null && jsonObject.has("backgroundColor")) {
            try {
                String bc = jsonObject.getString("backgroundColor");
                if (!bc.startsWith("#")) {
                    bc = "#" + bc;
                }
                backgroundColor = Color.parseColor(bc);
            } catch (Exception e) {
                e.printStackTrace();
                backgroundColor = Color.WHITE;
            }
        }

        // These settings are placeholders; draw sets the color, style and stroke width again on
        // every call.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);

        // The theme attributes give the first set of stops, each with its own default when its
        // attribute is absent.
        TypedArray typedArray = hostView.getContext().getTheme().obtainStyledAttributes(null, ResIds.progressColorAttrs, 0, 0);
        if (typedArray != null) {
            gradientColors = new int[4];
            gradientColors[0] = typedArray.getColor(ResIds.progressColor1, 0xFFFFD000);
            gradientColors[1] = typedArray.getColor(ResIds.progressColor2, 0xFFFFE82E);
            gradientColors[2] = typedArray.getColor(ResIds.progressColor3, 0xFFFFCD00);
            gradientColors[3] = typedArray.getColor(ResIds.progressColor4, 0xFFFFBD00);
            typedArray.recycle();
        }

        // 颜色配置
        JSONObject coverAreaTextColor = UiConfigManager.getInstance().getUiConfig();
        // Later steps override earlier ones. All four pColor keys beat pColor1 alone, which beats
        // a custom theme color, which beats the theme attributes. When the config is null, only
        // the theme-color branch further down applies.
        if (coverAreaTextColor != null) {
            if (UiConfigManager.getInstance().hasCustomThemeColor()) {
                // A resolved value of -1 is treated as no color and leaves the previous stops in
                // place.
                int color4CE = DisplayUtils.resolveColor(UiConfigManager.getInstance().getThemeColor(), 1);
                if (color4CE != -1) {
                    gradientColors = new int[4];
                    gradientColors[0] = color4CE;
                    gradientColors[1] = color4CE;
                    gradientColors[2] = color4CE;
                    gradientColors[3] = color4CE;
                }
            }

            if (coverAreaTextColor.has("pColor1")) {
                String pColor1Str = null;
                try {
                    pColor1Str = coverAreaTextColor.getString("pColor1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If pColor1 is empty, unreadable or rejected by parseColor, color stays 0, so all
                // four stops become fully transparent.
                int color = 0;
                if (!TextUtils.isEmpty(pColor1Str)) {
                    try {
                        if (!pColor1Str.startsWith("#")) {
                            pColor1Str = "#" + pColor1Str;
                        }
                        color = Color.parseColor(pColor1Str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                gradientColors = new int[4];
                gradientColors[0] = color;
                gradientColors[1] = color;
                gradientColors[2] = color;
                gradientColors[3] = color;
            }

            // Each key is parsed on its own. A key that is empty or fails to parse stays 0, while
            // the others keep their parsed colors. A getString failure jumps to the outer catch
            // and leaves the remaining colors at 0.
            if (coverAreaTextColor.has("pColor1") && coverAreaTextColor.has("pColor2") && coverAreaTextColor.has("pColor3") && coverAreaTextColor.has("pColor4")) {
                int color1 = 0;
                int color2 = 0;
                int color3 = 0;
                int color4 = 0;

                try {
                    String pColor1Str = coverAreaTextColor.getString("pColor1");
                    String pColor2Str = coverAreaTextColor.getString("pColor2");
                    String pColor3Str = coverAreaTextColor.getString("pColor3");
                    String pColor4Str = coverAreaTextColor.getString("pColor4");

                    if (!TextUtils.isEmpty(pColor1Str)) {
                        try {
                            if (!pColor1Str.startsWith("#")) {
                                pColor1Str = "#" + pColor1Str;
                            }
                            color1 = Color.parseColor(pColor1Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(pColor2Str)) {
                        try {
                            if (!pColor2Str.startsWith("#")) {
                                pColor2Str = "#" + pColor2Str;
                            }
                            color2 = Color.parseColor(pColor2Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(pColor3Str)) {
                        try {
                            if (!pColor3Str.startsWith("#")) {
                                pColor3Str = "#" + pColor3Str;
                            }
                            color3 = Color.parseColor(pColor3Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (!TextUtils.isEmpty(pColor4Str)) {
                        try {
                            if (!pColor4Str.startsWith("#")) {
                                pColor4Str = "#" + pColor4Str;
                            }
                            color4 = Color.parseColor(pColor4Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                gradientColors = new int[4];
                gradientColors[0] = color1;
                gradientColors[1] = color2;
                gradientColors[2] = color3;
                gradientColors[3] = color4;
            }
        } else if (UiConfigManager.getInstance().hasCustomThemeColor()) {
            int color4CE = DisplayUtils.resolveColor(UiConfigManager.getInstance().getThemeColor(), 1);
            if (color4CE != -1) {
                gradientColors = new int[4];
                gradientColors[0] = color4CE;
                gradientColors[1] = color4CE;
                gradientColors[2] = color4CE;
                gradientColors[3] = color4CE;
            }
        }
    }

    @Override
    public void saveBackgroundColor() {
        savedBackgroundColor = backgroundColor;
    }

    @Override
    public void restoreBackgroundColor() {
        backgroundColor = savedBackgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        bindClickListener(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // 1. 裁剪掉遮罩区域
        canvas.clipRect(clipBounds);
        // DIFFERENCE removes the circular window from the clip, so the background fill leaves the
        // window open to whatever lies beneath this cover.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        // 2. 绘制背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The fill covers the whole host, but only the part outside the circle survives the clip.
        canvas.drawRect(0, 0, hostView.getWidth(), hostView.getHeight(), paint);

        // 3. 绘制旋转区
        if (sweepShader == null) {
            // The gradient is centered on the window center, so its colors sweep around the ring.
            sweepShader = new SweepGradient(
                    hostView.getWidth() / 2f,
                    (hostView.getWidth() * radiusRatio + hostView.getHeight() * topRatio),
                    gradientColors,
                    null
            );
        }
        // The bounds are the window's bounding square grown by 20 px on each side. The 20 px
        // stroke then spans radius r+10 to r+30 and stays outside the clipped circle. For a 1000 x
        // 1500 host the bounds are left 41, top 250, right 959 and bottom 1168.
        if (arcBounds == null) {
            float radius = hostView.getWidth() * radiusRatio;
            float arcLength = 20;
            float arcLeft = hostView.getWidth() / 2f - radius;
            float arcTop = (hostView.getHeight() * topRatio);
            float arcRight = arcLeft + (hostView.getWidth() * radiusRatio) * 2;
            float arcBottom = arcTop + (hostView.getWidth() * radiusRatio) * 2;

            arcBounds = new RectF(arcLeft - arcLength, arcTop - arcLength, arcRight + arcLength, arcBottom + arcLength);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setStrokeCap(Paint.Cap.ROUND); // 圆角端点
        paint.setShader(null);

        canvas.save();
        // Rotating 90 degrees about the window center moves angle 0 from the right side to the
        // bottom. Both arcs then start at the bottom and run clockwise.
        canvas.rotate(90, hostView.getWidth() / 2f, (hostView.getWidth() * radiusRatio + hostView.getHeight() * topRatio));

        // 绘制底部半透明轨道
        paint.setColor(0x55000000);
        paint.setShader(null);
        // The track always spans 330 degrees and leaves a 30-degree gap, so a sweepAngle of 330
        // fills it completely.
        canvas.drawArc(arcBounds, 0, 330, false, paint);

        // 绘制渐变进度弧
        paint.setColor(Color.BLACK);
        // While a shader is set it supplies the colors; the opaque black only contributes full
        // alpha.
        paint.setShader(sweepShader);
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
        canvas.restore();
        // The shader is cleared so the next draw's background fill is not painted with the
        // gradient.
        paint.setShader(null);
        canvas.restore();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The clip shapes use the host size at surface creation and the same center and radius
        // formulas that draw uses for the arc.
        clipBounds = new RectF(0, 0, hostView.getWidth(), hostView.getHeight());

        clipPath = new Path();
        clipPath.addCircle(
                hostView.getWidth() / 2f,
                (hostView.getWidth() * radiusRatio + hostView.getHeight() * topRatio),
                hostView.getWidth() * radiusRatio,
                Path.Direction.CW
        );
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public int getBaseColor() {
        return baseColor;
    }

    @Override
    public float getArcAngle() {
        return arcAngle;
    }

    /**
     * Reports 0.494, twice innerRatio, rather than the window's radiusRatio.
     */
    @Override
    public float getRadiusRatio() {
        return innerRatio * 2;
    }

    @Override
    public float getTopRatio() {
        return topRatio;
    }

    /**
     * Reports 0.878, the window diameter as a fraction of the host width.
     */
    @Override
    public float getBottomRatio() {
        return radiusRatio * 2;
    }

    @Override
    public void animateSweepTo(final float target, ValueAnimator.AnimatorUpdateListener listener) {
        // A call made while an animation runs is ignored, not queued, so its target is lost.
        if (animator != null && animator.isRunning()) {
            return;
        }

        targetAngle = target;
        // The animation starts from the current sweepAngle. Each update writes the animated value
        // into sweepAngle, and the caller's update listener must drive redraws in between.
        animator = ValueAnimator.ofFloat(sweepAngle, target);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both snap sweepAngle to target. A cancel from
                // animateSweepRange therefore leaves the arc at this call's target.
                sweepAngle = target;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                sweepAngle = target;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // This listener is added before the caller's listener, so the caller's redraw sees the new
        // sweepAngle.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
            }
        });
        animator.addUpdateListener(listener);
        animator.start();
    }

    @Override
    public void animateSweepRange(float start, float end, long duration, Animator.AnimatorListener animatorListener, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Cancelling an animation started by animateSweepTo fires its cancel listener, which first
        // sets sweepAngle to that call's target.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // No listener writes sweepAngle while this animation runs; only the caller's update
        // listener receives the values from start to end.
        animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        // With a repeat count of 0 the animation plays once, so the REVERSE mode has no visible
        // effect.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(0);
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        animator.start();
        // This listener is added after start, so it misses the start callback but still receives
        // end. The caller's listener was added first, so it hears end before this one and sees the
        // old sweepAngle.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end, the arc is forced to the full 330-degree track, the host is redrawn and
                // the animating flag is cleared.
                resetAnimator();
                sweepAngle = 330;
                hostView.invalidate();
                animating.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}

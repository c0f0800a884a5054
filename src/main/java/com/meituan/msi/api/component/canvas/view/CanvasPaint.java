/*
 * Extends Paint with a global alpha that scales the alpha of every color set, plus text baseline,
 * font weight and font family. setColor keeps the unscaled color in baseColor and stores the
 * scaled one. setGlobalAlpha reapplies baseColor, so changing either one gives the right effective
 * alpha. copy builds a new paint from these fields and the main Paint settings.
 */
package com.meituan.msi.api.component.canvas.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.meituan.msi.util.ReflectUtil;

public class CanvasPaint extends Paint {
    /**
     * This is a 0..1 multiplier applied to the alpha of each color passed to setColor.
     */
    private float globalAlpha;

    private int baseColor, fontWeight;
    private String fontFamily;

    /**
     * 字体baseline
     * @see #textBaseline
     */
    public enum TextBaseline {
        /**
         * 正常
         */
        NORMAL,
        /**
         * 顶部对齐
         */
        TOP,
        /**
         * 底部对齐
         */
        BOTTOM,
        /**
         * 居中对齐
         */
        MIDDLE
    }
    public TextBaseline textBaseline = TextBaseline.NORMAL;

    public CanvasPaint() {
        super();
        // A fresh Paint is opaque, so this starts at 1.0 and baseColor starts as the unscaled
        // default color.
        globalAlpha = getAlpha() / 255.0f;
        baseColor = getColor();
    }

    public final CanvasPaint copy() {
        CanvasPaint paint = new CanvasPaint();
        // getColor() already includes globalAlpha, so the copy takes globalAlpha and the
        // unscaled base color.
        paint.globalAlpha = globalAlpha;
        // This must follow the globalAlpha assignment, because setColor scales by the copy's
        // current value.
        paint.setColor(baseColor);
        paint.setFlags(getFlags());
        paint.setDither(isDither());
        Shader shader = getShader();
        if (shader != null) {
            // Calls Shader's copy method by reflection; if that gives no Shader, the copy shares
            // the original shader instance.
            Object result = ReflectUtil.invoke(Shader.class, "copy", shader, new Class[0], new Object[0]);
            if (!(result instanceof Shader)) {
                result = shader;
            }
            paint.setShader((Shader) result);
        }
        paint.setStrokeJoin(getStrokeJoin());
        paint.setStrokeMiter(getStrokeMiter());
        paint.setStrokeWidth(getStrokeWidth());
        paint.setStrokeCap(getStrokeCap());
        paint.setStyle(getStyle());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(getTextAlign());
        paint.setTypeface(getTypeface());
        paint.textBaseline = textBaseline;
        return paint;
    }

    public final void setGlobalAlpha(float alpha) {
        this.globalAlpha = alpha;
        // Rebuilds the stored color from baseColor, so an earlier global alpha is never applied
        // twice.
        setColor(this.baseColor);
    }

    // 设置字体粗细
    public final void setFontWeight(int weight) {
        this.fontWeight = weight;
        // Builds the typeface from both stored fields, so setting the weight keeps the last family
        // and the reverse.
        setTypeface(Typeface.create(fontFamily, weight));
    }

    // 设置字体系列
    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        setTypeface(Typeface.create(fontFamily, fontWeight));
    }

    @Override
    public final void reset() {
        // Only the extra baseline field is reset here; the rest is cleared by Paint itself.
        textBaseline = TextBaseline.NORMAL;
        super.reset();
    }

    @Override
    public final void setColor(int color) {
        baseColor = color;
        // Color 0x80FF0000 with globalAlpha 0.5 stores 0x40FF0000. The alpha is not clamped; the
        // mask keeps only its low eight bits before it is shifted back into place.
        super.setColor(((int) (Color.alpha(color) * globalAlpha) & 0xff) << 24 | (color & 0x00ffffff));
    }
}

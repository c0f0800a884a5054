/*
 * An image view whose getBitmap returns a black filled oval, anti-aliased, sized to the view, on
 * an otherwise transparent bitmap.
 */
package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用于绘制圆形图片资源
     */
    public static Bitmap getBitmap(int with, int height) {
        // ARGB_8888 keeps the area outside the oval transparent.
        Bitmap output = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rect = new RectF(0, 0, with, height);
        canvas.drawOval(rect, paint);
        return output;
    }

    /**
     * @see com.dianping.parrot.kit.widget.BaseImageView#getBitmap()
     */
    @Override
    public Bitmap getBitmap() {
        // Uses the current size; Bitmap.createBitmap throws if width or height is zero, for
        // example before layout.
        return getBitmap(getWidth(), getHeight());
    }
}

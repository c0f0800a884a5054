/*
 * Bitmap transform that center-crops its input to the inherited width and height and then paints
 * the crop with rounded corners. a(source) does the crop and passes it to roundCorner with the
 * pool from k.e(). key() gives each radius its own name.
 */
package com.meituan.epassport.manage.utils.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.k;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.squareup.picasso.d;

public class RoundedCornerTransform extends d {

    private int radius;//圆角半径

    public RoundedCornerTransform(Context context, int dp) {
        super(context);
        // Stored without conversion; roundCorner passes it straight to drawRoundRect, so it is
        // measured in the bitmap's pixels.
        this.radius = dp;
    }

    /**
     * 处理图像圆角效果
     */
    private Bitmap roundCorner(BitmapPool outBitmap, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of the same size and config is reused when one is available; otherwise a
        // new one is created.
        Bitmap result = outBitmap.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        //将得到的bitmap变成圆角。
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels, so the result keeps the
        // image only inside the rounded outline, with anti-aliased edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public Bitmap a(Bitmap source) {
        Bitmap squaredBitmap = com.squareup.picasso.bitmap.a.centerCrop(source, width, height);
        return roundCorner(k.e(), squaredBitmap);

    }

    @Override
    public String key() {
        // Example: radius 8 gives the fixed text followed by "8", so transforms with different
        // radii never share a key.
        return "com.bumptech.glide.load.resource.bitmap.CenterCropRoundCornerTransform" + radius;
    }
}

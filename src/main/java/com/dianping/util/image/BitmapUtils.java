package com.dianping.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtils {
    public static int readPictureDegree(String path) {
        return ExifHelper.getRotation(path);
    }

    /** The width and height of the picture at {@code path}, read from its header; 0 and 0 when it is no picture. */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    /** The picture at {@code path}, scaled to fit maxWidth x maxHeight and turned by {@code degree}. */
    public static Bitmap createUploadImage(String path, int maxWidth, int maxHeight, int degree) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= maxWidth || o.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        if (bmp == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight()));
        if (scale >= 1f && degree == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }
}

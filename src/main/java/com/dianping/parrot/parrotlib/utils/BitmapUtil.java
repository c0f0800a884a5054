/*
 * Prepares a photo for upload. decodeSampledBitmap reads the file with power-of-two downsampling,
 * and scaleBitmap shrinks the result until the long side fits maxH and the short side fits maxW,
 * then rotates it. readExifRotation supplies that rotation from the file's EXIF data.
 * compressToSize re-encodes the bitmap as JPEG, lowering the quality until the output is near a
 * size target in KB. loadScaledBitmap chains decoding and scaling with a 720 by 1280 bound.
 */
package com.dianping.parrot.parrotlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.support.annotation.Size;

import com.dianping.util.image.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;

    public static ByteArrayInputStream compressToSize(Bitmap bitmap, @Size(min = 0) int expectSize) {
        // A null bitmap yields a null stream. With expectSize of 0 the result is a quality-100
        // JPEG.
        if (bitmap == null) return null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        if (expectSize > 0) {
            // The check uses the uncompressed size, not the JPEG size. A 720x1280 ARGB_8888 bitmap
            // is 2880*1280/1024 = 3600 KB, which is under ImageUploader's 10240 target, so it
            // stays at quality 100.
            if (bitmap.getRowBytes() * bitmap.getHeight() / 1024 > expectSize) {
                quality = 70;
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                int step = 10;
                if (os.toByteArray().length / 1024 > expectSize) {
                    // Scales the quality in proportion to the overshoot. With a 200 KB target and
                    // 500 KB at quality 70, the new quality is 200/500*70 = 28. The divisor is
                    // never 0 here, because this branch needs a size above expectSize, which is at
                    // least 1.
                    quality = (int) ((double) expectSize / (os.toByteArray().length / 1024) * quality);
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                }
                // Allows 10 KB over the target and steps down by 10. From 28 the steps are 18, 8,
                // then 0 after clamping, and the loop stops at 0 whatever the size.
                while (os.toByteArray().length / 1024 > (expectSize + 10) && quality > 0) {
                    quality -= step;
                    if (quality < 0)
                        quality = 0;
                    os.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                }
            }
        }
        return new ByteArrayInputStream(os.toByteArray());
    }

    public static Bitmap loadScaledBitmap(String path, int rotation) {
        Bitmap bitmap = null;
        bitmap = decodeSampledBitmap(path, MAX_WIDTH, MAX_HEIGHT);
        bitmap = BitmapUtil.scaleBitmap(bitmap, rotation, MAX_WIDTH, MAX_HEIGHT);
        return bitmap;
    }

    /**
     * Returns 0 when the file can't be read, when the tag is missing, and for any orientation
     * other than the three pure rotations, flipped ones included.
     */
    public static int readExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int rotation, int maxW, int maxH) {
        if (bitmap == null) return null;
        try {
            int deminsion = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Bounds the long side by maxH and the short side by maxW, and only shrinks. For
            // 3000x4000 with 720x1280: 1280/4000 = 0.32 and 720/3000 = 0.24, so f = 0.24 and the
            // result is 720x960.
            float f = Math.min((float) maxH / Math.max(bitmap.getWidth(), bitmap.getHeight()), ((float) maxW / deminsion));
            if (f < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * f), (int) (bitmap.getHeight() * f), true);
            }
        } catch (Throwable throwable) {
            // Any failure while scaling falls back to a fixed 700x700, ignoring the aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
        }
        // Rotation is applied after scaling, so it works on the smaller bitmap.
        if (rotation != 0 && bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, rotation);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String picPath, int w, int h) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            int width = options.outWidth;
            int height = options.outHeight;

            // Swapping makes width the short side and height the long side, so the bounds hold for
            // both portrait and landscape files.
            if (width > height) {
                int tmp = width;
                width = height;
                height = tmp;

            }

            int inSampleSize = 1;
            if (height > h || width > w) {
                // Works on half-sizes and doubles the sample while both halves exceed the bounds.
                // For 3000x4000 with 720x1280 the halves are 1500 and 2000: at sample 1, 2000 >
                // 1280 and 1500 > 720, so the sample becomes 2; at sample 2, 1000 > 1280 fails, so
                // the file decodes at 1500x2000.
                final int heightRatio = height / 2;
                final int widthRatio = width / 2;
                while ((heightRatio / inSampleSize) > h && (widthRatio / inSampleSize) > w) {
                    inSampleSize *= 2;
                }
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // Bounds-only mode is switched off so that this second decode returns pixels.
            return BitmapFactory.decodeFile(picPath, options);
        } catch (Exception e) {
            // After any exception the file is decoded at full size with no sampling.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picPath, options);
        }
    }
}

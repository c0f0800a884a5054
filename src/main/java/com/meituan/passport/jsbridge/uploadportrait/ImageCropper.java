package com.meituan.passport.jsbridge.uploadportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.passport.exception.monitor.ExceptionMonitor;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Readies a picture for the system crop: one much larger than the crop needs is written back to
 * its address scaled down by a power of two, still at least width by height; one that is not is
 * left as it is.
 */
final class ImageCropper {

    private ImageCropper() {
    }

    static void processImage(Context context, Uri uri, int width, int height, String token) {
        PrivacyContentResolver resolver = Privacy.createContentResolver(context, token);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            if (sample == 1) {
                return;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap scaled;
            try (InputStream in = resolver.openInputStream(uri)) {
                scaled = BitmapFactory.decodeStream(in, null, options);
            }
            try (ParcelFileDescriptor file = resolver.openFileDescriptor(uri, "w");
                 OutputStream out = new FileOutputStream(file.getFileDescriptor())) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            ExceptionMonitor.getInstance().report("passport_portrait_crop", "图片处理失败", String.valueOf(e.getMessage()));
        }
    }
}

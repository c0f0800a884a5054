/*
 * Captures an activity's decor view into a scaled RGB_565 bitmap and passes it to a callback:
 * PixelCopy on API 26 and up, which finishes asynchronously on the main looper, or drawing into a
 * Canvas below that, which finishes before capture returns. A missing window or any exception
 * yields a null bitmap.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

class ScreenshotUtil {
    interface ScreenshotCallback {
        void onCaptured(Bitmap bitmap);
    }

    /**
     * Callers must cope with the callback arriving either before or after this returns.
     */
    static void capture(@NonNull Activity activity, float x, float y, ScreenshotCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captureWithPixelCopy(activity, x, y, callback);
        } else {
            callback.onCaptured(captureWithCanvas(activity, x, y));
        }
    }

    private static View getDecorView(Activity activity) {
        Window window = activity.getWindow();
        // A window-less activity yields no view and therefore a null bitmap.
        if (window == null) return null;
        return window.getDecorView();
    }

    static Bitmap captureWithCanvas(@NonNull Activity activity, float x, float y) {
        try {
            View decorView = getDecorView(activity);
            if (decorView == null) {
                return null;
            }

            // Example: a 1080x1920 decor view at scale 0.5 gives 540x960; a scale that makes a
            // side zero makes createBitmap throw, which is caught below as null.
            Bitmap bitmap = Bitmap.createBitmap((int) (decorView.getMeasuredWidth() * x), (int) (decorView.getMeasuredHeight() * y), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas makes the full-size draw fit the smaller bitmap.
            canvas.scale(x, y);
            decorView.draw(canvas);
            return bitmap;
        } catch (Throwable throwable) {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    static void captureWithPixelCopy(@NonNull final Activity activity, float x, float y, final ScreenshotCallback callback) {
        try {
            View decorView = getDecorView(activity);
            if (decorView == null) {
                callback.onCaptured(null);
                return;
            }
            final Bitmap bitmap = Bitmap.createBitmap((int) (decorView.getMeasuredWidth() * x), (int) (decorView.getMeasuredHeight() * y), Bitmap.Config.RGB_565);
            // The listener runs on a handler for the activity's main looper, so the callback
            // arrives on the main thread.
            PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    // 0 is PixelCopy.SUCCESS; any other result discards the bitmap.
                    callback.onCaptured(copyResult == 0 ? bitmap : null);
                }
            }, new Handler(activity.getMainLooper()));
        } catch (Throwable throwable) {
            // Exceptions, createBitmap's included, still reach the callback as null, so the caller
            // can advance.
            callback.onCaptured(null);
        }
    }
}

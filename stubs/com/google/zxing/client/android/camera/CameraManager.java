// Stand-in for the ZXing scanner app's CameraManager: there is no camera here. The "lens" is a
// frame (a Bitmap) put in place with showFrame(); each preview request hands that frame, as
// luminance, to the handler that asked for it. The torch is only a flag.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public final class CameraManager {

    private static Bitmap frame;

    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Puts a picture in front of the stand-in camera; the next preview frames show it.
     */
    public static void showFrame(Bitmap picture) {
        frame = picture;
    }

    public synchronized void openDriver() {
        open = true;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        framingRect = null;
    }

    public synchronized void startPreview() {
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized void setTorch(boolean newSetting) {
        torch = newSetting;
    }

    public synchronized boolean isTorchOn() {
        return torch;
    }

    /**
     * Sends one frame to the handler as message {@code what}, its obj a LuminanceSource, or
     * nothing when the preview is stopped or nothing is in front of the camera.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        Bitmap picture = frame;
        if (!previewing || picture == null || handler == null) {
            return;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        handler.obtainMessage(what, source).sendToTarget();
    }

    /**
     * The square, 5/8 of the screen's shorter side, centred, where the code is to be held.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}

// Stand-in for the ZXing scanner app's CaptureActivity: shows the subclass's capture view, opens
// the stand-in camera on resume and decodes its preview frames with ZXing core until a code is
// found, then hands the result to handleDecodeResult. No real camera or preview surface.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.common.HybridBinarizer;

public abstract class CaptureActivity extends Activity {

    private static final int DECODE = 1;
    private static final int RESTART_PREVIEW = 2;
    private static final long FRAME_INTERVAL_MS = 200;

    protected CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((LuminanceSource) message.obj);
            } else if (message.what == RESTART_PREVIEW) {
                requestFrame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        View content = getCaptureContentView();
        if (content != null) {
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        cameraManager.openDriver();
        cameraManager.startPreview();
        drawViewfinder();
        requestFrame();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    /**
     * The view laid over the preview; null for none.
     */
    protected View getCaptureContentView() {
        return null;
    }

    public void drawViewfinder() {
    }

    /**
     * Called on the main thread with each decoded code.
     */
    protected abstract void handleDecodeResult(Result rawResult, ResultHandler resultHandler);

    /**
     * Scans again after the delay, e.g. once a result has been dealt with and the page stays.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        handler.sendEmptyMessageDelayed(RESTART_PREVIEW, delayMS);
    }

    private void requestFrame() {
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(handler, DECODE);
        }
    }

    private void decode(LuminanceSource source) {
        Result rawResult;
        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            restartPreviewAfterDelay(FRAME_INTERVAL_MS);
            return;
        } finally {
            reader.reset();
        }
        handleDecodeResult(rawResult, new ResultHandler(rawResult));
    }
}

// Stand-in for the chat kit's camera SDK: what the camera view reports.
package com.dianping.parrot.kit.camera.lisenter;

import android.graphics.Bitmap;

public interface CameraListener {
    void captureSuccess(Bitmap bitmap, String path);

    void recordSuccess(String url, Bitmap firstFrame);

    void quit();
}

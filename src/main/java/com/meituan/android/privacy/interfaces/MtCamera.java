package com.meituan.android.privacy.interfaces;

import android.hardware.Camera;

/** A camera opened under a business token. */
@SuppressWarnings("deprecation")
public class MtCamera {
    private final Camera camera;
    private final String token;

    private MtCamera(Camera camera, String token) {
        this.camera = camera;
        this.token = token;
    }

    static MtCamera open(String token, int cameraId) {
        Camera camera = Camera.open(cameraId);
        return camera == null ? null : new MtCamera(camera, token);
    }

    public void release() {
        camera.release();
    }
}

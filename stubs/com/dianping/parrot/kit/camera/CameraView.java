// Stand-in for the chat kit's camera view (a device camera with its preview, shutter and back
// button): there is no camera here, so a picture is handed in with capture(bitmap), which saves
// it under the capture folder as the shutter would; the back button quits.
package com.dianping.parrot.kit.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dianping.parrot.kit.camera.lisenter.CameraListener;
import com.dianping.parrot.kit.camera.lisenter.ErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout {
    private final Button backButton;
    private CameraListener cameraListener;
    private ErrorListener errorListener;
    private String captureDir;
    private String captureName;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(v -> {
            if (cameraListener != null) {
                cameraListener.quit();
            }
        });
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    /** Pictures, videos or both (flags of the camera SDK): this stand-in takes pictures only. */
    public void setFeatures(int features) {
    }

    public void setCameraCaptureFile(String dir, String name) {
        captureDir = dir;
        captureName = name;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The shutter, with the picture the camera would have taken. */
    public void capture(Bitmap picture) {
        File file = new File(captureDir, captureName + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        if (cameraListener != null) {
            cameraListener.captureSuccess(picture, file.getPath());
        }
    }
}

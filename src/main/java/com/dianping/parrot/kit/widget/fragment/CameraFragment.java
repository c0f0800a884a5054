/*
 * Hosts a CameraView in a dialog; the camera saves captures in the app's internal files directory
 * and each result is sent as an image message. On a successful capture, the path and bitmap size
 * go through ImageMessageTranslate to the activity's presenter. Then both this dialog and the
 * fragment tagged "media" close, while quitting closes only this one. onPause and onResume are
 * passed on to the camera view so it follows the fragment's lifecycle.
 */
package com.dianping.parrot.kit.widget.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dianping.parrot.kit.KitResourceIds;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.camera.CameraView;
import com.dianping.parrot.kit.camera.lisenter.CameraListener;
import com.dianping.parrot.kit.camera.lisenter.ErrorListener;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.mvp.translator.ImageMessageTranslate;

public class CameraFragment extends DialogFragment {
    CameraView cameraview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, KitResourceIds.firstResId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentCamera, container, true);

        cameraview = view.findViewById(ViewIds.cameraView);

        cameraview.setFeatures(257);

        // Captures are written under the activity's internal files directory, with "bell" passed
        // as the second argument.
        cameraview.setCameraCaptureFile(getActivity().getFilesDir().getAbsolutePath(), "bell");

        // Both error callbacks only show a short toast: a general camera problem and a missing
        // recording permission. The dialog stays open in both cases.
        cameraview.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Toast.makeText(getActivity(), "照相机出现问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(getActivity(), "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }
        });


        cameraview.setCameraListener(new CameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap, String path) {
                ((IView) getActivity()).getPresenter().sendMessagePreview(ImageMessageTranslate.getInstance().translate(path, bitmap.getWidth(), bitmap.getHeight()));
                // Runs after the message preview has been handed to the presenter, so the closing
                // happens last.
                dismissAll();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }

            @Override
            public void quit() {
                CameraFragment.this.dismiss();
            }
        });
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Relies on onCreateView having assigned cameraview before the fragment pauses or resumes.
        cameraview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraview.onResume();
    }


    //直接关闭
    public void dismissAll() {
        // The tag is looked up in the activity's support fragment manager. If no fragment has the
        // tag "media", only this dialog closes.
        DialogFragment df = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("media");
        if (df != null) {
            df.dismiss();
        }
        this.dismiss();
    }
}

package com.dianping.parrot.kit.widget.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.commons.function.CameraFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** The chat's camera entry opens the camera dialog; its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraFragmentTest {

    @Test
    public void cameraEntryOpensTheCameraAndBackClosesIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CameraFunction camera = new CameraFunction();
        camera.getListener().onFunctionSelected(camera, new WeakReference<>(activity));
        shadowOf(Looper.getMainLooper()).idle();

        CameraFragment fragment = (CameraFragment) activity.getSupportFragmentManager().findFragmentByTag("camera");
        assertNotNull(fragment);
        ViewGroup cameraView = fragment.getView().findViewById(ViewIds.cameraView);
        cameraView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("camera"));
    }
}

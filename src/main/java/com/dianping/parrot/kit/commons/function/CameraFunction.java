/*
 * Toolbar entry that opens the camera screen. When the entry is selected, its default listener
 * shows a CameraFragment tagged "camera" on the host activity, and setListener can swap that
 * behaviour for another listener.
 */
package com.dianping.parrot.kit.commons.function;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.widget.fragment.CameraFragment;

import java.lang.ref.WeakReference;

public class CameraFunction extends AFunction {
    private IFunctionSelectedListener cameraFunction = new IFunctionSelectedListener() {
        @Override
        public void onFunctionSelected(IFunction iFunction, WeakReference<Activity> actRef) {
            // The activity is held weakly, so a destroyed activity yields null and the selection
            // is ignored; the host must be a FragmentActivity for the cast to succeed.
            Activity act = actRef.get();
            if (act != null) {
                new CameraFragment().show(((FragmentActivity) act).getSupportFragmentManager().beginTransaction(), "camera");
            }
        }
    };

    public CameraFunction() {
        super("拍照");
    }

    @Override
    public int getDefIconId() {
        return DrawableIds.cameraFunctionIcon;
    }

    @Override
    public IFunctionSelectedListener getListener() {
        return this.cameraFunction;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Replaces the default camera behaviour; getListener then returns the replacement.
     */
    @Override
    public void setListener(IFunctionSelectedListener listener) {
        this.cameraFunction = listener;
    }
}

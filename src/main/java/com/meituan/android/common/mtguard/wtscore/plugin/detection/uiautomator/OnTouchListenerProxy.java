/*
 * Wraps a view's existing touch listener. Each touch event is first passed to the native UI check
 * (Env.UI_CHECK), which logs the result and the elapsed milliseconds, and is then forwarded to the
 * wrapped listener.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.detection.uiautomator;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.mtguard.wtscore.plugin.detection.Env;
import com.meituan.android.common.mtguard.wtscore.plugin.detection.EnvCheck;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class OnTouchListenerProxy implements View.OnTouchListener {
    private View.OnTouchListener origin;

    private void check(MotionEvent motionEvent) {
        if (motionEvent != null) {
            long tempStart = System.currentTimeMillis();
            Object[] arr = null;
            arr = EnvCheck.checkEnvWithParams(Env.UI_CHECK, new Object[]{motionEvent});
            int result = 0;
            if (arr != null) {
                result = (int) arr[0];
            }
            MTGuardLog.debug(MTGuardLog.TAG, "检测结果：" + result + " use: " + (System.currentTimeMillis() - tempStart) + " ms");
        }
    }

    /**
     * A null argument is ignored, so a listener set earlier stays in place.
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        if (l != null) {
            this.origin = l;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != null && event != null) {
            check(event);
        }
        // With no wrapped listener this returns false, so the touch is not consumed and the view
        // handles it as usual.
        return origin != null && origin.onTouch(v, event);
    }
}

/*
 * Times taps on the main thread. On each ACTION_UP it dispatches a native begin with the event
 * time, then arranges for frameReportTask to dispatch the matching native end on a later frame.
 * Only one tap is tracked at a time: touchEventTime stays set until the report task clears it, and
 * taps in between are dropped. The report task is posted through a reflective call to
 * Choreographer's postCallback with its CALLBACK_LAST type. On API 31 and above, or once
 * reflection has failed, a frame callback instead posts a second one, so the report runs a frame
 * later.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.meituan.metrics.window.callback.TouchEventListener;
import com.meituan.metrics.window.callback.WindowCallbackManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * frame 机制计算tap responding
 */
class TouchFrameMonitor {
    private final Handler mainHandler;
    /**
     * -1 while no tap is being tracked; otherwise the uptime of the ACTION_UP being measured.
     */
    private long touchEventTime = -1;
    private int touchActivityId = -1;
    private Method postCallbackMethod;
    /**
     * -1 until CALLBACK_LAST has been read by reflection.
     */
    private int callbackLastToken = -1;
    /**
     * Passed as the postCallback token; toString gives it a fixed readable label.
     */
    private static final Object frameToken = new Object() {
        @Override
        public String toString() {
            return "FRAME_CALLBACK_TOKEN";
        }
    };
    /**
     * Once set, never cleared, so reflection is not tried again after a failure.
     */
    private boolean useFallback = false;

    TouchFrameMonitor() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends the native end with the original touch time as its id, then frees touchEventTime so
     * the next ACTION_UP is accepted.
     */
    private final Runnable frameReportTask = new Runnable() {
        @Override
        public void run() {
            if (touchEventTime > 0 && touchActivityId > 0) {
                // 发送native end
                RespondLaggyManager.getInstance().dispatchNativeEnd(touchActivityId, touchEventTime);
                touchEventTime = -1;
            }
        }
    };

    /**
     * MotionEvent event times use the uptimeMillis base, which matches the reporter's
     * SystemClock.uptimeMillis arithmetic.
     */
    private final TouchEventListener touchListener = new TouchEventListener() {
        @Override
        public void onTouchEvent(@Nullable Activity activity, MotionEvent event) {
            if (event == null) return;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTouchUp(activity, event.getEventTime());
            }
        }
    };

    // 请求下一帧
    private final Choreographer.FrameCallback frameRequestCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Posting from inside a frame callback defers the report to the following frame.
            Choreographer.getInstance().postFrameCallback(frameReportCallback);
        }
    };

    // 下一帧执行上报任务
    private final Choreographer.FrameCallback frameReportCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frameReportTask.run();
        }
    };

    private final Runnable postCallbackTask = new Runnable() {
        @Override
        public void run() {
            try {
                // 与handler.postAtFrontOfQueue效果类似，使得next frame上报任务先于其他任务在首帧执行。
                if (Build.VERSION.SDK_INT >= 31 || useFallback) {
                    Choreographer.getInstance().postFrameCallback(frameRequestCallback);
                    return;
                }

                // 反射 Choreographer#postCallback, 添加自己在首帧的任务
                if (postCallbackMethod == null) {
                    postCallbackMethod = Choreographer.getInstance()
                            .getClass()
                            .getDeclaredMethod("postCallback", int.class, Runnable.class, Object.class);
                    postCallbackMethod.setAccessible(true);
                }
                if (callbackLastToken < 0) {
                    Field callbackLastField = Choreographer.getInstance()
                            .getClass()
                            .getDeclaredField("CALLBACK_LAST");
                    callbackLastField.setAccessible(true);
                    callbackLastToken = (int) callbackLastField.get(Choreographer.getInstance());
                }
                postCallbackMethod.invoke(Choreographer.getInstance(), callbackLastToken, frameReportTask, frameToken);
            } catch (Exception e) {
                // 反射失败走之前的逻辑
                Choreographer.getInstance().postFrameCallback(frameRequestCallback);
                // Clearing the cached reflection state together with setting the fallback leaves
                // no half-initialised reflection path.
                useFallback = true;
                postCallbackMethod = null;
                callbackLastToken = -1;
                e.printStackTrace();
            }
        }
    };

    /**
     * The begin is dispatched before anything is scheduled, so the start is stored before the end
     * can arrive.
     */
    @UiThread
    private void onTouchUp(@Nullable Activity activity, long touchTime) {
        if (touchEventTime != -1) {
            // 之前的事件未处理完，跳过
            return;
        }
        if (activity == null) {
            return;
        }
        touchEventTime = touchTime;
        touchActivityId = activity.hashCode();

        // 首帧执行，next frame 给出时间差
        RespondLaggyManager.getInstance().dispatchNativeBegin(touchActivityId, touchTime);
        // Posting rather than running now defers scheduling until the current touch dispatch on
        // the main looper has finished.
        mainHandler.post(postCallbackTask);
    }

    /**
     * Called on each resume from RespondLaggyManager while a monitor exists.
     */
    public void register(Activity activity) {
        WindowCallbackManager.getInstance().addListener(activity, touchListener);
    }
}

/*
 * Delivers screen orientation changes from the device's orientation sensor to registered listeners
 * on the main thread. A single lazily created instance holds a weak set of listeners. Adding the
 * first listener enables the sensor listener, and removing the last one disables it. Raw angles
 * are mapped to one of four codes, and a message is posted only when the code changes.
 */
package com.dianping.imagemanager.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.Log;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrientationChangeMonitor {

    private static final String TAG = "OrientationChangeMonitor";

    /**
     * The set is weakly keyed, so a listener that is never removed drops out once collected. That
     * does not disable the sensor listener, which happens only in removeListener.
     */
    final Set<ScreenOrientationChangeListener> refListeners = Collections.newSetFromMap(new WeakHashMap<ScreenOrientationChangeListener, Boolean>());
    private Context applicationContext;
    private MyOrientationEventListener mOrientationListener;

    /**
     * INSTANCE is created on the first getInstance call, and class initialization makes that
     * creation thread safe.
     */
    private static class OrientationChangeMonitorInnerClass {
        static final OrientationChangeMonitor INSTANCE = new OrientationChangeMonitor();
    }

    private boolean isOrientationEventListenerEnabled = false;

    private OrientationChangeMonitor() {
        init();
    }

    public static OrientationChangeMonitor getInstance() {
        return OrientationChangeMonitorInnerClass.INSTANCE;
    }

    private AtomicBoolean isInited = new AtomicBoolean(false);

    // only initializes once
    public void init() {
        // This reads ImageManagerEnvironment.applicationContext, which must already be set when
        // getInstance is first called.
        if (!isInited.get()) {
            applicationContext = ImageManagerEnvironment.applicationContext;
            mOrientationListener = new MyOrientationEventListener(applicationContext, notifyHandler);

            isInited.set(true);
        }
    }

    public synchronized void addListener(ScreenOrientationChangeListener l) {
        if (l != null) {
            refListeners.add(l);
            if (!isOrientationEventListenerEnabled) {
                isOrientationEventListenerEnabled = true;
                mOrientationListener.enable();
            }
        }
        Log.d(TAG, "addListener, current size=" + refListeners.size());
    }

    public synchronized void removeListener(ScreenOrientationChangeListener l) {
        refListeners.remove(l);
        if (refListeners.size() == 0) {
            if (isOrientationEventListenerEnabled) {
                isOrientationEventListenerEnabled = false;
                mOrientationListener.disable();
            }
        }
        Log.d(TAG, "removeListener, current size=" + refListeners.size());
    }

    /**
     * Runs on the main thread through notifyHandler, with the orientation code carried in
     * msg.what.
     */
    synchronized void onOrientationChangedInternal(int orientation) {
        for (ScreenOrientationChangeListener listener : ImageManagerUtils.getSnapshot(refListeners)) {
            listener.onOrientationChanged(orientation);
        }
    }

    private final Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onOrientationChangedInternal(msg.what);
        }
    };

    private class MyOrientationEventListener extends OrientationEventListener {
        private Context mContext;
        private Handler mHandler;
        /**
         * Starts at code 5, so the first message is sent only once the angle enters another code's
         * window.
         */
        private int mCurrentOrientation = 5;

        public MyOrientationEventListener(Context context, Handler handler) {
            super(context);
            this.mContext = context;
            this.mHandler = handler;
        }

        @Override
        public void onOrientationChanged(int rotation) {
            try {
                //如果系统禁止了自动旋转
                if (Settings.System.getInt(this.mContext.getContentResolver(), "accelerometer_rotation") != 1) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                // If the setting is missing, the exception is printed and processing continues as
                // if rotation were allowed.
                ThrowableExtension.printStackTrace(e);
            }

            int targetOrientation = mCurrentOrientation;
            //每个方向允许10度以内的偏差
            if (mCurrentOrientation != 8 && rotation > 80 && rotation < 100) {
                targetOrientation = 8;
            } else if (mCurrentOrientation != 0 && rotation > 260 && rotation < 280) {
                targetOrientation = 0;
            } else if (mCurrentOrientation != 5 && ((rotation < 10 && rotation >= 0) || (rotation < 360 && rotation >= 350))) {
                targetOrientation = 5;
            } else if (mCurrentOrientation != 9 && rotation < 190 && rotation > 170) {
                targetOrientation = 9;
            }

            // Because a message is posted only on a change, listeners get each new code once.
            if (mCurrentOrientation != targetOrientation) {
                this.mCurrentOrientation = targetOrientation;
                mHandler.sendEmptyMessage(mCurrentOrientation);
            }
        }
    }

    public interface ScreenOrientationChangeListener {
        void onOrientationChanged(int newOrientation);
    }
}

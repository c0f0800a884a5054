/*
 * Runs a per-frame loop on the Android Choreographer while the app is in the foreground, recording
 * each frame time and passing it to the registered listeners. The singleton's constructor posts
 * its setup to the ThreadHelper thread, which takes that thread's Choreographer, marks the monitor
 * ready, copies the current foreground state and registers for foreground and background
 * callbacks. onForeground starts the loop, doFrame re-posts itself while both running and ready
 * are set, and onBackground clears running so the loop ends after the next frame.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.android.common.metricx.helpers.ThreadHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameMonitor implements Choreographer.FrameCallback, AppStateMonitor.ForegroundCallback, AppStateMonitor.BackgroundListener {
    private static volatile FrameMonitor instance;
    /**
     * Nanosecond time passed to the most recent doFrame, readable from any thread; it stays 0
     * until the first frame arrives.
     */
    private static volatile long lastFrameTime;
    private Choreographer choreographer;
    private boolean running;
    /**
     * False until the posted setup has run; before that choreographer is null, which is why
     * onForeground and doFrame check this flag before touching it.
     */
    private boolean ready;
    /**
     * Copy-on-write, so doFrame iterates a snapshot and listeners added or removed during dispatch
     * take effect from the next frame.
     */
    private List<FrameListener> listeners = new CopyOnWriteArrayList<>();

    private FrameMonitor() {
        ThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                choreographer = Choreographer.getInstance();
                ready = true;
                // Setup posts no frame callback of its own; even when running starts true here,
                // the loop only begins at the next onForeground.
                running = AppStateMonitor.getInstance().isForeground();
                AppStateMonitor.getInstance().registerCallback(FrameMonitor.this);
                AppStateMonitor.getInstance().register(FrameMonitor.this);
            }
        });
    }

    public static FrameMonitor getInstance() {
        if (instance == null) {
            synchronized (FrameMonitor.class) {
                if (instance == null) {
                    instance = new FrameMonitor();
                }
            }
        }
        return instance;
    }


    public static long getLastFrameTime() {
        return lastFrameTime;
    }


    @Override
    public void onForeground() {
        running = true;
        if (ready) {
            // Removing first means repeated foreground calls leave exactly one pending callback
            // rather than queuing a second one for the same frame.
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTime) {
        lastFrameTime = frameTime;
        for (FrameListener listener : listeners) {
            listener.doFrame(frameTime);
        }
        if (running && ready) {
            choreographer.postFrameCallback(this);
        }
    }

    public void addListener(FrameListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onBackground() {
        running = false;
    }

    public interface FrameListener {
        void doFrame(long frameTimeNanos);
    }
}

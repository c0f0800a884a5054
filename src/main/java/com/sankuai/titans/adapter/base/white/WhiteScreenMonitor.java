/*
 * Holds the shared context of one check: the weakly held activity, the environment, a lazily
 * fetched logger and a tag map that the states fill in and FinishState reports. Lifecycle calls
 * are forwarded to a StateMachine that is given this monitor and calls back into it for the
 * activity, environment, logger and tags.
 */
package com.sankuai.titans.adapter.base.white;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.state.StateMachine;
import com.sankuai.titans.protocol.utils.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WhiteScreenMonitor {

    private final WhiteScreenEnvironment environment;
    private final WeakReference<Activity> activityRef;
    private final StateMachine stateMachine;
    private WhiteScreenLogger logger;
    /**
     * ConcurrentHashMap because tags are written from the main thread and from the executor
     * thread; it also rejects null keys and values, which is why putTag guards against them.
     */
    private final Map<String, Object> tags = new ConcurrentHashMap<>();

    WhiteScreenMonitor(WeakReference<Activity> activityRef, WhiteScreenEnvironment environment) {
        this.activityRef = activityRef;
        this.environment = environment;
        stateMachine = new StateMachine(this);
    }

    public WhiteScreenLogger getLogger() {
        // Fetched from the environment on first use and cached afterwards.
        if (logger == null) {
            logger = environment.getLogger();
        }
        return logger;
    }


    public void putTag(String key, Object value) {
        // Null keys or values are dropped silently, so a null cancel reason or null result never
        // appears as a tag.
        if (key == null || value == null) {
            return;
        }
        tags.put(key, value);
        getLogger().info(WhiteScreenChecker.TAG, "set tag " + key + "=" + value);
    }

    public int getState() {
        return stateMachine.getStateCode();
    }

    public void stop() {
        stateMachine.stop();
    }

    public void pause() {
        stateMachine.pause();
    }

    public void resume() {
        stateMachine.resume();
    }

    public void start() {
        stateMachine.start();
    }

    public Activity getActivity() {
        Activity activity = activityRef.get();
        // Null once the activity has been collected or isActivityAlive rejects it; ScreenshotState
        // cancels on null.
        if (DeviceInfo.isActivityAlive(activity)) return activity;
        return null;
    }

    @NonNull
    public WhiteScreenEnvironment getEnvironment() {
        return environment;
    }

    public Map<String, Object> getTags() {
        // The live map, not a copy, so a report sees every tag written before it.
        return tags;
    }


    public void cancel(Boolean result, String reason) {
        stateMachine.cancel(result, reason);
    }
}

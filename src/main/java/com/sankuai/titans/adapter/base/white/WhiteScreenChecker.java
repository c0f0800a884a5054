/*
 * Public entry point for one white-screen check of an activity: it validates its arguments, builds
 * a WhiteScreenMonitor and forwards every call to it, so callers never touch the state machine
 * directly.
 */
package com.sankuai.titans.adapter.base.white;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class WhiteScreenChecker {

    /**
     * Shared log and report tag used by every class in the check.
     */
    public static final String TAG = "e";
    private final WhiteScreenMonitor checker;

    public WhiteScreenChecker(WeakReference<Activity> activityRef, WhiteScreenEnvironment environment) {
        // Both arguments are required; the activity is reached only through the weak reference.
        if (activityRef == null || environment == null) {
            throw new IllegalArgumentException("WhiteScreenChecker <init> arguments can not be null.");
        }
        checker = new WhiteScreenMonitor(activityRef, environment);
    }

    public void putTag(String key, Object value) {
        checker.putTag(key, value);
    }

    public void cancel(Boolean result, String reason) {
        // cancel only sets the machine's flag; the stop that follows advances it right away if it
        // is still waiting out its delay in the ongoing state.
        checker.cancel(result, reason);
        checker.stop();
    }

    /** Takes the screenshot now when the check is still waiting out its delay. */
    public void stop() {
        checker.stop();
    }

    public int getState() {
        // Returns one of the StateMachine codes 1 to 7; before start it reports 7, the finish
        // code.
        return checker.getState();
    }

    public void pause() {
        checker.pause();
    }

    public void resume() {
        checker.resume();
    }

    public void start() {
        checker.start();
    }
}

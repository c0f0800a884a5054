// Stand-in for React Native's GuardedRunnable: a task for one of the host's threads.
package com.facebook.react.bridge;

public abstract class GuardedRunnable implements Runnable {
    public GuardedRunnable(ReactContext reactContext) {
    }

    @Override
    public final void run() {
        runGuarded();
    }

    public abstract void runGuarded();
}

/*
 * Synchronous task with no declared dependencies that runs when the main thread is idle; isAsync
 * is final, so subclasses cannot make it asynchronous.
 */
package com.meituan.android.aurora;

import java.util.List;

public abstract class DefaultAuroraTask extends AuroraTask {


    public DefaultAuroraTask(String taskId) {
        super(taskId);
    }

    @Override
    public List<String> getDependencies() {
        return null;
    }

    @Override
    public boolean runWhenIdle() {
        return true;
    }

    @Override
    public final boolean isAsync() {
        return false;
    }
}

/*
 * Callbacks AuroraTask fires in debug mode as a task starts, runs and finishes.
 */
package com.meituan.android.aurora;

interface TaskListener {
    void onTaskStart(AuroraTask task);

    void onTaskFinish(AuroraTask task);

    void onTaskRun(AuroraTask task);
}

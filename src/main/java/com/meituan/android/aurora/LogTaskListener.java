/*
 * Prints start and finish lines to standard output with the AuroraLogger>>> prefix, only in debug
 * mode. The finish line reads costTime, offset and threadName from the task's current run.
 * onTaskRun prints nothing.
 */
package com.meituan.android.aurora;

class LogTaskListener implements TaskListener {

    public LogTaskListener() {
    }

    @Override
    public void onTaskStart(AuroraTask task) {
        if (TaskDispatcher.isDebug()) {
            String msg = "**** [Start ] taskName = " + task.getTaskId();
            System.out.println("AuroraLogger>>>" + msg);
        }
    }

    @Override
    public void onTaskFinish(AuroraTask task) {
        if (TaskDispatcher.isDebug()) {

            String msg = "---- [Finish] taskName = " + task.getTaskId() + ", costTime = "
                    + task.getCostTime() + ", offset = " + task.getOffset() + ", threadName = " + task.getThreadName();

            System.out.println("AuroraLogger>>>" + msg);
        }
    }

    @Override
    public void onTaskRun(AuroraTask task) {
    }
}

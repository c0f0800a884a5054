/*
 * Holds a task name and, when run, passes it to TaskThreadNames.INSTANCE.record; create is the
 * only way to build one.
 */
package com.meituan.android.aurora;

/**
 * 将任务名交给 TaskThreadNames 处理
 */
final class TaskNameRunnable implements Runnable {
    private final String taskName;

    private TaskNameRunnable(String taskName) {
        this.taskName = taskName;
    }

    public static Runnable create(String taskName) {
        return new TaskNameRunnable(taskName);
    }

    @Override
    public void run() {
        TaskThreadNames.INSTANCE.record(taskName);
    }
}

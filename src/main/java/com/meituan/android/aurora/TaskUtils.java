/*
 * Static helpers for the dispatcher: a main-thread assertion, the ordering used to sort tasks, and
 * a check for whether the message queue is idle.
 */
package com.meituan.android.aurora;

import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;

class TaskUtils {

    public static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("AuroraAnchorsManager#start should be invoke on MainThread!");
        }
    }


    /**
     * 任务排序规则：
     * 1，优先级高的任务排在前面。
     * 2，优先级相同时，启动时间早的任务排在前面。
     *
     * @param taskA 任务 A
     * @param taskB 任务 B
     * @return 负数表示任务 A 排在任务 B 之前，正数表示之后，0 表示相同
     */
    public static int compareTasks(@NonNull AuroraTask taskA, @NonNull AuroraTask taskB) {
        // 优先级更高的先执行
        if (taskA.getPriority() < taskB.getPriority()) {
            // A larger priority value sorts first. Example: priorities 3 and 5 give 1 here, so B
            // comes before A.
            return 1;
        } else if (taskA.getPriority() > taskB.getPriority()) {
            return -1;
        }

        // 在优先级相同时，最先启动的任务先执行
        if (taskA.getStartTime() < taskB.getStartTime()) {
            // At equal priority, start times 100 and 200 give -1, so the earlier task sorts first.
            return -1;
        } else if (taskA.getStartTime() > taskB.getStartTime()) {
            return 1;
        }
        return 0;
    }

    public static boolean isMainQueueIdle() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Looper.myQueue is the calling thread's queue, so this check is meant to be called on
            // the main thread.
            return Looper.myQueue().isIdle();
        }
        // Below API 23, the queue counts as idle only when sendEmptyMessage on the main handler
        // returns false.
        return !TaskDispatcher.getMainHandler().sendEmptyMessage(0);
    }
}

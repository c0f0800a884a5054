/*
 * Holds tasks in a static queue and runs them from a main-looper IdleHandler, one at a time,
 * stopping as soon as the main queue stops being idle.
 */
package com.meituan.android.aurora;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 次级页面
 */
class SecondaryController {

    private static Queue<AuroraTask> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * 注册 MessageQueue IdleHandler
     * 空闲时机执行将 pengdingTasks 执行
     */
    static void registerIdleHandler() {

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Tasks run in insertion order. Each one is removed after it runs, so a later idle
                // pass resumes with the next task.
                for (Iterator<AuroraTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
                    AuroraTask pengdingTask = iterator.next();

                    if (pengdingTask != null) {
                        if (TaskDispatcher.isDebug()) {
                            System.out.println("AuroraLogger>>>【AuroraSecondaryController.addIdleHandler】---------> idle execute task = " + pengdingTask);
                        }
                        executeTask(pengdingTask);
                    }
                    iterator.remove();
                    if (!TaskUtils.isMainQueueIdle()) {
                        // Returning true keeps the IdleHandler registered for the next idle moment
                        // while tasks remain; returning false unregisters it.
                        return iterator.hasNext();
                    }
                }

                return !pendingTasks.isEmpty();
            }
        });
    }

    private static void executeTask(AuroraTask pengdingTask) {
        if (pengdingTask.isAsync()) {
            // Async tasks go to the dispatcher's executor; all others run inline on the idle
            // thread.
            TaskDispatcher.getExecutor().execute(pengdingTask);
        } else {
            pengdingTask.run();
        }
    }


    /**
     * 添加任务
     *
     * @param task 待执行的任务
     */
    static void addTask(AuroraTask task) {
        if (task == null) {
            return;
        }

        // These tasks run without dependency tracking, so in debug mode a task that declares
        // dependencies is rejected.
        if (TaskDispatcher.isDebug() && task.getDependencies() != null && !task.getDependencies().isEmpty()) {
            throw new RuntimeException("次级页面启动时机不支持任务依赖，请检查【" + task.getTaskId() + "】的依赖关系。");
        }

        // The contains check means a task already waiting in the queue is not queued twice.
        if (!pendingTasks.contains(task)) {
            pendingTasks.offer(task);
        }
    }

}

/*
 * Keeps a priority-ordered queue of waiting tasks and a list of running ones, and starts a task
 * only when none is running, unless a subclass changes canStartNext. enqueue rejects a task whose
 * name matches a waiting or running one, otherwise stamps and queues it and tries to dispatch.
 * Finishing or failing a task removes it from the running list and dispatches the next. Subclasses
 * supply scheduleDelayed and may move runTask onto another thread.
 */
package com.meituan.android.mrn.utils.worker;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queues and runs {@link Task}s.
 */
public abstract class TaskQueue {

    @GuardedBy("mWaitingTasks")
    protected final PriorityQueue<Task> queue = new PriorityQueue<>();

    /**
     * Copy-on-write list so findTask can iterate it while other threads add or remove tasks.
     */
    protected final List<Task> running = new CopyOnWriteArrayList<>();

    /**
     * If paused, no task can be dispatched.
     */
    protected boolean paused = false;

    /**
     * Can start the next task?
     *
     * @return Can.
     */
    protected boolean canStartNext() {
        return !paused && running.isEmpty();
    }

    protected void runTask(final Task task) {
        task.execute(new TaskCallback() {
            @Override
            public void onError(Throwable throwable) {
                failTask(task, throwable);
            }

            @Override
            public void onSuccess() {
                finishTask(task);
            }
        });
    }

    /**
     * Get current time.
     *
     * @return Current time.
     */
    protected long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Running tasks are searched before waiting ones; a null name matches nothing.
     */
    public Task findTask(String taskName) {
        if (taskName == null) {
            return null;
        }
        //Search running tasks.
        for (Task task : running) {
            if (taskName.equals(task.getName())) {
                return task;
            }
        }
        synchronized (queue) {
            //Search waiting tasks.
            Iterator<Task> it = queue.iterator();
            Task task;
            while (it.hasNext()) {
                task = it.next();
                if (taskName.equals(task.getName())) {
                    return task;
                }
            }
        }
        return null;
    }

    public abstract void scheduleDelayed(@NonNull Task task, long delay);

    /**
     * After a task is enqueued.
     *
     * @param task Task.
     */
    protected void onEnqueued(Task task) {
        dispatchNext();
    }

    /**
     * Called when got a duplicated task in queue.
     *
     * @param task        Task.
     * @param currentTask Current task.
     */
    protected void handleDuplicate(Task task, Task currentTask) {
        // The incoming task is marked failed and never queued, after it gets to react to the
        // existing task through onDuplicate.
        task.onDuplicate(currentTask);
        task.setState(TaskState.FAILED);
    }

    protected void finishTask(Task task) {
        task.setState(TaskState.FINISHED);
        running.remove(task);
        dispatchNext();
    }

    protected void failTask(Task task, Throwable throwable) {
        task.setState(TaskState.FAILED);
        running.remove(task);
        // The throwable is rethrown to whoever ran the task, and the finally block still
        // dispatches the next task so the queue does not stall.
        try {
            task.rethrow(throwable);
        } finally {
            dispatchNext();
        }
    }

    /**
     * Enqueue a task.
     *
     * @param task Tasks to run.
     */
    public synchronized void enqueue(@NonNull final Task task) {
        String taskName = task.getName();

        //Check for duplicate tasks.
        Task currentTask = findTask(taskName);
        if (currentTask != null) {
            handleDuplicate(task, currentTask);
            return;
        }

        // The enqueue time breaks priority ties in compareTo, so tasks of equal priority run in
        // arrival order.
        task.setScheduledTime(currentTime());

        task.setState(TaskState.IN_QUEUE);

        synchronized (queue) {
            queue.offer(task);
        }

        onEnqueued(task);
    }

    protected Task pollTask() {
        synchronized (queue) {
            return queue.poll();
        }
    }

    /**
     * Dispatch the next task.
     */
    protected void dispatchNext() {
        Task task;
        // Checking, polling and moving the task to running happen under one lock so two callers
        // cannot start tasks at once; runTask runs outside the lock so a long task does not hold
        // it.
        synchronized (this) {
            if (!canStartNext()) {
                return;
            }
            task = pollTask();
            if (task == null) {
                return;
            }
            if (task.getState() == TaskState.EXECUTING) {
                throw new IllegalStateException(String.format("The task %s is already executed.", task));
            }
            task.setState(TaskState.EXECUTING);
            running.add(task);
        }
        runTask(task);
    }
}

/*
 * Named, prioritised unit of work that a task queue orders, runs and tracks through its state;
 * execute wraps doWork and reports the outcome through a callback.
 */
package com.meituan.android.mrn.utils.worker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class Task implements Comparable<Task> {

    private final String name;

    private long scheduledTime;

    private int priority;

    private TaskState state;

    public Task(@NonNull String name) {
        this(name, 0);
    }

    public Task(@NonNull String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public int compareTo(Task another) {
        // Higher priority sorts first, and ties go to the earlier scheduled time. Example:
        // priorities 5 and 2 give 2 - 5 = -3, so the priority-5 task comes first.
        int cp = another.getPriority() - getPriority();
        return (cp != 0) ? cp : (int) (scheduledTime - another.scheduledTime);
    }

    protected abstract void doWork();

    protected void execute(TaskCallback callback) {
        // Any throwable from doWork goes to onError instead of onSuccess.
        try {
            doWork();
            callback.onSuccess();
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public TaskState getState() {
        return state;
    }

    protected void onDuplicate(Task duplicatedTask) {
    }

    public void setScheduledTime(long time) {
        this.scheduledTime = time;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    protected void rethrow(Throwable throwable) {
        // Runtime exceptions pass through unchanged; checked throwables are wrapped so they can be
        // thrown without a declaration.
        throw (throwable instanceof RuntimeException) ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    @Override
    public String toString() {
        return name;
    }
}

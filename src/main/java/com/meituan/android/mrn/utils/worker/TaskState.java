package com.meituan.android.mrn.utils.worker;

/** Where a task stands in its queue. */
public enum TaskState {
    IN_QUEUE,
    EXECUTING,
    FINISHED,
    FAILED
}

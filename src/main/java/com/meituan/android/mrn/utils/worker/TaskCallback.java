package com.meituan.android.mrn.utils.worker;

/** Told once how a task's run ended. */
public interface TaskCallback {
    void onSuccess();

    void onError(Throwable throwable);
}

/*
 * Contract every task implements: init work with the application, dependency ids, and flags for
 * idle and asynchronous execution.
 */
package com.meituan.android.aurora;

import android.app.Application;

import java.util.List;

interface InitializableTask {

    void init(Application application);

    List<String> getDependencies();

    /**
     * 是否在主线程 idle（空闲后）执行
     */
    boolean runWhenIdle();


    /**
     * 是否异步执行
     */
    boolean isAsync();
}

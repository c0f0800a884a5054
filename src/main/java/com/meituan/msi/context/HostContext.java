package com.meituan.msi.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 宿主上下文，提供Context、Activity、页面启动及生命周期状态
 */

public interface HostContext {
    /**
     * 获取宿主Context
     *
     * @return 宿主Context
     */
    Context getContext();

    /**
     * 启动页面并通过回调返回结果
     *
     * @param requestCode    页面requestCode
     * @param intent         页面
     * @param resultCallback 回调
     */
    void startActivityForResult(int requestCode, Intent intent, ResultCallback resultCallback);

    /**
     * 关联的Activity
     *
     * @return 关联的Activity
     */
    Activity getActivity();

    /**
     * 关联页面的生命周期状态
     *
     * @return 生命周期状态
     */
    android.arch.lifecycle.Lifecycle.Event getLifecycleState();
}

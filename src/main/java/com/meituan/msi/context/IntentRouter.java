/*
 * Rewrites an API's Intent for a target container, and reports whether routing to that container
 * is possible.
 */
package com.meituan.msi.context;

import android.content.Intent;

import com.meituan.msi.bean.ApiException;

public interface IntentRouter {

    /**
     * 根据Api目标，改写intent
     */
    Intent routeIntent(String api, Intent intent, String targetContainer) throws ApiException;

    /**
     * 是否可以路由到目标容器
     */
    boolean canRoute(String api, String targetContainer);
}

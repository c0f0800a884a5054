/*
 * Fallback IntentRouter that never reroutes: the Intent comes back unchanged, and routing to any
 * container is refused.
 */
package com.meituan.msi.defaultcontext;

import android.content.Intent;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.context.IntentRouter;

public class DefaultIntentRouter implements IntentRouter {
    /**
     * 根据Api目标，改写intent；默认原样返回
     *
     * @param api             api名称
     * @param intent          待改写的intent
     * @param targetContainer 目标容器
     */
    @Override
    public Intent routeIntent(String api, Intent intent, String targetContainer) throws ApiException {
        return intent;
    }

    /**
     * 是否可以路由到目标容器
     */
    @Override
    public boolean canRoute(String api, String targetContainer) {
        // Returning false means callers see every container as unreachable through this router.
        return false;
    }
}

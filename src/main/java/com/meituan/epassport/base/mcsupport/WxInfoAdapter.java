/*
 * Implements LoginByWxArgs and keeps a lifecycle observer for the WeChat login service. Once the
 * observer is registered with a host Lifecycle, the host's ON_DESTROY event reaches the service's
 * onDestroy.
 */
package com.meituan.epassport.base.mcsupport;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxArgs;
import com.meituan.epassport.base.thirdparty.loginbywx.LoginByWxService;

public class WxInfoAdapter implements LoginByWxArgs {

    private LoginByWxService wxLoginService;

    // Forwards the host's destroy event to the WeChat login service
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            wxLoginService.onDestroy();
        }
    };
}

/*
 * In debug builds, each request URL is replaced with the one TestEnvSwitcher returns; in other
 * builds, requests pass through untouched.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.switchtestenv.TestEnvSwitcher;

public class TestEnvInterceptor implements Interceptor2 {

    public TestEnvInterceptor() {
        // The switcher is initialised once, at construction, before any debug request asks it for
        // a URL.
        if (NetConfigHolder.isDebug()) {
            TestEnvSwitcher.init(NetConfigHolder.getApplication());
        }
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        if (NetConfigHolder.isDebug()) {
            String url = request.url();
            String switchUrl = TestEnvSwitcher.switchUrl(NetConfigHolder.getApplication(), url);
            // An empty result keeps the original URL.
            if (!TextUtils.isEmpty(switchUrl)) {
                request = request.newBuilder().url(switchUrl).build();
            }
        }
        return chain.proceed(request);
    }
}

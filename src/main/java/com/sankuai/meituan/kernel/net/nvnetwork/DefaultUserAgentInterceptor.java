/*
 * Adds the app's User-Agent header to each request, fetching the value once from NetAppInfo and
 * reusing it afterwards.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;

public class DefaultUserAgentInterceptor implements Interceptor2 {
    private String userAgent = null;

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        // While the cached value is null or empty the lookup is retried on every request, so a
        // value that becomes available later is still picked up.
        if (TextUtils.isEmpty(this.userAgent)) {
            this.userAgent = com.sankuai.meituan.kernel.net.base.NetAppInfo.getUserAgent();
        }

        if (!TextUtils.isEmpty(this.userAgent)) {
            request = request.newBuilder()
                    .addHeaders("User-Agent", this.userAgent)
                    .build();
        }

        return chain.proceed(request);
    }
}

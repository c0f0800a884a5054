/*
 * Adds a uuid query parameter to request URLs that lack one, filling it from the request context's
 * device id.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.retrofit2.HttpUrl;

public class UuidInterceptor implements Interceptor2 {

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        // A URL that already names uuid, even with an empty value, is left unchanged.
        if (!httpUrl.queryParameterNames().contains("uuid") && TextUtils.isEmpty(httpUrl.queryParameter("uuid"))) {
            String uuid = null;
            if (NetConfigHolder.getRequestContext() != null) {
                uuid = NetConfigHolder.getRequestContext().getDeviceId();
            }
            // Without a request context or device id the parameter is still added with an empty
            // value, so a?x=1 becomes a?x=1&uuid=.
            if (uuid == null) {
                uuid = "";
            }
            String url = httpUrl.newBuilder().addQueryParameter("uuid", uuid).build().toString();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}

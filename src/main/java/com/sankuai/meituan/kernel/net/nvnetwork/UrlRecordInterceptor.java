/*
 * Records each request URL through NetReportUtils, then passes the unchanged request down the
 * chain.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.sankuai.meituan.kernel.net.utils.NetReportUtils;

public class UrlRecordInterceptor implements Interceptor2 {

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        // Recording happens before proceed, so the URL is recorded even if the request then fails.
        NetReportUtils.recordUrl(request.url());
        return chain.proceed(request);
    }
}

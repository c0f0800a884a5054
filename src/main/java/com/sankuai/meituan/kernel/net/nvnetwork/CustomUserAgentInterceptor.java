/*
 * Applies a stored lab setting to traffic, using the lab id and key inherited from NetLabStorage.
 * When the setting is valid, the expected id adds the key as the User-Agent request header. Any
 * other valid id leaves the request unchanged and overwrites the response status code with the
 * key. With no valid setting, the request passes through untouched.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.sankuai.meituan.kernel.net.base.NetLabStorage;

public class CustomUserAgentInterceptor extends NetLabStorage implements Interceptor2 {

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        final int labId = getLabId();
        final String labKey = getLabKey();
        if (isValid(labId, labKey)) {
            if (isExpectedCode(labId)) {
                request = request.newBuilder()
                        .addHeaders("User-Agent", labKey)
                        .build();
            } else {
                return chain.proceed(request).map(
                        new rx.functions.Func1<NetworkResponse, NetworkResponse>() {
                            @Override
                            public NetworkResponse call(NetworkResponse response) {
                                // The key is parsed as a decimal integer, so a key of "503" gives
                                // status 503.
                                return response.toBuilder()
                                        .statusCode(Integer.valueOf(labKey)) // 模拟状态码
                                        .build();
                            }
                        });
            }
        }

        return chain.proceed(request);
    }

}

package com.meituan.epassport.base.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.epassport.base.network.HostConfig;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Sends each gateway request to the scheme and host of HostConfig (set by setEnv or
 * setLaneEnv), keeping its path and query. A host given as "name:port" also sets the port.
 */
public class HostSchemeInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HostConfig config = HostConfig.INSTANCE;
        if (TextUtils.isEmpty(config.getHost())) {
            return chain.proceed(request);
        }
        String url = Uri.parse(request.url()).buildUpon()
                .scheme(config.getScheme())
                .encodedAuthority(config.getHost())
                .build()
                .toString();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}

package com.meituan.epassport.base.network.interceptor;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportConfig;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Tells the gateway who calls: the app, the device and, once signed in, the session token.
 */
public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        EPassportConfig config = EPassportHolder.INSTANCE.getConfig();
        if (config != null) {
            builder.header("appId", String.valueOf(config.getAppId()));
            builder.header("uuid", String.valueOf(config.getUUID()));
            builder.header("language", String.valueOf(config.getLanguage()));
        }
        String token = AuthDataStore.getAccessTokenValue();
        if (!TextUtils.isEmpty(token)) {
            builder.header("accessToken", token);
        }
        return chain.proceed(builder.build());
    }
}

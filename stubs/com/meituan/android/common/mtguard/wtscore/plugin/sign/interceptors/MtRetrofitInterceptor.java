// Stand-in for the guard SDK's Retrofit signing step (its interceptors did not come with the
// sources): signs each request through the guard's own AddSigUtils and sends it on.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.AddSigUtils;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class MtRetrofitInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> original = new HashMap<>();
        for (Header h : request.headers()) {
            original.put(h.getName(), h.getValue());
        }
        RequestBody body = request.body();
        String contentType = body == null ? request.header("Content-Type") : body.contentType();
        String ua = request.header("User-Agent");
        Map<String, String> added = new HashMap<>();
        URI uri;
        try {
            uri = URI.create(request.url());
        } catch (IllegalArgumentException e) {
            return chain.proceed(request);
        }
        URI signed;
        if ("GET".equalsIgnoreCase(request.method()) || body == null) {
            signed = AddSigUtils.get(uri, ua, contentType, added);
        } else {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            body.writeTo(content);
            signed = "POST".equalsIgnoreCase(request.method())
                    ? AddSigUtils.post(uri, content.toByteArray(), ua, contentType, added, original)
                    : AddSigUtils.other(uri, content.toByteArray(), ua, contentType, added, request.method(), original);
        }
        Request.Builder builder = request.newBuilder();
        if (signed != null) {
            builder.url(signed.toString());
        }
        for (Map.Entry<String, String> e : added.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }
}

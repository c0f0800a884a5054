// Stand-in for the guard SDK's signing step of OkHttp 3 (its interceptors did not come with the
// sources): signs each request through the guard's own AddSigUtils and sends it on.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.AddSigUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class Ok3CandyInterceptor implements Interceptor {

    public Ok3CandyInterceptor() {
    }

    public Ok3CandyInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> original = new HashMap<>();
        for (String name : request.headers().names()) {
            original.put(name, request.header(name));
        }
        RequestBody body = request.body();
        String contentType = body != null && body.contentType() != null
                ? body.contentType().toString() : request.header("Content-Type");
        String ua = request.header("User-Agent");
        Map<String, String> added = new HashMap<>();
        URI uri = request.url().uri();
        URI signed;
        if (body == null) {
            signed = AddSigUtils.get(uri, ua, contentType, added);
        } else {
            Buffer content = new Buffer();
            body.writeTo(content);
            signed = AddSigUtils.other(uri, content.readByteArray(), ua, contentType, added, request.method(), original);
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

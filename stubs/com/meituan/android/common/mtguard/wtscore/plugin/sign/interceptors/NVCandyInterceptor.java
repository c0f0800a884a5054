// Stand-in for the guard SDK's signing step of the NV network (its interceptors did not come with
// the sources): signs each request through the guard's own AddSigUtils and sends it on.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.AddSigUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class NVCandyInterceptor implements Interceptor2 {

    public NVCandyInterceptor(Context context) {
    }

    @Override
    public Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        Map<String, String> original = request.headers() == null ? new HashMap<String, String>() : request.headers();
        String ua = original.get("User-Agent");
        String contentType = original.get("Content-Type");
        Map<String, String> added = new HashMap<>();
        Request.Builder builder = request.newBuilder();
        URI signed;
        try {
            URI uri = URI.create(request.url());
            if (request.input() == null || "GET".equalsIgnoreCase(request.method())) {
                signed = AddSigUtils.get(uri, ua, contentType, added);
            } else {
                byte[] body = readAll(request.input());
                builder.input(new ByteArrayInputStream(body));
                signed = AddSigUtils.other(uri, body, ua, contentType, added, request.method(), original);
            }
        } catch (IllegalArgumentException | IOException e) {
            return chain.proceed(request);
        }
        if (signed != null) {
            builder.url(signed.toString());
        }
        for (Map.Entry<String, String> e : added.entrySet()) {
            builder.addHeaders(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

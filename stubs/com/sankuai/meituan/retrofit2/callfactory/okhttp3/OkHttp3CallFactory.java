// Stand-in for the maker's Retrofit fork (its core did not come with the sources): sends the
// fork's requests with Square's OkHttp 3.
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class OkHttp3CallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    private OkHttp3CallFactory(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttp3CallFactory create(OkHttpClient client) {
        return new OkHttp3CallFactory(client);
    }

    @Override
    public RawCall get(final Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header h : request.headers()) {
            builder.addHeader(h.getName(), h.getValue());
        }
        okhttp3.RequestBody body = null;
        if (request.body() != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                request.body().writeTo(out);
                String type = request.body().contentType();
                body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if ("POST".equals(request.method())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        final okhttp3.Call call = client.newCall(builder.method(request.method(), body).build());
        return new RawCall() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                final okhttp3.Response response = call.execute();
                MediaType type = response.body() == null ? null : response.body().contentType();
                final ResponseBody responseBody = ResponseBody.create(type == null ? null : type.toString(),
                        response.body() == null ? new byte[0] : response.body().bytes());
                final List<Header> headers = new ArrayList<Header>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                }
                return new RawResponse() {
                    @Override
                    public ResponseBody body() {
                        return responseBody;
                    }

                    @Override
                    public int code() {
                        return response.code();
                    }

                    @Override
                    public String reason() {
                        return response.message();
                    }

                    @Override
                    public String url() {
                        return response.request().url().toString();
                    }

                    @Override
                    public List<Header> headers() {
                        return headers;
                    }
                };
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}

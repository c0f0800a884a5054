// Stand-in for the maker's Retrofit fork (its core did not come with the sources): sends the
// fork's requests with Square's OkHttp 2.
package com.sankuai.meituan.retrofit2.callfactory.okhttp;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OkHttpCallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    private OkHttpCallFactory(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        return new OkHttpCallFactory(client);
    }

    @Override
    public RawCall get(final Request request) {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.url());
        for (Header h : request.headers()) {
            builder.addHeader(h.getName(), h.getValue());
        }
        com.squareup.okhttp.RequestBody body = null;
        try {
            if (request.body() != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                request.body().writeTo(out);
                String type = request.body().contentType();
                body = com.squareup.okhttp.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
            } else if ("POST".equals(request.method())) {
                body = com.squareup.okhttp.RequestBody.create(null, new byte[0]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final com.squareup.okhttp.Call call = client.newCall(builder.method(request.method(), body).build());
        return new RawCall() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                final com.squareup.okhttp.Response response = call.execute();
                MediaType type = response.body().contentType();
                final ResponseBody responseBody = ResponseBody.create(type == null ? null : type.toString(),
                        response.body().bytes());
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
                        return response.request().urlString();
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

// Stand-in for the maker's Retrofit fork (its core did not come with the sources): sends the
// fork's requests through the app's NV network client, so they take its interceptors and its
// mock redirect.
package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NvNetworkCallFactory implements RawCall.Factory {
    private final NVDefaultNetworkService service;

    private NvNetworkCallFactory(NVDefaultNetworkService service) {
        this.service = service;
    }

    public static NvNetworkCallFactory create(NVDefaultNetworkService service) {
        return new NvNetworkCallFactory(service);
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                        .url(request.url()).method(request.method());
                for (Header h : request.headers()) {
                    builder.addHeaders(h.getName(), h.getValue());
                }
                if (request.body() != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.body().writeTo(out);
                    if (request.body().contentType() != null) {
                        builder.addHeaders("Content-Type", request.body().contentType());
                    }
                    builder.input(new ByteArrayInputStream(out.toByteArray()));
                }
                final Response response = service.execSync(builder.build());
                if (response.statusCode() < 0) {
                    throw new IOException(String.valueOf(response.error()));
                }
                final List<Header> headers = new ArrayList<Header>();
                String contentType = null;
                if (response.headers() != null) {
                    for (Map.Entry<String, String> e : response.headers().entrySet()) {
                        headers.add(new Header(e.getKey(), e.getValue()));
                        if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                            contentType = e.getValue();
                        }
                    }
                }
                final ResponseBody body = ResponseBody.create(contentType,
                        response.result() == null ? new byte[0] : response.result());
                return new RawResponse() {
                    @Override
                    public ResponseBody body() {
                        return body;
                    }

                    @Override
                    public int code() {
                        return response.statusCode();
                    }

                    @Override
                    public String reason() {
                        return "";
                    }

                    @Override
                    public String url() {
                        return request.url();
                    }

                    @Override
                    public List<Header> headers() {
                        return headers;
                    }
                };
            }

            @Override
            public void cancel() {
            }
        };
    }
}

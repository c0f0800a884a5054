// Stand-in for the maker's Retrofit fork (its core did not come with the sources): the answer to a call: status, headers and the converted body (or the error body).
package com.sankuai.meituan.retrofit2;

import java.util.List;

public final class Response<T> {
    private final int code;
    private final String message;
    private final String url;
    private final List<Header> headers;
    private final T body;
    private final ResponseBody errorBody;

    Response(int code, String message, String url, List<Header> headers, T body, ResponseBody errorBody) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String url() {
        return url;
    }

    public List<Header> headers() {
        return headers;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }
}

// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a call answered with a non-2xx status.
package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

public class HttpException extends RuntimeException {
    private final int code;
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.response = response;
    }

    public int code() {
        return code;
    }

    public String message() {
        return getMessage();
    }

    public Response<?> response() {
        return response;
    }
}

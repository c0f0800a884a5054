package com.dianping.nvnetwork;

/**
 * A blocking interceptor of the NV network client; it passes the request on through
 * {@link Chain#proceed}, possibly rewritten.
 */
public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
        Request request();

        Response proceed(Request request);
    }
}

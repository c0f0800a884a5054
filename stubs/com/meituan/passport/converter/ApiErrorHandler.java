// Stand-in for the passport SDK's error callback (its core did not come with the sources): told of
// a failed call; answers whether it dealt with it.
package com.meituan.passport.converter;

import com.meituan.passport.exception.ApiException;

public interface ApiErrorHandler {
    /** fromServer: the server answered the error (else the call failed before an answer came). */
    boolean handleError(ApiException exception, boolean fromServer);
}

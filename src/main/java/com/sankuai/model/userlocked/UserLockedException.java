/*
 * HTTP-style error for lock codes; code that catches HttpResponseException also catches this.
 */
package com.sankuai.model.userlocked;

import org.apache.http.client.HttpResponseException;

public class UserLockedException extends HttpResponseException {
    public UserLockedException(int statusCode, String s) {
        super(statusCode, s);
    }
}

/*
 * Declares login results: a success response, an issued TGC with its duration and token, or an
 * error.
 */
package com.meituan.ssologin;

import com.meituan.ssologin.entity.response.TgcLoginResponse;

public interface LoginCallback {
    void onLoginSuccess(TgcLoginResponse response);

    void onTgcIssued(String tgc, long tgcDuration, String token);

    void onError(int errorCode, String errorMessage);
}

package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Outcome of a verification started by YodaConfirm: the response code to send with the retried
 * request, a cancel, or an error.
 */
public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}

/*
 * Callback for one verification started by YodaInterceptor, holding the original request, callback
 * and challenge response. Cancel and error fail the request with the stored challenge response. A
 * successful verification posts a YodaRetryRunnable on the interceptor's main handler to run after
 * 1000 ms. Each outcome then removes this listener's entry from the interceptor's map by request
 * code.
 */
package com.meituan.android.risk.mapi.interceptors;

import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.meituan.android.yoda.YodaResponseListener;

class YodaListenerImpl implements YodaResponseListener {
    final ApiRequest2 request;
    final MApiRequest mapiRequest;
    final MApiCallback callback;
    final MApiResponse response;
    final YodaInterceptor interceptor;

    YodaListenerImpl(YodaInterceptor interceptor, ApiRequest2 request, MApiRequest mapiRequest, MApiCallback callback, MApiResponse response) {
        this.interceptor = interceptor;
        this.request = request;
        this.mapiRequest = mapiRequest;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onCancel(String requestCode) {
        if (callback != null) {
            // The failure carries the challenge response that started verification, not a new
            // response.
            this.callback.onRequestFailed(this.mapiRequest, this.response);
        }

        if (interceptor.yodaListeners != null) {
            interceptor.yodaListeners.remove(requestCode);
        }
    }

    @Override
    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        if (callback != null) {
            this.callback.onRequestFailed(this.mapiRequest, this.response);
        }

        if (interceptor.yodaListeners != null) {
            interceptor.yodaListeners.remove(requestCode);
        }
    }

    @Override
    public void onYodaResponse(String requestCode, String responseBody) {
        if (interceptor.mainHandler != null) {
            // The retry runs on the main looper one second after verification succeeds. The
            // response body passed in is not used for it.
            interceptor.mainHandler.postDelayed(new YodaRetryRunnable(this), 1000L);
        }

        if (interceptor.yodaListeners != null) {
            interceptor.yodaListeners.remove(requestCode);
        }
    }
}

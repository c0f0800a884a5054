/*
 * When run, this re-executes the original request through its ApiRequest2 with the same
 * MApiRequest and callback, and does nothing if there is no ApiRequest2.
 */
package com.meituan.android.risk.mapi.interceptors;

class YodaRetryRunnable implements Runnable {
    final YodaListenerImpl listener;

    YodaRetryRunnable(YodaListenerImpl impl) {
        this.listener = impl;
    }


    @Override
    public void run() {
        if (this.listener.request != null) {
            this.listener.request.exec(this.listener.mapiRequest, this.listener.callback);
        }
    }

}

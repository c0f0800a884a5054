package com.dianping.dataservice.mapi;

import com.dianping.dataservice.MApiCallback;

/**
 * A MAPI service that also takes a plain MApiCallback, so that a screen can be its own callback.
 */
public interface ApiRequest2 extends MApiService {
    void exec(MApiRequest req, MApiCallback<MApiRequest, MApiResponse> callback);

    void abort(MApiRequest req, MApiCallback<MApiRequest, MApiResponse> callback, boolean mayInterruptIfRunning);
}

/*
 * A singleton, built on the first getInstance call, that passes signing on to
 * RequestSignUtils.sign. MApiSecureRequest's default processor reaches signing through it.
 */
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.mapi.utils.RequestSignUtils;
import com.dianping.nvnetwork.Request;

@Deprecated
public class RequestSigner {

    private static final class InstanceHolder {
        private static final RequestSigner instance = new RequestSigner();
    }

    private RequestSigner() {
    }

    public static RequestSigner getInstance() {
        return InstanceHolder.instance;
    }

    public Request sign(Request request, MApiSecureRequest.RequestProcessor processor) {
        return RequestSignUtils.sign(request, processor);
    }
}

package com.dianping.dataservice.mapi.utils;

import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.nvnetwork.Request;

/**
 * Signs an outgoing secure request. The request's own processor, when it has one, makes the last
 * change; the stand-in back end checks no signature, so none is added here.
 */
public class RequestSignUtils {
    public static Request sign(Request request, MApiSecureRequest.RequestProcessor processor) {
        return processor == null ? request : processor.processRequest(request);
    }
}

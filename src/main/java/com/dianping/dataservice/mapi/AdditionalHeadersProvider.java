/*
 * A singleton HeaderProvider that MApiServiceProvider.additionalHeaders asks for extra request
 * headers. It forwards to the wrapped provider, and returns null when no provider is held.
 */
package com.dianping.dataservice.mapi;

import com.dianping.nvnetwork.Request;

import java.util.List;

public class AdditionalHeadersProvider implements HeaderProvider {
    private HeaderProvider provider = null;

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final AdditionalHeadersProvider instance = new AdditionalHeadersProvider();
    }

    private AdditionalHeadersProvider() {
    }

    public static AdditionalHeadersProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public List<com.dianping.apache.http.NameValuePair> getHeaders(Request request) {
        return provider == null ? null : provider.getHeaders(request);
    }
}

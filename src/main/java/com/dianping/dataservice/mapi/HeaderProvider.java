package com.dianping.dataservice.mapi;

import com.dianping.nvnetwork.Request;

import java.util.List;

/**
 * Supplies extra headers for an outgoing MAPI request.
 */
public interface HeaderProvider {
    List<com.dianping.apache.http.NameValuePair> getHeaders(Request request);
}

package com.dianping.picassoclient.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the Picasso script service: method, url, form params and headers.
 */
public class NetworkRequest {
    public String method;
    public String url;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();
}

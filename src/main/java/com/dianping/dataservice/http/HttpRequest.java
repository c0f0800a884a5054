package com.dianping.dataservice.http;

import java.io.InputStream;
import java.util.List;

public interface HttpRequest {
    String url();

    String method();

    InputStream input();

    List<com.dianping.apache.http.NameValuePair> headers();

    void addHeaders(List<com.dianping.apache.http.NameValuePair> headers);

    long timeout();
}

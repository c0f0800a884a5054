package com.dianping.dataservice.http;

import java.util.List;

public interface HttpResponse {
    int statusCode();

    Object result();

    List<com.dianping.apache.http.NameValuePair> headers();

    Object error();
}

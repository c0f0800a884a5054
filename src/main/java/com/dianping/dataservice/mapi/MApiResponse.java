/*
 * Adds a SimpleMsg message and the raw body bytes to an HTTP response.
 */
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.http.HttpResponse;
import com.dianping.model.SimpleMsg;

public interface MApiResponse extends HttpResponse {

    public SimpleMsg message();

    public byte[] getRawBody();

}

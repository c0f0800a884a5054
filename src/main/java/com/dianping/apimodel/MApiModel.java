/*
 * Abstract generic base declaring one method, createRequest, which subclasses implement to produce
 * an MApiRequest.
 */
package com.dianping.apimodel;

import com.dianping.dataservice.mapi.MApiRequest;

public abstract class MApiModel<T> {
    public abstract MApiRequest createRequest();
}

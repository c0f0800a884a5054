package com.dianping.picassoclient.network;

import rx.Observable;

/**
 * Sends a request to the Picasso script service.
 */
public interface NetworkService {
    Observable<NetworkResponse> request(NetworkRequest request);
}

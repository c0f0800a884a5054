/*
 * Adapts a Picasso NetworkRequest to the MApi ApiRequest2 service and exposes the reply as an
 * RxJava Observable of NetworkResponse. request builds one secure MApi request up front from two
 * body parameters and the request headers, and each subscription then runs it through the service.
 * On success the Observable emits one response and completes; on failure it emits an error.
 * toResult turns a possibly null MApiResponse into the raw body and message text that both paths
 * use.
 */
package com.dianping.picassoclient.network;

import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.dataservice.mapi.UrlEncodedBody;
import com.dianping.dataservice.mapi.ApiRequest2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Network client.
 *
 */
public class PicassoNetworkClient implements NetworkService {
    private final ApiRequest2 service;

    public PicassoNetworkClient(ApiRequest2 network) {
        service = network;
    }

    /**
     * A null response becomes an empty body and an empty message; otherwise the raw body is passed
     * through, and a missing message becomes an empty string.
     */
    private NetworkResponse toResult(MApiResponse response) {
        byte[] body;
        String message;
        if (response == null) {
            body = new byte[0];
            message = "";
        } else {
            body = response.getRawBody();
            message = response.message() == null ? "" : response.message().content();
        }
        NetworkResponse result = new NetworkResponse();
        result.body = body;
        result.message = message;
        return result;
    }

    /**
     * Only these two params are copied into the URL-encoded body; no other entries in params are
     * sent.
     */
    private static final String PICASSO_LIST_KEY = "picassolist";
    private static final String PICASSO_LAST_UPDATE_TIME_KEY = "lastupdatetime";

    @Override
    public Observable<NetworkResponse> request(NetworkRequest picassoRequest) {

        final UrlEncodedBody body = new UrlEncodedBody(PICASSO_LIST_KEY,
                picassoRequest.params.get(PICASSO_LIST_KEY),
                PICASSO_LAST_UPDATE_TIME_KEY, picassoRequest.params.get(PICASSO_LAST_UPDATE_TIME_KEY));
        // The request uses CacheType.NORMAL and is built once, so every subscription shares the
        // same request object.
        final MApiSecureRequest mapiRequest = new MApiSecureRequest<>(picassoRequest.url,
                picassoRequest.method, body, CacheType.NORMAL, false, null);
        List<com.dianping.apache.http.NameValuePair> headerList = new ArrayList<>();
        for (String key : picassoRequest.headers.keySet()) {
            // User-Agent is dropped from the forwarded headers; every other header is passed on
            // unchanged.
            if ("User-Agent".equals(key)) {
                continue;
            }
            com.dianping.apache.http.NameValuePair header = new com.dianping.apache.http.message.BasicNameValuePair(key, picassoRequest.headers.get(key));
            headerList.add(header);
        }
        mapiRequest.addHeaders(headerList);
        // Nothing is sent until something subscribes, and each new subscriber triggers its own
        // exec call.
        return Observable.create(new Observable.OnSubscribe<NetworkResponse>() {
            @Override
            public void call(final Subscriber<? super NetworkResponse> subscriber) {
                service.exec(mapiRequest, new MApiCallback<MApiRequest, MApiResponse>() {
                    @Override
                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        // The error carries only the message text, which is empty when the
                        // response or its message is null.
                        subscriber.onError(new Throwable(toResult(response).message));
                    }

                    @Override
                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        subscriber.onNext(toResult(response));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
}

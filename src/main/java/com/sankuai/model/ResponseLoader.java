/*
 * Contract for a response handler that can also load its result from a chosen Source, expose a Uri
 * for change notification, say whether local data comes first, and build its own HTTP request.
 */
package com.sankuai.model;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

public interface ResponseLoader<T> extends ResponseHandler<T> {
    public T load(Source source) throws IOException;

    public enum Source {
        /**
         * 从网络获取。
         */
        NET,
        /**
         * 从本地缓存获取。
         */
        LOCAL,
        /**
         * 本地优先时从本地获取，否则从网络获取。
         */
        UNSPECIFIED,
        /**
         * 先从网络获取结果并缓存，然后从本地返回结果。
         */
        NET_PREFERED;
    }

    /**
     * @return 返回与数据关联的Uri，数据变化会导致消息通知,可以为null
     */
    public Uri getUri();

    /**
     * @return 返回是否本地优先
     */
    public boolean isLocalFirst();

    public HttpUriRequest createRequest();
}

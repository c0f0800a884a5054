package com.dianping.dataservice.mapi;

import com.dianping.archive.DecodingFactory;
import com.dianping.dataservice.http.HttpRequest;

import java.io.InputStream;

/**
 * MApi 网络请求
 *
 * @param <T> 解码后的模型类型
 */
public interface MApiRequest<T> extends HttpRequest {

    /**
     * The request body; null when there is none.
     */
    @Override
    InputStream input();

    /**
     * 请求缓存策略
     *
     * @return 请求缓存策略
     */
    CacheType getCachePolicy();

    boolean isCacheEnabled();

    /**
     * 返回解码器 {@link DecodingFactory}
     *
     * @return 解码器
     */
    DecodingFactory<T> getDecoder();

    /**
     * Whether this request has been canceled.
     */
    boolean isCanceled();

    boolean isYodaEnabled();

}

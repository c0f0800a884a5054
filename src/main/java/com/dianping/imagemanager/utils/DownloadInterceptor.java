/*
 * Lets a caller swap or adjust a download RequestBuilder, given whether a low-resolution image is
 * showing.
 */
package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.utils.downloadphoto.RequestBuilder;

public interface DownloadInterceptor {

    /**
     * 返回拦截后的requestBuilder
     *
     * @param isshowinglowres 是否正在显示低分辨率图
     */
    RequestBuilder intercept(boolean isshowinglowres, RequestBuilder requestBuilder);
}

package com.meituan.epassport.manage.utils.imageloader.callback;

/**
 * 图片加载回调
 */
public interface ImageCallback {
    /**
     * o is the model passed to load. The result is untyped.
     */
    void onSuccess(Object o, Object resource);

    void onFailure(Object o, Exception e);
}

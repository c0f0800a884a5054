package com.meituan.epassport.manage.utils.imageloader.callback;

/**
 * 图片加载回调
 */
public interface ImageCallback {
    /**
     * model is the one passed to load. The result is untyped.
     */
    void onSuccess(Object model, Object resource);

    void onFailure(Object model, Exception e);
}

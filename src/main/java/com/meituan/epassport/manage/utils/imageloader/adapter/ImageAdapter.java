/*
 * Fluent contract for one image request: load(model) starts it, each setter returns the adapter
 * for chaining, and into(imageView) ends it.
 */
package com.meituan.epassport.manage.utils.imageloader.adapter;

import android.widget.ImageView;

import com.meituan.epassport.manage.utils.imageloader.ImageOptions;
import com.meituan.epassport.manage.utils.imageloader.callback.ImageCallback;

/**
 * 封装图片请求，以支持不同的实现
 */
public interface ImageAdapter {

    /**
     * 配置容错图等接口
     */
    ImageAdapter setOptions(ImageOptions imageOptions);

    ImageAdapter load(Object model);

    void into(ImageView imageView);

    /**
     * 设置剪切模式
     */
    ImageAdapter setScaleType(ImageView.ScaleType scaleType);

    /**
     * 图片圆角处理
     */
    ImageAdapter roundCorners(int radiusDp);

    /**
     * 添加回调
     */
    ImageAdapter setCallback(ImageCallback callback);


}

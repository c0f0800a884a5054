/*
 * Supplies one shared net filter that puts no limit on any URL; getInstance returns the static
 * field when it is set, and otherwise an instance created by the holder class.
 */
package com.meituan.android.privacy.interfaces.def.netfilter;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.NetFilter;

/**
 * 代理控制 - 兜底方案 (网络过滤)
 */
public class DefaultNetFilter implements NetFilter {

    private static volatile NetFilter instance = null;

    private DefaultNetFilter() {
    }

    /**
     * 获取单例
     */
    @NonNull
    public static NetFilter getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return DefaultNetFilter.InstanceHolder.instance;
        }
    }

    /**
     * 指定 URL 的数据流量访问限制.
     *
     * @param urls 目标 URL 地址
     * @return 始终返回 Integer.MAX_VALUE, 表示没有限制
     */
    @Override
    public long getTrafficQuota(@NonNull String urls) {
        return Integer.MAX_VALUE;
    }

    /**
     * Loading this holder on first access creates the instance once and lazily, with no explicit
     * locking.
     */
    private static class InstanceHolder {
        static DefaultNetFilter instance = new DefaultNetFilter();
    }
}

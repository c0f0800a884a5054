package com.dianping.videocache.base;

/**
 * 视频缓存的监听器
 */
public interface CacheListener {
}

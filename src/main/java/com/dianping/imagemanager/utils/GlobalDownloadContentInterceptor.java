package com.dianping.imagemanager.utils;

/**
 * Registered with ImageManagerEnvironment to see every downloaded image's content.
 */
public interface GlobalDownloadContentInterceptor {
}

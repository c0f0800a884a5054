/*
 * Static state shared by the image manager. The downloadInited and uploadInited flags guard
 * one-time setup. The video proxy server is created on the first getVideoProxy() call and shut
 * down by shutDownVideoProxy(), both under the same lock. Download content interceptors are kept
 * in one shared list.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiService;
import com.dianping.imagemanager.video.cache.HttpProxyCacheServer;
import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.util.NetworkInfoHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide settings that ImageManagerInitHelper fills in; every field is a plain static, except videoProxy, which is volatile.
 */
public class ImageManagerEnvironment {
    public static NetworkInfoHelper networkInfoHelper;
    public static MonitorService monitorService;
    public static MApiService mapiService;
    public static Context applicationContext;
    
    public static final int UPLOAD_CHANNEL_MT = 0;
    public static final int UPLOAD_CHANNEL_QCLOUD = 1;
    
    public static final int DOWNLOAD_CHANNEL_DP = 0;
    @Deprecated
    public static final int DOWNLOAD_CHANNEL_QCLOUD = 1;
    
    /**
     * Captured once, when the class is first loaded.
     */
    public static final long INIT_TIME_MILLS = System.currentTimeMillis();
    public static int urlCompletionFlag;
    // Upload.
    public static boolean uploadInited = false;
    public static File uploadRootFolder;
    /**
     * Default of 1400 pixels; ImageManagerInitHelper overwrites both limits during upload setup.
     */
    public static int maxUploadWidth = 1400;
    public static int maxUploadHeight = 1400;

    // Download.
    public static boolean downloadInited = false;
    public static boolean isDebug;

    public static volatile HttpProxyCacheServer videoProxy;

    public static boolean showImageUsingMobileData = true;

    private static ArrayList<GlobalDownloadContentInterceptor> globalDownloadContentInterceptors = new ArrayList<GlobalDownloadContentInterceptor>();

    private static Object proxyLock = new Object();

    /**
     * Double-checked creation: the volatile field makes the unlocked first check see a fully built
     * server. If the constructor throws, this returns null, and the next call tries again.
     */
    public static HttpProxyCacheServer getVideoProxy() {
        if (videoProxy == null) {
            synchronized (proxyLock) {
                if (videoProxy == null) {
                    try {
                        videoProxy = new HttpProxyCacheServer(applicationContext);
                    } catch (Exception e) {
                        videoProxy = null;
                    }
                }
            }
        }
        return videoProxy;
    }

    /**
     * If shutdown throws, the exception is printed and the reference is kept, so a later call can
     * try again.
     */
    public static void shutDownVideoProxy() {
        synchronized (proxyLock) {
            if (videoProxy != null) {
                try {
                    videoProxy.shutdown();
                    videoProxy = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void addGlobalDownloadContentInterceptor(GlobalDownloadContentInterceptor interceptor) {
        globalDownloadContentInterceptors.add(interceptor);
    }

    public static void removeGlobalDownloadContentInterceptor(GlobalDownloadContentInterceptor interceptor) {
        globalDownloadContentInterceptors.remove(interceptor);
    }

    /**
     * Returns the live list, not a copy, so later add and remove calls show through it.
     */
    public static ArrayList<GlobalDownloadContentInterceptor> getGlobalDownloadContentInterceptors() {
        return globalDownloadContentInterceptors;
    }
}

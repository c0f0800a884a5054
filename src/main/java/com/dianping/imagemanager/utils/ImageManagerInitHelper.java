/*
 * Collects settings through chained setters, then one of three init methods copies them into
 * ImageManagerEnvironment and sets up the caches. Each section is guarded by that class's inited
 * flags, so only the first setup of a section takes effect. Setters must be called before the init
 * method, because values are copied only at that point.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;

import com.dianping.cache.DPCache;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.imagemanager.utils.downloadphoto.ImageMemoryCache;
import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.util.NetworkInfoHelper;
import com.dianping.util.Log;

/**
 * There are three methods for you to init ImageManager.
 */
public class ImageManagerInitHelper {
    private Context context;
    private int maxUploadWidth = 1400;
    private int maxUploadHeight = 1400;
    private int urlCompletionFlag;
    private MonitorService monitorService;

    public static final int DOWNLOAD_CHANNEL_QCLOUD = 0;
    public static final int DOWNLOAD_CHANNEL_DP = 0;

    public ImageManagerInitHelper(Context context) {
        // Keeps the application context rather than the one passed in, because it ends up in
        // static fields that outlive any single screen.
        this.context = context.getApplicationContext();
    }

    public ImageManagerInitHelper setMonitorService(MonitorService monitorService) {
        this.monitorService = monitorService;
        return this;
    }

    /**
     * Has no effect.
     *
     * @return this
     */
    @Deprecated
    public ImageManagerInitHelper setDownloadChannel(int downloadChannel) {
        return this;
    }

    /**
     * Sets the maximum width and height of uploaded images.
     *
     * @return this
     */
    public ImageManagerInitHelper setUploadMaxSize(int width, int height) {
        maxUploadWidth = width;
        maxUploadHeight = height;
        return this;
    }

    /**
     * @return this
     */
    public ImageManagerInitHelper setUrlCompletionFlag(int flag) {
        this.urlCompletionFlag = flag;
        return this;
    }

    /**
     * Init download environment only.
     */
    public void initDownloadEnvironment() {
        // Sets the shared fields, initializes the disk cache and the memory cache with the
        // context, and only then sets the flag. A repeat call only logs and changes nothing, even
        // if its settings differ.
        if (!ImageManagerEnvironment.downloadInited) {
            ImageManagerEnvironment.applicationContext = context;
            ImageManagerEnvironment.networkInfoHelper = new NetworkInfoHelper(context);
            ImageManagerEnvironment.monitorService = monitorService;
            ImageManagerEnvironment.urlCompletionFlag = urlCompletionFlag;
            DPCache.getInstance().init(context);
            ImageMemoryCache.getInstance().init(context);
            ImageManagerEnvironment.downloadInited = true;
        } else {
            Log.e("ImageManagerInitHelper", "Download environment has been inited early");
        }
    }

    /**
     * Init upload environment only.
     */
    public void initUploadEnvironment(MApiService mapiService) {
        // Also creates or opens the app-private "upload" directory used as the upload root.
        if (!ImageManagerEnvironment.uploadInited) {
            ImageManagerEnvironment.applicationContext = context;
            ImageManagerEnvironment.networkInfoHelper = new NetworkInfoHelper(context);
            ImageManagerEnvironment.monitorService = monitorService;
            ImageManagerEnvironment.maxUploadWidth = maxUploadWidth;
            ImageManagerEnvironment.maxUploadHeight = maxUploadHeight;
            ImageManagerEnvironment.mapiService = mapiService;
            ImageManagerEnvironment.uploadRootFolder = context.getDir("upload", Context.MODE_PRIVATE);
            ImageManagerEnvironment.uploadInited = true;
        } else {
            Log.e("ImageManagerInitHelper", "Upload environment has been inited early");
        }
    }

    /**
     * Init download and upload environment. Will reduce the repeat initialization.
     */
    public void initDownloadAndUploadEnvironment(MApiService mapiService) {
        // The shared context, network helper and monitor are set only when neither section has
        // been set up, so earlier values are kept. Each section then runs only if its own flag is
        // unset, with no log on repeat; for example, after initDownloadEnvironment, this only
        // fills in the upload fields and mapiService.
        if (!ImageManagerEnvironment.uploadInited && !ImageManagerEnvironment.downloadInited) {
            ImageManagerEnvironment.applicationContext = context;
            ImageManagerEnvironment.networkInfoHelper = new NetworkInfoHelper(context);
            ImageManagerEnvironment.monitorService = monitorService;
        }

        if (!ImageManagerEnvironment.downloadInited) {
            ImageManagerEnvironment.urlCompletionFlag = urlCompletionFlag;
            DPCache.getInstance().init(context);
            ImageMemoryCache.getInstance().init(context);
            ImageManagerEnvironment.downloadInited = true;
        }

        if (!ImageManagerEnvironment.uploadInited) {
            ImageManagerEnvironment.maxUploadWidth = maxUploadWidth;
            ImageManagerEnvironment.maxUploadHeight = maxUploadHeight;
            ImageManagerEnvironment.mapiService = mapiService;
            ImageManagerEnvironment.uploadRootFolder = context.getDir("upload", Context.MODE_PRIVATE);
            ImageManagerEnvironment.uploadInited = true;
        }
    }
}

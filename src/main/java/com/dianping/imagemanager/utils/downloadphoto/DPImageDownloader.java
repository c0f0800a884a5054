/*
 * Single entry point for image loading: each public method checks its arguments and the global
 * download-initialised flag, builds a request from a URL when needed, and hands it to a service
 * chosen by request type. NetworkImageRequest instances go to DPImageDownloadService, and every
 * other request goes to LocalImageService; both are process-wide singletons. Asynchronous loads
 * report through the listener and return at once, sync loads return whatever the service's
 * syncRequire produces, and discard cancels through the same routing. Preloading is handed to
 * PreloadTask. ImageManagerEnvironment.downloadInited must be set before any load or discard does
 * work.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.Log;

import java.util.ArrayList;

public class DPImageDownloader {

    private static final String TAG = "DPImageDownloader";

    /**************************************************************************
     *
     * singleton
     *
     **************************************************************************/

    private static class DPImageDownloaderInnerClass {
        /**
         * Holder-class singleton: the JVM creates INSTANCE on the first getInstance call, and
         * class initialisation runs it only once even under concurrent first calls, with no
         * explicit locking.
         */
        static final DPImageDownloader INSTANCE = new DPImageDownloader();
    }

    public static DPImageDownloader getInstance() {
        return DPImageDownloaderInnerClass.INSTANCE;
    }

    private DPImageDownloader() {
    }

    /**************************************************************************
     *
     * public APIs
     *
     **************************************************************************/

    private BaseImageDownloadService getNetworkImageService() {
        // 统一用DPImageDownloadService来作为网络图片加载服务
        BaseImageDownloadService service = DPImageDownloadService.getInstance();
        return service;
    }

    /**
     * Routing uses only the concrete request class, so any BaseImageRequest that is not a
     * NetworkImageRequest is served by LocalImageService, which casts it to LocalImageRequest.
     */
    private BaseImageDownloadService getImageServiceByRequest(BaseImageRequest request) {
        if(request instanceof NetworkImageRequest) {
            return getNetworkImageService();
        } else {
            return LocalImageService.getInstance();
        }
    }

    /**
     * 加载指定job的图片
     *
     * @param request
     * @param listener
     */
    public boolean loadImage(BaseImageRequest request, ImageDownloadListener listener) {
        // A null argument returns false without logging, and an uninitialised environment returns
        // false after logging. A true result only means the request was handed to the service, not
        // that the image loaded.
        if(request == null || listener == null) {
            return false;
        }

        if(!ImageManagerEnvironment.downloadInited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper first.");
            return false;
        }

        // 按照request类型来决定是用网络加载还是本地加载
        BaseImageDownloadService service = getImageServiceByRequest(request);
        service.download(request, listener);

        return true;
    }

    /**
     * 加载图片
     *
     * @param imageUrl 图片地址（http/https/file/content）
     * @param listener 结果回调
     */
    public BaseImageRequest loadImage(String imageUrl, int requireContentType, ImageDownloadListener listener) {
        BaseImageRequest request = null;

        if(imageUrl == null || imageUrl.length() == 0 || listener == null) {
            return null;
        }

        if(!ImageManagerEnvironment.downloadInited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper first.");
            return null;
        }

        // 按照url类型构造不同的request
        if(ImageManagerUtils.isNetworkUrl(imageUrl)) {
            request = new NetworkImageRequest.Builder(imageUrl)
                    .setContentType(requireContentType)
                    .build();
        } else {
            request = new LocalImageRequest.Builder(imageUrl)
                    .setContentType(requireContentType)
                    .build();
        }

        // 按照request类型来决定是用网络加载还是本地加载
        BaseImageDownloadService service = getImageServiceByRequest(request);
        service.download(request, listener);

        // The built request is returned so the caller can later pass it, with the same listener,
        // to discard.
        return request;
    }

    /**
     * 同步加载图片
     *
     * @param url 图片地址（http/https/file/content）
     * @return
     */
    public DownloadContent loadImageSync(String url) {
        // An empty URL and an uninitialised environment both give null rather than a failed
        // DownloadContent.
        DownloadContent downloadContent = null;

        if(url == null || url.length() == 0) {
            return downloadContent;
        }

        if(!ImageManagerEnvironment.downloadInited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper first.");
            return downloadContent;
        }

        // 按照url类型构造不同的request
        BaseImageRequest request;
        // Content type 0 is DownloadContent.TYPE_IMAGE, so for a local path the service skips type
        // detection and decodes even a GIF file as a still bitmap.
        if(ImageManagerUtils.isNetworkUrl(url)) {
            request = new NetworkImageRequest.Builder(url)
                    .setContentType(0)
                    .build();
        } else {
            request = new LocalImageRequest.Builder(url)
                    .setContentType(0)
                    .build();
        }

        BaseImageDownloadService service = getImageServiceByRequest(request);
        downloadContent = service.syncRequire(request);
        return downloadContent;
    }

    /**
     * 同步加载指定job的图片
     *
     * @param request
     * @return
     */
    public DownloadContent loadImageSync(BaseImageRequest request) {
        DownloadContent downloadContent = null;

        if(request == null) {
            return downloadContent;
        }

        if(!ImageManagerEnvironment.downloadInited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper first.");
            return downloadContent;
        }

        // The request is used as built, so its own content type, size and options decide what is
        // loaded.
        BaseImageDownloadService service = getImageServiceByRequest(request);
        downloadContent = service.syncRequire(request);
        return downloadContent;
    }

    /**
     * 放弃下载任务
     *
     * @param request
     * @param listener
     * @return
     */
    public boolean discard(BaseImageRequest request, ImageDownloadListener listener) {
        // The guards match loadImage. A true result means cancel was called, not that a running
        // load stopped.
        if(request == null || listener == null) {
            return false;
        }

        if(!ImageManagerEnvironment.downloadInited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper first.");
            return false;
        }

        BaseImageDownloadService service = getImageServiceByRequest(request);
        // LocalImageService.stopSession is empty, so a local request is interrupted no further than
        // the base service goes.
        service.cancel(request, listener);
        return true;
    }

    /**
     * 预加载图片
     *
     * @param urls                      图片原始地址数组
     * @param listener                  图片预加载回调
     * @param loadToMemCacheAsBitmap    是否作为bitmap缓存
     * @param interruptIfPartialFailed  是否在部分失败时终止预加载任务
     *
     * @return                          预加载任务控制类
     */
    public PreloadTask preloadImage(ArrayList<String> urls, MultiImageDownloadListener listener,
                                    boolean loadToMemCacheAsBitmap, boolean interruptIfPartialFailed) {
        // There is no null or initialisation check here. The flags are set on the task before
        // start, and the returned PreloadTask is the handle to the running preload.
        PreloadTask preloadTask = new PreloadTask(urls, listener);
        preloadTask.loadToMemCache(loadToMemCacheAsBitmap);
        preloadTask.interruptIfPartialFailed(interruptIfPartialFailed);
        preloadTask.start();

        return preloadTask;
    }

    /**
     * 预加载图片
     *
     * @param urls                      图片原始地址数组
     * @param listener                  图片预加载回调
     *
     * @return                          预加载任务控制类
     */
    public PreloadTask preloadImage(ArrayList<String> urls, MultiImageDownloadListener listener) {
        // By default the preload does not cache bitmaps in memory and keeps going past individual
        // failures.
        return preloadImage(urls, listener, false, false);
    }
}

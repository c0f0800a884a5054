package com.dianping.imagemanager.utils.downloadphoto;

/**
 * Hears how a BaseImageRequest loaded through DPImageDownloader goes, on the main thread. The
 * download service calls it as a DownloadListener; each call is handed on under this listener's
 * names.
 */
public interface ImageDownloadListener extends DownloadListener {

    void onDownloadStarted(BaseImageRequest request);

    void onDownloadCanceled(BaseImageRequest request);

    void onDownloadProgress(BaseImageRequest request, int totalReadSize, int totalSize);

    void onDownloadFailed(BaseImageRequest request, DownloadContent downloadContent);

    void onDownloadSucceed(BaseImageRequest request, DownloadContent downloadContent);

    @Override
    default void onStart(DownloadRequest request) {
        onDownloadStarted((BaseImageRequest) request);
    }

    @Override
    default void onProgress(DownloadRequest request, int count, int total) {
        onDownloadProgress((BaseImageRequest) request, count, total);
    }

    @Override
    default void onSuccess(DownloadRequest request, DownloadResult result) {
        onDownloadSucceed((BaseImageRequest) request, result);
    }

    @Override
    default void onFailed(DownloadRequest request, DownloadResult result) {
        onDownloadFailed((BaseImageRequest) request, result);
    }
}

package com.dianping.imagemanager.utils.downloadphoto;

/**
 * Hears how a DownloadRequest goes, on the main thread.
 */
public interface DownloadListener {
    void onStart(DownloadRequest request);

    void onProgress(DownloadRequest request, int count, int total);

    void onSuccess(DownloadRequest request, DownloadResult result);

    void onFailed(DownloadRequest request, DownloadResult result);
}

package com.dianping.imagemanager.utils.uploadvideo;

/**
 * Told how a video upload ends, and how far it has got.
 */
public interface UploadVideoListener {

    void onUploadSucceed(String fileId, String coverUrl, String videoUrl);

    void onUploadFailed(int errorCode, String errorMessage);

    void onUploadProgress(long totalSize, long sentSize);
}

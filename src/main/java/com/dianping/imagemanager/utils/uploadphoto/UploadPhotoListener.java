package com.dianping.imagemanager.utils.uploadphoto;

/**
 * Told how a photo upload ends, and how far a channel that reports progress has got.
 */
public interface UploadPhotoListener {

    void onUploadSucceed(String photoKey);

    void onUploadFailed(int errorCode, String errorMessage);

    void onUploadProgress(long totalSize, long sentSize);
}

/*
 * Receives an upload's final URL, an error code and message, or byte progress.
 */
package com.dianping.imagemanager.utils.uploadphoto;

public interface UploadCallback {
    public void onSuccess(String pictureUrl);

    public void onError(int errorCode, String errorMessage);

    public void onProgress(long total, long progress);

}

/*
 * Callback contract that reports, per share channel, whether a share completed, failed or was
 * cancelled.
 */
package com.sankuai.android.share.interfaces;

public interface ShareCallback {
    void onShareResult(
        ShareHandler.ShareChannel shareChannel,
        ShareCallback.ShareResult result);

    enum ShareResult {
        COMPLETE,
        FAILED,
        CANCEL
    }
}

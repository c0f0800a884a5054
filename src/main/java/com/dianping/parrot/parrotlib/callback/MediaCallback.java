/*
 * Callback pair for a media upload: the resulting URL on success, or a bare failure.
 */
package com.dianping.parrot.parrotlib.callback;

public interface MediaCallback {
    void onSuccess(String url);
    void onFailure();
}

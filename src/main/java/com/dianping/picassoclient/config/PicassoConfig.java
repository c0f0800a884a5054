/*
 * Declares a contract for an enabled flag, an interval, a retry count and a sync action.
 */
package com.dianping.picassoclient.config;

public interface PicassoConfig {
    boolean isEnabled();
    int interval();
    int getRetryCount();
    void sync();
}

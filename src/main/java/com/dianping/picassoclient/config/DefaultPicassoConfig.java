package com.dianping.picassoclient.config;

/**
 * The settings used until the app hands in its own: scripts are fetched, and each request is
 * sent at once instead of waiting to be batched with others.
 */
public class DefaultPicassoConfig implements PicassoConfig {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int interval() {
        return 0;
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public void sync() {
    }
}

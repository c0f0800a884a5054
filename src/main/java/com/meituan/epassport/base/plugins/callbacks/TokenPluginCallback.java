package com.meituan.epassport.base.plugins.callbacks;

import com.meituan.epassport.base.network.model.RefreshToken;

/**
 * Hears how a token refresh went. Every hook does nothing unless a subclass overrides it.
 */
public class TokenPluginCallback {

    public void onRefreshSkipped() {
    }

    public void onRefreshSucceeded(RefreshToken refreshToken) {
    }

    public void onRefreshFailed(Throwable throwable) {
    }
}

package com.meituan.epassport.base.network;

import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.ui.LoadingHost;

/**
 * Callback of token refreshing
 */
public interface TokenRefreshCallback extends LoadingHost {

    /**
     * refresh token success handler
     *
     * @param model {@link RefreshToken}
     */
    void onTokenRefreshed(RefreshToken model);

    /**
     * refresh token failed handler
     *
     * @param throwable refresh error
     */
    void onRefreshFailed(Throwable throwable);
}

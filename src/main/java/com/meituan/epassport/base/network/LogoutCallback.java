package com.meituan.epassport.base.network;

/**
 * Outcome of EPassportSdkManager.logout.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(String message);
}

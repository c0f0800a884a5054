package com.meituan.epassport.base.network;

/**
 * Outcome of EPassportSdkManager.noSecretLogin.
 */
public interface NoSecretLoginCallback {
    void onSuccess();

    void onError(Throwable throwable);
}

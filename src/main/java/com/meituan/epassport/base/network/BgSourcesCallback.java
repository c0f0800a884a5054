package com.meituan.epassport.base.network;

import java.util.List;

/**
 * Outcome of EPassportSdkManager.requestBgSourcesAsync.
 */
public interface BgSourcesCallback {
    void onSuccess(List<Integer> bgSources);

    void onFailure(Throwable throwable);
}

package com.meituan.epassport.base.thirdparty;

import android.content.Context;

import com.meituan.epassport.base.EPassportConfig;
import com.meituan.epassport.base.EPassportHolder;

/**
 * The app id that a third-party bind names: the host's app id from its config.
 */
public final class ThirdPartyAppId {

    private ThirdPartyAppId() {
    }

    public static String getAppId(Context context) {
        EPassportConfig config = EPassportHolder.INSTANCE.getConfig();
        return config == null ? "" : config.getThirdPartyAppId();
    }
}

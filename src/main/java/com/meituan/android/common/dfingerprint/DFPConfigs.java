package com.meituan.android.common.dfingerprint;

import com.meituan.android.common.dfingerprint.network.ContentType;

/** Settings of the device fingerprint SDK. */
public class DFPConfigs {
    /** The MIME type of {@code type} ("application/json" ...). */
    public static String getContentType(ContentType type) {
        return type.name().replace('_', '/');
    }
}

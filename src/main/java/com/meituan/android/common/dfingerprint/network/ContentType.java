package com.meituan.android.common.dfingerprint.network;

/** The content types of the fingerprint service's requests and answers. */
public enum ContentType {
    application_json
}

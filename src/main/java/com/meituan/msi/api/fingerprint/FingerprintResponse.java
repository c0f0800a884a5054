package com.meituan.msi.api.fingerprint;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FingerprintResponse {
    public String deviceFingerprintData;
}

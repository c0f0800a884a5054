package com.meituan.android.mtnb.fingerprint;

/**
 * The device fingerprint a page asks for.
 */
public interface OnGetFingerprintListener {
    String onGetFingerprint();
}

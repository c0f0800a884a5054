package com.meituan.passport;

import com.meituan.epassport.base.EPassportSdkManager;

/**
 * The passport SDK's settings as the host app gives them: the app switches its passport SDK to
 * debug through {@link EPassportSdkManager#setDebug(boolean)}, and sets no display type of its own
 * for tablet (3) or large-screen (2) layouts.
 */
public final class PassportConfig {

    private PassportConfig() {
    }

    public static boolean isDebug() {
        return EPassportSdkManager.isDebug();
    }

    public static boolean isDisplayTypeTwo() {
        return false;
    }

    public static boolean isDisplayTypeThree() {
        return false;
    }
}

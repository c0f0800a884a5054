package com.meituan.passport;

import com.meituan.epassport.base.EPassportSdkManager;

/**
 * The passport SDK's settings as the host app gives them: the app switches its passport SDK to
 * debug through {@link EPassportSdkManager#setDebug(boolean)}.
 */
public final class PassportConfig {
    /** The display types that the host sets for its tablet (3) and large-screen (2) layouts. */
    private static boolean displayTypeTwo;
    private static boolean displayTypeThree;

    private PassportConfig() {
    }

    public static boolean isDebug() {
        return EPassportSdkManager.isDebug();
    }

    public static boolean isDisplayTypeTwo() {
        return displayTypeTwo;
    }

    public static boolean isDisplayTypeThree() {
        return displayTypeThree;
    }
}

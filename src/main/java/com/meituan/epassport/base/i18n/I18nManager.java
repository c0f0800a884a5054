/*
 * Holds one process-wide I18nProvider; getInstance throws IllegalStateException until setInstance
 * has stored a non-null provider.
 */
package com.meituan.epassport.base.i18n;

public class I18nManager {

    private static I18nProvider instance;

    public static I18nProvider getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EPassportI18nManager not initialized!");
        }
        return instance;
    }

    public static void setInstance(I18nProvider instance) {
        I18nManager.instance = instance;
    }
}

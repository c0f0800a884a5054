package com.meituan.epassport.i18n;

import com.meituan.epassport.base.i18n.I18nManager;

/**
 * Bootstrap for base I18n provider
 * <p>
 * - Installs a default {@link com.meituan.epassport.base.i18n.I18nProvider} into {@link I18nManager}.
 * - The default implementation delegates to the Waimai Android i18n SDK
 * ({@code com.rallavik.android.i18n.I18nSdk}).
 */
public class I18nBootstrap {

    /**
     * Initialize base-layer I18n provider.
     */
    public static void initBaseI18n() {
        // Each call builds a new provider, but every provider shares the one lazily created
        // I18nUtils client.
        I18nManager.setInstance(I18nProviderFactory.createBaseI18nProvider());
    }
}

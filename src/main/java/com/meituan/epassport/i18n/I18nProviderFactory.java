/*
 * Builds the base-layer I18nProvider as an anonymous class whose two lookups both forward to the
 * I18nUtils singleton, so plain and templated text reach the same SDK client.
 */
package com.meituan.epassport.i18n;

import com.meituan.epassport.base.i18n.I18nProvider;
import com.meituan.epassport.i18n.utils.I18nUtils;

import java.util.Map;

public class I18nProviderFactory {
    public static I18nProvider createBaseI18nProvider() {
        return new I18nProvider() {
            @Override
            public String getTemplateText(String textKey,
                                          Map<String, Object> templateParams,
                                          String ruleTypeOrDefaultFallback) {
                // The fallback argument passes through unchanged, and I18nUtils returns it when
                // the lookup throws.
                return I18nUtils.getInstance().getTextWithParams(textKey, templateParams,
                        ruleTypeOrDefaultFallback);
            }

            @Override
            public String getText(String textKey, String defaultFallback) {
                return I18nUtils.getInstance().getText(textKey, defaultFallback);
            }
        };
    }
}

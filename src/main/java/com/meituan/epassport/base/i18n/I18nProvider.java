package com.meituan.epassport.base.i18n;

import java.util.Map;

/**
 * Looks up the sign-in texts by key in the current language.
 */
public interface I18nProvider {
    String getText(String textKey, String defaultFallback);

    String getTemplateText(String textKey, Map<String, Object> templateParams, String ruleTypeOrDefaultFallback);
}

package com.meituan.epassport.base.utils;

import com.meituan.epassport.base.i18n.I18nManager;

import java.util.Map;

/**
 * Texts of the sign-in screens by key, in the current language; the given default stands in when
 * no provider is set or it has no text.
 */
public final class I18nUtils {

    private I18nUtils() {
    }

    public static String getText(String key, String defaultText) {
        try {
            String text = I18nManager.getInstance().getText(key, defaultText);
            return text == null ? defaultText : text;
        } catch (IllegalStateException e) {
            return defaultText;
        }
    }

    public static String getFormattedText(String key, Map<String, Object> params, String defaultText) {
        try {
            String text = I18nManager.getInstance().getTemplateText(key, params, defaultText);
            return text == null ? defaultText : text;
        } catch (IllegalStateException e) {
            return defaultText;
        }
    }
}

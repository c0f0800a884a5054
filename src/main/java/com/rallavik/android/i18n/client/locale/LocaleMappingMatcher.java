/*
 * Finds a supported language through configured groups of interchangeable tags. The first group,
 * in list order, that contains the system tag and at least one supported tag yields its first
 * supported tag; otherwise the result is an empty string.
 */
package com.rallavik.android.i18n.client.locale;

import android.text.TextUtils;

import com.rallavik.android.i18n.client.model.LanguageModel;

import java.util.List;

public class LocaleMappingMatcher {

    /**
     * 寻找匹配的语言支持
     *
     * @param resolvedTag 系统的语言
     * @return 匹配到的语言 or 空字符串
     */
    public static String findMatchingLocale(String resolvedTag, List<String> supportLocales, List<LanguageModel.LocaleMappingConfig> localeMappings) {
        if (localeMappings == null || localeMappings.isEmpty()) {
            return "";
        }
        String matchLocale;
        for (int i = 0; i < localeMappings.size(); i++) {
            LanguageModel.LocaleMappingConfig config = localeMappings.get(i);
            List<String> list = config.locales;
            if (list == null || list.isEmpty()) {
                continue;
            }

            matchLocale = "";
            for (String tag : config.locales) {
                if (supportLocales.contains(tag)) {
                    matchLocale = tag;
                    break;
                }
            }
            // Example: group ["zh-HK", "zh-TW"], supported ["zh-TW"] and system "zh-HK" return
            // "zh-TW"; a group lacking the system tag is skipped even if it holds a supported tag.
            if (!TextUtils.isEmpty(matchLocale) && config.locales.contains(resolvedTag)) {
                return matchLocale;
            }

        }
        return "";
    }
}

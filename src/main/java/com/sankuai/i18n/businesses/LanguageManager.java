/*
 * Contract for choosing the app language and looking up its strings: reads of language and text,
 * writes of follow-system, fallback and chosen language, plus update.
 */
package com.sankuai.i18n.businesses;

import android.content.Context;

import java.util.Map;

public interface LanguageManager {
    // Reads
    String getCurrentLanguage();
    String getText(Context context, int id);
    Map<String, String> getLanguageMap();

    // Writes
    void setFollowSystem(boolean followSystem);
    void addFallbackLanguage(String language);

    String getDefaultLanguage();

    void setCurrentLanguage(String language);

    String getResourceString(Context context, int resId);

    void update();
}

/*
 * Holds translated strings in two maps: global tables keyed by language, and scoped tables keyed
 * by a lowercased language#namespace string. A lookup with a namespace reads only the matching
 * scoped table. A lookup without one reads the global table and, when that lacks the key, searches
 * scoped tables whose key contains the language.
 */
package com.sankuai.i18n.businesses;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TranslationTable {
    private Map<String, Map<String, String>> globalTranslations = new HashMap<>();
    private Map<String, Map<String, String>> scopedTranslations = new HashMap<>();

    /**
     * For en and home it gives en#home; with only a namespace, home; with only a language, that
     * language; with neither, empty. The result is always lowercased.
     */
    private String buildKey(String language, String nameSpace) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(nameSpace)) {
            language = language + "#" + nameSpace;
        } else if (TextUtils.isEmpty(language) && !TextUtils.isEmpty(nameSpace)) {
            language = nameSpace;
        } else if (!TextUtils.isEmpty(language) && TextUtils.isEmpty(nameSpace)) {
            // Do nothing
        } else {
            language = "";
        }

        return language.toLowerCase();
    }

    public String getTranslation(String key, String language) {
        return findTranslation(key, language, null);
    }

    public String findTranslation(String key, String language, String nameSpace) {
        if (!TextUtils.isEmpty(nameSpace)) {
            String scopedKey = buildKey(language, nameSpace);
            // Scoped lookups never fall back to the global table.
            if (scopedTranslations == null || scopedTranslations.get(scopedKey) == null) return null;
            Map<String, String> source = scopedTranslations.get(scopedKey);

            if (source.containsKey(key)) {
                return source.get(key);
            } else {
                return null;
            }
        } else {
            // Global keys are not lowercased, so the language must match the stored key exactly.
            // The scan below lowercases it and matches by substring, so en also hits keys like
            // en-us#home, taken in HashMap order.
            if ((globalTranslations == null || globalTranslations.get(language) == null) || !globalTranslations.get(language).containsKey(key)) {
                if (scopedTranslations != null) {
                    for (String scopedKey : scopedTranslations.keySet()) {
                        if (scopedKey.contains(language.toLowerCase())) {
                            Map<String, String> source = scopedTranslations.get(scopedKey);

                            if (source != null && source.containsKey(key)) {
                                return source.get(key);
                            }
                        }
                    }
                }

                return null;
            }

            Map<String, String> source = globalTranslations.get(language);
            return source.get(key);
        }
    }

    public boolean hasLanguage(String language) {
        // Scoped tables put with a namespace are keyed language#namespace, so the second lookup
        // finds only those put without one, under the lowercased language.
        return globalTranslations.get(language) != null || scopedTranslations.get(language) != null;
    }

    public void putGlobal(String language, Map<String, String> strings) {
        put(language, null, strings, true);
    }

    public void putScoped(String language, String nameSpace, Map<String, String> strings) {
        put(language, nameSpace, strings, false);
    }

    /**
     * Null strings remove the entry instead of storing it.
     */
    public void put(String language, String nameSpace, Map<String, String> strings, boolean isGlobal) {
        if (isGlobal) {
            if (strings != null) {
                globalTranslations.put(language, strings);
            } else {
                globalTranslations.remove(language);
            }
        } else {
            language = buildKey(language, nameSpace);
            if (strings != null) {
                scopedTranslations.put(language, strings);
            } else {
                scopedTranslations.remove(language);
            }
        }
    }
}

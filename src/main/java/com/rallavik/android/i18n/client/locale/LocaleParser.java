/*
 * Turns a locale string into a Locale with at most a language and a country, or null when it
 * cannot be read. toLocale normalizes separators and suffixes, then parseLocale splits on hyphens.
 */
package com.rallavik.android.i18n.client.locale;

import java.util.Locale;

public class LocaleParser {
    private static boolean isTwoLetterCode(String code) {
        return LocaleCodeChecker.isRegionChars(code) && code.length() == 2;
    }

    private static boolean isLanguageCode(String code) {
        return LocaleCodeChecker.isLanguageChars(code) && (code.length() == 2
                || code.length() == 3);
    }

    private static boolean isThreeLetterCode(String code) {
        return LocaleCodeChecker.isAreaChars(code) && code.length() == 3;
    }

    private static Locale parseLocale(String key) {

        if (isLanguageCode(key)) {
            return new Locale(key);
        } else {

            String[] languages = key.split("-", -1);
            String firstItem = languages[0];

            // With two parts, the second becomes the country only when it passes the checks;
            // otherwise the first part alone becomes the language, without checking it.
            if (languages.length == 2) {

                String secondItem = languages[1];
                if ((isLanguageCode(firstItem) && isTwoLetterCode(secondItem)) || isThreeLetterCode(secondItem)) {
                    return new Locale(firstItem, secondItem);
                } else {
                    return new Locale(firstItem, "");
                }
            } else if (languages.length == 3) {
                String secondItem = languages[1];
                String thirdItem = languages[2];
                // Three parts drop the middle one, so "zh-Hans-CN" gives zh and CN when the checks
                // pass; an empty third part gives no country, and four or more parts give null.
                if (isLanguageCode(firstItem) && (thirdItem.isEmpty() || isTwoLetterCode(thirdItem) || isThreeLetterCode(thirdItem)) && !secondItem.isEmpty()) {
                    return new Locale(firstItem, thirdItem, "");
                }
            }
        }
        return null;
    }

    public static Locale toLocale(String key) {
        if (key == null) {
            return null;
        }

        if (key.isEmpty()) {
            return null;
        }

        if (key.length() < 2) {
            return null;
        }

        // "_#" starts the script and extension part of Locale.toString output, so "zh_CN_#Hans" is
        // cut to "zh_CN" and then becomes "zh-CN".
        if (key.contains("_#")) {
            key = key.substring(0, key.indexOf("_#"));
        }

        if (key.contains("_POSIX")) {
            key = key.replace("_POSIX", "");
        }

        if (key.contains("_")) {
            key = key.replace("_", "-").replace("--", "-");
        }

        // A leading separator, as "_US" becomes "-US", means there is no language, so null is
        // returned.
        if (key.charAt(0) == '-') {
            return null;
        }

        return parseLocale(key);
    }
}

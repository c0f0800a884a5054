package com.rallavik.android.i18n.client.locale;

/**
 * Character checks for the parts of a locale tag: languages and regions are ASCII letters, area
 * codes (such as 419) are digits.
 */
class LocaleCodeChecker {
    static boolean isLanguageChars(String code) {
        return isAll(code, false);
    }

    static boolean isRegionChars(String code) {
        return isAll(code, false);
    }

    static boolean isAreaChars(String code) {
        return isAll(code, true);
    }

    private static boolean isAll(String code, boolean digits) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            boolean ok = digits ? (c >= '0' && c <= '9') : ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}

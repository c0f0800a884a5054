package com.meituan.epassport.base.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.meituan.epassport.base.EPassportSdkManager;

/**
 * String resources and the text checks that the forms share.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return EPassportSdkManager.getContext().getString(resId);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /**
     * True while the text is blank, the state in which a form's action waits: its one caller,
     * SignUpFragment, enables the get-code button on !isValid() of the phone input.
     */
    public static boolean isValid(String text) {
        return isEmpty(text);
    }

    public static boolean allNotEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops the spaces that the input fields put between digit groups.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.replace(" ", "");
    }

    /**
     * Groups a phone number as 3-4-4 digits, e.g. "138 0013 8000".
     */
    public static String formatPhoneNumber(String number) {
        String digits = formatText(number);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }
}

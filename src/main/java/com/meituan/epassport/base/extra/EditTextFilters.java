/*
 * Builds EditText input filters that accept only ASCII letters, digits and underscore, together
 * with a length limit.
 */
package com.meituan.epassport.base.extra;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextFilters {

    public static InputFilter createWordFilter() {
        return (source, start, end, dest, dstart, dend)
                -> filterWordChars(source, start, end, dest, dstart, dend);
    }

    private static CharSequence filterWordChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String validWordChars = "[0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_]+";
        Pattern pattern = Pattern.compile(validWordChars);
        String input = source.toString();

        Matcher matcher = pattern.matcher(input);

        // The whole source string must match, so a paste with one invalid character is dropped
        // entirely. A deletion has an empty source, fails the pattern and returns "", which still
        // lets the deletion proceed. Returning null keeps the input as typed.
        if (!matcher.matches()) {
            return "";
        }

        return null;
    }

    public static void setupInputFilters(EditText editText, int maxLength) {
        if (editText == null) {
            return;
        }
        // The word filter runs before the length filter.
        editText.setFilters(new InputFilter[]{createWordFilter(),
                new InputFilter.LengthFilter(maxLength)});
    }
}

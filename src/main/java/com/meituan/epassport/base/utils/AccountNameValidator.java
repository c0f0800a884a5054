package com.meituan.epassport.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the account forms accept: a password or account name of 6 to 16 characters
 * holding both letters and digits, a phone number, an email address.
 */
public final class AccountNameValidator {

    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern PHONE = Pattern.compile("[0-9]{5,15}");
    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");

    private AccountNameValidator() {
    }

    public static boolean isValid(String text) {
        return text != null && text.length() >= 6 && text.length() <= 16 && !text.matches(".*\\s.*")
                && LETTER.matcher(text).find() && DIGIT.matcher(text).find();
    }

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.replace(" ", "")).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}

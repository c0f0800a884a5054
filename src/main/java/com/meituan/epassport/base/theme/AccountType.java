package com.meituan.epassport.base.theme;

/**
 * Which login pages the login screen shows, and in which order: code then password
 * (MOBILE_ACCOUNT), password only (ACCOUNT), code only (MOBILE), password then code
 * (ACCOUNT_MOBILE).
 */
public enum AccountType {
    MOBILE_ACCOUNT,
    ACCOUNT,
    MOBILE,
    ACCOUNT_MOBILE
}

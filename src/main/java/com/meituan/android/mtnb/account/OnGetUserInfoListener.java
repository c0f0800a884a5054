package com.meituan.android.mtnb.account;

/**
 * The signed-in user a page asks for.
 */
public interface OnGetUserInfoListener {
    String getMUserId();

    String getUuid();
}

/*
 * Exposes the permission notice layout resource id as a constant.
 */
package com.meituan.android.privacy.system.impl;

public final class LayoutIds {
    public static final int permissionLayoutRes = R.layout.privacy_permission_notice_ui;
}

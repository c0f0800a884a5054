/*
 * Exposes the permission icon and settings icon drawable resource ids as constants.
 */
package com.meituan.android.privacy.system.impl;

public final class DrawableIds {
    public static final int permissionIconRes = R.drawable.privacy_permission_icon;
    public static final int settingsIconRes = R.drawable.privacy_settings_icon;
}

package com.meituan.epassport.manage;

import android.support.annotation.DrawableRes;

/**
 * Exposes the account-management screens' drawable ids as plain constants.
 */
public final class DrawableIds {

    @DrawableRes
    public static final int checkboxBackground;
    @DrawableRes
    public static final int drawableDateCalendar;
    @DrawableRes
    public static final int drawableDateToday;
    @DrawableRes
    public static final int drawableDeviceDesktop;
    @DrawableRes
    public static final int drawableDeviceMobile;

    static {
        checkboxBackground = R.drawable.ep_manage_checkbox_background;
        drawableDateCalendar = R.drawable.ep_manage_drawable_date_calendar;
        drawableDateToday = R.drawable.ep_manage_drawable_date_today;
        drawableDeviceDesktop = R.drawable.ep_manage_drawable_device_desktop;
        drawableDeviceMobile = R.drawable.ep_manage_drawable_device_mobile;
    }
}

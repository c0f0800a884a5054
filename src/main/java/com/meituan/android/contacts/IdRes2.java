/*
 * Aliases the edit page's view ids to R.id entries, whose names differ from the aliases; the page
 * finds its field container and three click targets through them.
 */
package com.meituan.android.contacts;

public final class IdRes2 {
    public static final int headerView = R.id.toolbar;
    public static final int dialogButton = R.id.input_phone;
    public static final int cancelButton = R.id.repay_passwordview;
    public static final int submitButton = R.id.trip_hplus_passwordview;
    public static final int fieldContainer = R.id.field_container;
}

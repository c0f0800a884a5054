/*
 * Layout resource ids for the edit page and for its alert dialog's content.
 */
package com.meituan.android.contacts;

public final class LayoutRes2 {
    public static final int activityLayout = 2131493385;
    public static final int dialogLayout = 2131493387;
}

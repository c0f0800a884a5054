package com.meituan.android.mtnb.system;

/**
 * What the page sends for the dialog.
 */
public class AlertMessage {
    public String title;
    public String message;
    public String button;
}

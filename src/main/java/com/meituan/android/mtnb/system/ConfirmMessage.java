package com.meituan.android.mtnb.system;

/**
 * What the page sends for the dialog.
 */
public class ConfirmMessage {
    public String title;
    public String message;
    public String okButton;
    public String cancelButton;
}

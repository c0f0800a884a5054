package com.meituan.android.mtnb.system;

/**
 * What the page sends for the dialog.
 */
public class PromptMessage {
    public String title;
    public String message;
    public String placeholder;
    public String okButton;
    public String cancelButton;
}

package com.meituan.android.yoda;

/** The layouts of the captcha SDK's retained page and centred dialogs. */
public final class Layouts {
    public static final int yoda_retain_layout = R.layout.yoda_retain_layout;
    public static final int confirmDialog = R.layout.yoda_center_confirm_dialog;
    public static final int waitingDialog = R.layout.yoda_center_waiting_dialog;

    private Layouts() {
    }
}

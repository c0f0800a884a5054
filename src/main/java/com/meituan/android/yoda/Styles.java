package com.meituan.android.yoda;

/** The theme of the captcha SDK's centred dialog. */
public final class Styles {
    public static final int centerDialog = R.style.YodaCenterDialog;

    private Styles() {
    }
}

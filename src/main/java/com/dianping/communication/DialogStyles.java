package com.dianping.communication;

/**
 * Dialog themes of the chat screen.
 */
public final class DialogStyles {
    public static final int fieldMenuTheme = R.style.fieldMenuTheme;
}

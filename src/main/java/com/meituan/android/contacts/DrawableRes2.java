/*
 * Integer drawable resource ids for a button's normal, pressed and disabled looks.
 */
package com.meituan.android.contacts;

public final class DrawableRes2 {
    public static final int buttonBackground = 2131232038;
    public static final int buttonPressed = 2131232039;
    public static final int buttonDisabled = 2131232056;
}

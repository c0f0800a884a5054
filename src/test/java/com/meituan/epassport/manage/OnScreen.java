package com.meituan.epassport.manage;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** Uses a view only as a user could: after checking that it is shown inside the window. */
public final class OnScreen {
    private OnScreen() {
    }

    public static <T extends View> T shown(T view) {
        ShadowLooper.idleMainLooper();
        String name = String.valueOf(view);
        Rect visible = new Rect();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " lies outside the window", view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight());
        return view;
    }

    public static void tap(View view) {
        assertTrue(view + " is not enabled", shown(view).isEnabled());
        view.performClick();
    }

    public static void type(TextView input, String text) {
        shown(input).setText(text);
    }
}

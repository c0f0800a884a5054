/*
 * Builds a state-based drawable and a state-based color list in code for use as view backgrounds
 * and text colors.
 */
package com.meituan.epassport.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtil {

    /**
     * An id of -1 leaves that state with a null drawable. StateListDrawable picks the first entry
     * whose states all match, in the order added, so pressed and enabled beats enabled and
     * focused, which beats enabled alone. Example: a disabled view that is not focused but whose
     * window has focus gets the unable drawable; without window focus it falls to the empty set
     * and gets normal.
     */
    public static StateListDrawable newDrawableSelector(Context context,
                                                        int idNormal,
                                                        int idPressed,
                                                        int idFocused,
                                                        int idUnable) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
        Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
        Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);
        // View.PRESSED_ENABLED_STATE_SET
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        // View.ENABLED_FOCUSED_STATE_SET
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        // View.ENABLED_STATE_SET
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        // View.FOCUSED_STATE_SET
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        // View.WINDOW_FOCUSED_STATE_SET
        bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
        // View.EMPTY_STATE_SET
        bg.addState(new int[]{}, normal);

        return bg;
    }

    /**
     * The int arguments are used directly as color values. The first matching state wins:
     * activated and selected gives idActivated, selected alone gives idEnabled, and anything else
     * gives idNormal.
     */
    public static ColorStateList newPwCircleTextSelector(int idNormal, int idActivated, int idEnabled) {
        int[] textColor = {idActivated, idEnabled, idNormal};
        int[][] states = {{android.R.attr.state_activated, android.R.attr.state_selected},
                {android.R.attr.state_selected}, {}};
        ColorStateList background = new ColorStateList(states, textColor);
        return background;
    }
}

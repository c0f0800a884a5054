package com.meituan.epassport.manage.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State lists for the step views: a finished step is selected and activated, the current step is
 * selected only, a pending step is neither.
 */
public final class StateListUtils {

    private static final int[] FINISHED = {android.R.attr.state_selected, android.R.attr.state_activated};
    private static final int[] ACTIVE = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private StateListUtils() {
    }

    public static ColorStateList createColorStateList(int normalColor, int finishedColor, int activeColor) {
        return new ColorStateList(new int[][]{FINISHED, ACTIVE, NORMAL},
                new int[]{finishedColor, activeColor, normalColor});
    }

    public static StateListDrawable createStateDrawable(Drawable finished, Drawable active, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(FINISHED, finished);
        drawable.addState(ACTIVE, active);
        drawable.addState(NORMAL, normal);
        return drawable;
    }

    public static StateListDrawable createStateColorDrawable(int normalColor, int selectedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(ACTIVE, new ColorDrawable(selectedColor));
        drawable.addState(NORMAL, new ColorDrawable(normalColor));
        return drawable;
    }
}

/*
 * Builds a white-colored CustomToast on the given view with the message, returning null instead
 * when the view is null or yields no context.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.CustomToast;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SnackbarHelper {
    public static CustomToast makeSnackbar(View view, String str) {
        Context context = null;
        if (view != null) {
            context = view.getContext();
        }
        if (context == null) {
            return null;
        }
        return new CustomToast(view, str, 0).setColor(Utils.getColor(context, android.R.color.white));
    }
}

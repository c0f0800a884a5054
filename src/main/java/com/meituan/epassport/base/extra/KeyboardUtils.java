/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager and check whether
 * a view's activity is still usable.
 */
package com.meituan.epassport.base.extra;

import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.epassport.base.BaseView;

public class KeyboardUtils {

    public static void hideKeyboard(@NonNull Activity activity) {
        hideSoftInput(activity, null);
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = null;
        int flags = 0;
        // With an EditText, its window token is used with HIDE_IMPLICIT_ONLY, so a keyboard the
        // user opened explicitly stays open. Without one, the activity's decor-view token is used
        // with no flags.
        if (editText != null) {
            windowToken = editText.getWindowToken();
            flags = InputMethodManager.HIDE_IMPLICIT_ONLY;
        } else if (imm != null) {
            windowToken = activity.getWindow().getDecorView().getWindowToken();
        } else {
            return;
        }
        imm.hideSoftInputFromWindow(windowToken, flags);
    }

    public static boolean isActivityAlive(BaseView<?> view) {
        // A view with no activity, or one whose activity is finishing, counts as not alive.
        return view != null && view.getActivity() != null && !view.getActivity().isFinishing();
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so the keyboard opens for this view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

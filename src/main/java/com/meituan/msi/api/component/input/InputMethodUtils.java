/*
 * Static helpers that show or hide the soft keyboard for a view through the system
 * InputMethodManager.
 */
package com.meituan.msi.api.component.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    //显示软键盘
    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    //隐藏软键盘
    public static void hideKeyboard(View view, Activity act) {
        // Does nothing when the activity is null; otherwise it uses the application's manager with
        // the view's window token.
        if (act != null) {
            InputMethodManager imm = (InputMethodManager) act.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

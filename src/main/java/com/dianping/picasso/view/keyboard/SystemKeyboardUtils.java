/*
 * Hides or shows the soft keyboard by posting the work to a Handler instead of acting at once, so
 * the calling thread needs a Looper. hideKeyboard posts a runnable that, for an Activity context
 * only, hides the input method from the focused view's window. popupKeyboard sends message 1 to a
 * handler that holds the view weakly; that handler focuses the view and asks the input method to
 * show.
 */
package com.dianping.picasso.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class SystemKeyboardUtils {
    public static void hideKeyboard(Context context) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (context instanceof Activity) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        View v = ((Activity)context).getCurrentFocus();
                        // With nothing focused, the decor view still supplies a window token to
                        // hide from.
                        if (v == null) {
                            v = ((Activity)context).getWindow().getDecorView();
                        }
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

            }
        }, 1L);
    }

    public SystemKeyboardUtils() {
    }

    public static void popupKeyboard(View view) {
        (new SystemKeyboardUtils.PopKeyboardHandler(view)).sendEmptyMessageDelayed(1, 0L);
    }

    public static void popupKeyboard(View view, long delayMills) {
        (new SystemKeyboardUtils.PopKeyboardHandler(view)).sendEmptyMessageDelayed(1, delayMills);
    }

    private static class PopKeyboardHandler extends Handler {
        /**
         * Held weakly so a delayed message does not keep a detached view alive; if it is
         * collected, handleMessage does nothing.
         */
        private final WeakReference<View> mView;

        PopKeyboardHandler(View view) {
            this.mView = new WeakReference(view);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View view = this.mView.get();
                if (view != null) {
                    // The view is focused before showSoftInput, since the input method is shown
                    // for the focused view.
                    view.requestFocus();
                    ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 1);
                }
            }

            super.handleMessage(msg);
        }
    }
}

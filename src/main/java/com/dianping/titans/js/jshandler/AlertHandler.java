/*
 * Shows a native alert dialog built from the page's "message", "title" and "button" arguments, and
 * answers the page only when the user taps its single button. A dead host activity, or any
 * exception while building the dialog, returns error -1 "internal error" instead.
 */
package com.dianping.titans.js.jshandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sankuai.titans.knbweb.delegate.DelegateResIdsFour;

public class AlertHandler extends BaseJsHandler {
    @Override
    public void exec() {
        // Checked first because the builder uses the host activity as the dialog's context.
        if (!jsHost().isActivityAlive()) {
            jsCallbackError(-1, "internal error");
            return;
        }
        try {
            String message = jsBean().argsJson.optString("message");
            String title = jsBean().argsJson.optString("title");
            String button = jsBean().argsJson.optString("button");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(jsHost().getActivity());
            if (!TextUtils.isEmpty(title)) {
                dialogBuilder.setTitle(title);
            }
            // An empty or absent "button" falls back to a string resource, so the dialog always
            // has a button to tap.
            dialogBuilder.setMessage(message).setPositiveButton(TextUtils.isEmpty(button) ? jsHost().getContext().getString(DelegateResIdsFour.secondResourceId) : button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jsCallback();
                }
            });
            // Back presses and outside taps can't close the dialog, so tapping the button is the
            // only way to reach the callback.
            dialogBuilder.setCancelable(false);
            // If building or showing the dialog throws, the page gets error -1.
            dialogBuilder.show();
        } catch (Exception e) {
            jsCallbackError(-1, "internal error");
        }
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}

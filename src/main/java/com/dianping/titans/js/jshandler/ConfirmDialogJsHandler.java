/*
 * Shows a non-cancelable confirm dialog built from the JS arguments and answers the JS caller with
 * ret true for the positive button or false for the negative one. If the host is no longer alive,
 * or building or showing the dialog throws, the caller instead gets error -1 with an internal
 * error message.
 */
package com.dianping.titans.js.jshandler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sankuai.titans.knbweb.delegate.DelegateResIdsFour;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDialogJsHandler extends BaseJsHandler {

    @Override
    public int jsHandlerType() {
        return 1;
    }

    @Override
    public void exec() {

        // This check runs before the host activity is used to build the dialog.
        if (!jsHost().isHostAlive()) {
            jsCallbackError(-1, "internal error");
            return;
        }

        try {
            String message = jsBean().argsJson.optString("message");
            String title = jsBean().argsJson.optString("title");
            String ok = jsBean().argsJson.optString("okButton");
            String cancel = jsBean().argsJson.optString("cancelButton");

            AlertDialog.Builder builder = new AlertDialog.Builder(jsHost().getActivity());

            // An empty or missing title is left unset, so the dialog shows only the message.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            // Empty okButton or cancelButton text falls back to a string resource from the host
            // context.
            builder.setMessage(message).setPositiveButton(TextUtils.isEmpty(ok) ? jsHost().getContext()
                    .getString(DelegateResIdsFour.secondResourceId) : ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("ret", true);
                    } catch (JSONException e) {
                    }
                    jsCallback(result);
                }
            }).setNegativeButton(TextUtils.isEmpty(cancel) ? jsHost().getContext()
                    .getString(DelegateResIdsFour.firstResourceId) : cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("ret", false);
                    } catch (JSONException e) {
                    }
                    jsCallback(result);
                }
            });

            // Back presses and outside taps cannot dismiss the dialog, so the reply always comes
            // from one of the two buttons.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            jsCallbackError(-1, "internal error");
        }
    }


}

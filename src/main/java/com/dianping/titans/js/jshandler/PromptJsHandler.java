/*
 * Shows a modal text-input dialog built from the page's message, title, button labels, preset text
 * and placeholder. The result goes back through the button listeners: the OK button sends {"ret":
 * true, "text": ...} and the cancel button sends {"ret": false}.
 */
package com.dianping.titans.js.jshandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // optString returns an empty string for missing keys, so each option below is applied only
        // when it is non-empty.
        String msg = jsBean().argsJson.optString("message");
        String title = jsBean().argsJson.optString("title");
        String okButton = jsBean().argsJson.optString("okButton");
        String cancelButton = jsBean().argsJson.optString("cancelButton");
        String text = jsBean().argsJson.optString("text");

        AlertDialog.Builder builder = new AlertDialog.Builder(jsHost().getContext());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        LinearLayout layout = new LinearLayout(jsHost().getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvMsg = new TextView(jsHost().getContext());
        final EditText editText = new EditText(jsHost().getContext());
        String hint = jsBean().argsJson.optString("placeholder");
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // Putting the selection at text.length() places the caret after the preset text rather
            // than at its start.
            editText.setSelection(text.length());
        }

        // The keyboard is requested on every global layout pass of the edit field, so it opens
        // once the dialog has been laid out.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager imm = (InputMethodManager) jsHost().getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });

        tvMsg.setText(msg);

        layout.addView(tvMsg);
        layout.addView(editText);
        builder.setView(layout);

        // A missing OK label falls back to a built-in default; the cancel label below does the
        // same.
        if (TextUtils.isEmpty(okButton)) {
            okButton = "确定";
        }
        // setPositiveButton returns the same builder, so builder2 and builder are one object and
        // later calls on builder still apply.
        AlertDialog.Builder builder2 = builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("ret", true);
                    ret.put("text", editText.getText().toString());
                } catch (JSONException e) {
                }
                jsCallback(ret);
            }
        });
        if (TextUtils.isEmpty(cancelButton)) {
            cancelButton = "取消";
        }
        builder2.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("ret", false);
                } catch (JSONException e) {
                }
                jsCallback(ret);
            }
        });

        // The dialog cannot be dismissed by back or an outside touch, which leaves the two buttons
        // as the only ways to close it and send a result.
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception e) {
            // If showing the dialog throws, the page gets error -1 in place of a button result.
            jsCallbackError(-1, "internal error");
        }
    }
}

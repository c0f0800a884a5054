// Plain stand-in for the Yoda risk verification (captcha) service, which is not rebuilt here: it
// asks the user to confirm in a plain dialog and answers with a fresh response code, which the
// sign-in stand-in server accepts once for the request code it issued.
package com.meituan.android.yoda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.yoda.retrofit.Error;

import java.util.UUID;

public final class YodaConfirm {

    private final Context context;
    private final YodaResponseListener listener;
    private UiConfigBuilder uiConfig;

    private YodaConfirm(Context context, YodaResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static YodaConfirm getInstance(Activity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    /**
     * Starts a verification outside a screen's own flow (a network interceptor's); it needs an
     * Activity to show in, else it reports an error.
     */
    public static void interceptConfirm(Context context, String requestCode, YodaResponseListener listener) {
        new YodaConfirm(context, listener).startConfirm(requestCode);
    }

    /**
     * The app name of the given look titles the dialog.
     */
    public YodaConfirm registerBusinessUIConfig(UiConfigBuilder uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public void startConfirm(final String requestCode) {
        if (TextUtils.isEmpty(requestCode) || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            if (listener != null) {
                listener.onError(requestCode, new Error(-1, "verification cannot start"));
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(uiConfig != null && !TextUtils.isEmpty(uiConfig.getAppName())
                        ? uiConfig.getAppName() : "Security check")
                .setMessage("Confirm that this request is yours.")
                .setCancelable(false)
                .setPositiveButton("Confirm", (dialog, which) -> {
                    if (listener != null) {
                        listener.onYodaResponse(requestCode, UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel(requestCode);
                    }
                })
                .show();
    }
}

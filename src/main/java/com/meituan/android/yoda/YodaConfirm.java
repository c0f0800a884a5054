// Plain stand-in for the Yoda risk verification (captcha) service, which is not rebuilt here: it
// asks the user to confirm in a plain dialog and answers with a fresh response code, which the
// sign-in stand-in server accepts once for the request code it issued. A check that a network
// interceptor starts from a non-screen context opens its own plain screen, HostActivity.
package com.meituan.android.yoda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class YodaConfirm {

    /** The version that requests announce for this stand-in. */
    private static final String VERSION = "1.0.0-standin";
    private static final String EXTRA_REQUEST_CODE = "requestCode";
    /** Listeners of checks waiting for their HostActivity, by request code. */
    private static final Map<String, YodaResponseListener> PENDING = new HashMap<>();

    private final Context context;
    private final YodaResponseListener listener;
    private UiConfigBuilder uiConfig;
    private int style;

    private YodaConfirm(Context context, YodaResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static YodaConfirm getInstance(Activity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    /**
     * Starts a verification outside a screen's own flow (a network interceptor's): in the given
     * Activity, or, from any other context, in a HostActivity of its own.
     */
    public static void interceptConfirm(Context context, String requestCode, YodaResponseListener listener) {
        if (context == null || context instanceof Activity || TextUtils.isEmpty(requestCode)) {
            new YodaConfirm(context, listener).startConfirm(requestCode);
            return;
        }
        synchronized (PENDING) {
            PENDING.put(requestCode, listener);
        }
        context.startActivity(new Intent(context, HostActivity.class)
                .putExtra(EXTRA_REQUEST_CODE, requestCode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Whether a network interceptor may hand a check to interceptConfirm: the stand-in needs no
     * set-up and opens its own screen, so it always can.
     */
    public static boolean isInterceptReady() {
        return true;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * The app name of the given look titles the dialog.
     */
    public YodaConfirm registerBusinessUIConfig(UiConfigBuilder uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    /**
     * The theme of the dialog; 0 or less keeps the default.
     */
    public YodaConfirm setStyle(int styleResId) {
        this.style = styleResId;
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
        (style > 0 ? new AlertDialog.Builder(context, style) : new AlertDialog.Builder(context))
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

    /**
     * The screen that shows a check started outside any screen; it closes once the check is
     * answered.
     */
    public static final class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String requestCode = getIntent().getStringExtra(EXTRA_REQUEST_CODE);
            final YodaResponseListener listener;
            synchronized (PENDING) {
                listener = PENDING.get(requestCode);
            }
            new YodaConfirm(this, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String code, String responseCode) {
                    finish();
                    if (listener != null) {
                        listener.onYodaResponse(code, responseCode);
                    }
                }

                @Override
                public void onCancel(String code) {
                    finish();
                    if (listener != null) {
                        listener.onCancel(code);
                    }
                }

                @Override
                public void onError(String code, Error error) {
                    finish();
                    if (listener != null) {
                        listener.onError(code, error);
                    }
                }
            }).startConfirm(requestCode);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (isFinishing()) {
                synchronized (PENDING) {
                    PENDING.remove(getIntent().getStringExtra(EXTRA_REQUEST_CODE));
                }
            }
        }
    }
}

/*
 * Shows toasts and a single progress dialog for React Native JavaScript under the name RSMMessage,
 * doing each method's work on the UI thread. loading creates or reuses the dialog held in
 * mProgressDialog and rebuilds it when the current activity changes. hide dismisses the dialog and
 * drops it, and module teardown dismisses any dialog still showing. Missing keys in the params map
 * are caught and logged rather than thrown back to JavaScript.
 */
package com.meituan.rn.common.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * common消息模块
 */
public class ToastModule extends ReactContextBaseJavaModule {
    private static final String P_KEY_CONTENT = "content";
    private static final String P_KEY_CANCELABLE = "cancelable";
    private static final String P_KEY_SCREEN_ID = "screenId";

    /**
     * Touched only on the UI thread; it may still belong to an earlier activity until loading sees
     * a different one.
     */
    private ProgressDialog mProgressDialog;
    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RSMMessage";
    }

    @ReactMethod
    public void info(final ReadableMap params) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing content key throws NoSuchKeyException, which is logged, and no
                    // toast appears.
                    String content = params.getString(P_KEY_CONTENT);
                    // Uses the application context, so a toast can show even with no current
                    // activity.
                    Toast.makeText(getReactApplicationContext(),content,Toast.LENGTH_SHORT).show();
                } catch (NoSuchKeyException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @ReactMethod
    public void loading(final ReadableMap params) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getCurrentActivity();
                // Without an activity the call is dropped.
                if (activity == null) {
                    return;
                }
                // The dialog is reused only for the activity it was made for. For a new activity,
                // the old dialog is dismissed if showing and a new one is built on the new
                // activity.
                if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != activity) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = new ProgressDialog(activity,getProgressStyle());
                    mProgressDialog.setOwnerActivity(activity);
                }
                try {
                    // Without content the message stays as it was, so a reused dialog keeps its
                    // previous text.
                    String content = params.getString(P_KEY_CONTENT);
                    mProgressDialog.setMessage(content);
                } catch (NoSuchKeyException e) {
                    e.printStackTrace();
                }
                // Defaults to non-cancelable when the key is missing.
                boolean cancelable = false;
                try {
                    cancelable = params.getBoolean(P_KEY_CANCELABLE);
                } catch (NoSuchKeyException e) {
                    e.printStackTrace();
                }
                mProgressDialog.setCancelable(cancelable);
                mProgressDialog.show();
            }
        });
    }

    @ReactMethod
    public void hide(final ReadableMap params) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no activity the dialog is left untouched, even if it is showing.
                if (getCurrentActivity() == null) {//activity不存在的话就返回
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    // Clearing the reference makes the next loading build a new dialog.
                    mProgressDialog = null;
                }
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Dismissed when the React instance is destroyed, so no dialog outlives it; the field
        // itself is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Subclasses can override this; the value goes in as the second ProgressDialog constructor
     * argument.
     */
    protected int getProgressStyle() {
        return ProgressDialog.STYLE_SPINNER;
    }
}

/*
 * Turns a server error that asks for extra verification into a verification flow, then lets the
 * caller retry through a callback. handleRequestError checks the activity and the error, posts
 * postVerify to the main thread and returns an error observable right away. showYodaVerify starts
 * YodaConfirm with the error's request code and, on success, adds the verification results to the
 * caller's parameter map and passes that map to func.
 */
package com.meituan.epassport.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.Map;

import rx.functions.Action1;

public class YodaVerifier {

    /**
     * Created on the first postVerify and bound to the main looper, so every post runs on the UI
     * thread.
     */
    private static Handler mainHandler;

    private static void showYodaVerify(FragmentActivity activity, final Map map, final ServerException exception, final Action1<Map<String,String>> func, String yodaResult) {
        try {
            YodaConfirm.getInstance(activity, new YodaResponseListener() {
                @Override
                public void onCancel(String s) {
                    // Cancelling only dismisses the toast, so func is not called and no retry
                    // happens.
                    ToastUtils.dismiss();
                }

                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    ToastUtils.dismiss();
                    // Writes into the caller's map in place, replacing earlier values for these
                    // keys; secondVerify becomes "true" or "false", and ticket is added only when
                    // the exception carries a non-empty one.
                    map.put("requestCode", requestCode);
                    map.put("responseCode", responseCode);
                    map.put("secondVerify", String.valueOf(exception.isSecondVerify()));
                    String ticketJson = exception.getTicket();
                    if(!TextUtils.isEmpty(ticketJson)){
                        map.put("ticket", ticketJson);
                    }
                    if (func != null) {
                        func.call(map);
                    }
                }

                @Override
                public void onError(String s, Error error) {
                    ToastUtils.dismiss();
                    exception.setErrorMessage(error.message);
                    rx.Observable.error(exception);
                }
            }).startConfirm(yodaResult);

        } catch (Exception e) {
            LogUtils2.error("YodaVerifier startConfirm", e);
            rx.Observable.error(e);
        }
    }

    /**
     * Every branch returns rx.Observable.error with an error. Starting verification is a side effect, so a
     * retry only happens through func.
     */
    public static <T> rx.Observable<EPassportApiResponse<T>> handleRequestError(final FragmentActivity activity, Throwable e, final Map<String, String> paramsMap, final Action1<Map<String, String>> func) {
        // An activity that ActivityUtils reports invalid gets the error back with no verification
        // started.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            if (e instanceof ServerException) {

                ServerException serverException = (ServerException) e;
                String requestCode = serverException.getRequestCode();
                // Both a verify type and a request code are needed; missing either returns the
                // original error with no verification started.
                if (!TextUtils.isEmpty(serverException.getVerifyType()) && !TextUtils.isEmpty(requestCode)) {
                    postVerify(activity, serverException, requestCode, paramsMap, func);
                } else {
                    return rx.Observable.error(e);
                }

                return rx.Observable.error(serverException);
            } else {
                return rx.Observable.error(e);
            }
        }

        return rx.Observable.error(e);
    }

    private static void postVerify(final FragmentActivity activity,final ServerException serverException,final String requestCode,final Map<String, String> paramsMap,final Action1<Map<String, String>> func) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posting lets handleRequestError run on any thread, such as an Rx worker, while
        // YodaConfirm still starts on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showYodaVerify(activity, paramsMap,serverException, func, requestCode);
            }
        });
    }
}

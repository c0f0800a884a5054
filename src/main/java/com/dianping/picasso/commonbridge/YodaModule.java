/*
 * Bridge module "yoda" that starts a YodaConfirm verification for a ticket sent from script and
 * reports the outcome through the callback. startVerify resolves a style resource and builds a
 * listener that completes with {"ticket", "responseCode"} on a response and calls onFail(null) on
 * cancel or error. Each step is logged with NovaCodeLog, and an exception while starting is routed
 * into the same listener's onError.
 */
package com.dianping.picasso.commonbridge;

import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@PCSBModule(
        name = "yoda"
)
public class YodaModule {

    @PCSBMethod(name = "startVerify")
    @Keep
    public void startVerify(ControllerHost host, final YodaArgument arg, final EventCallback callback) {

        String requestCode = arg.ticket;
        NovaCodeLog.i(YodaModule.class, "checkVerify: requestCode = " + requestCode);
        // A non-zero styleResourceId is used as given; otherwise styleResourceName is looked up as
        // a "style" resource in the host's package, and with no name the id becomes -1.
        // getIdentifier returns 0 for a name it cannot find.
        int styleResId = arg.styleResourceId;
        if (styleResId == 0) {
            if (!TextUtils.isEmpty(arg.styleResourceName)) {
                styleResId = host.getContext().getResources().getIdentifier(arg.styleResourceName, "style", host.getContext().getPackageName());
            } else {
                styleResId = -1;
            }
        }

        final YodaResponseListener yodaResponseListener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                try {
                    JSONObject result = new JSONObject();
                    // The reported ticket is the one from the argument, not the requestCode handed
                    // to the listener.
                    result.put("ticket", arg.ticket);
                    result.put("responseCode", responseCode);
                    callback.onComplete(result);
                    NovaCodeLog.i(YodaModule.class, "YodaConfirm sucess: requestCode = " + requestCode + " responseCode = " + responseCode);
                } catch (JSONException exception) {
                    NovaCodeLog.i(YodaModule.class, "YodaConfirm fail: requestCode = " + requestCode + " responseCode = " + responseCode);
                    callback.onFail(null);
                    exception.printStackTrace();
                }
            }

            @Override
            public void onCancel(String requestCode) {
                callback.onFail(null);
                NovaCodeLog.i(YodaModule.class, "YodaConfirm fail: requestCode = " + requestCode);
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                // The failure goes to script before the error code and message are logged; the
                // callback receives no error details.
                callback.onFail(null);
                int errorCode = error.code;
                String errorMsg = error.message;
                NovaCodeLog.i(YodaModule.class, "YodaConfirm error: requestCode = " + requestCode + " errorCode = " + errorCode + " errMsg = " + errorMsg);

            }
        };


        // The host context is cast to FragmentActivity; if the cast or the start throws, onError
        // runs with a default Error, so script still gets exactly one failure.
        try {
            YodaConfirm.getInstance((FragmentActivity) host.getContext(), yodaResponseListener)
                    .setStyle(styleResId)
                    .startConfirm(arg.ticket);
        } catch (Exception e) {
            e.printStackTrace();
            yodaResponseListener.onError(arg.ticket, new com.meituan.android.yoda.retrofit.Error());
        }

    }

    @PCSModel
    @Keep
    public static class YodaArgument {
        public String ticket;
        public int styleResourceId;
        public String styleResourceName;
    }
}

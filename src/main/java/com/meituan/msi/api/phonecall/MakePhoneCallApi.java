/*
 * Opens the system dialer with the requested number for the makePhoneCall call, rejecting an empty
 * number with error 400 and reporting success with an empty string once the dial activity has been
 * started.
 */
package com.meituan.msi.api.phonecall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;

/**
 * 拨打电话
 */
public class MakePhoneCallApi implements IMsiApi {

    private final Context context = MsiEnvironment.getAppContext();

    @MsiApiMethod(name = "makePhoneCall", request = PhoneCallParam.class)
    public void makePhoneCall(PhoneCallParam param, final ApiCallContext apiCallContext) {
        String phone = param.phoneNumber;

        if (TextUtils.isEmpty(phone)) {
            apiCallContext.onError(400, "phoneNumber is empty");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer without placing the call, and NEW_TASK is needed
        // because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
        apiCallContext.onSuccess("");
    }
}

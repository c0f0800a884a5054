/*
 * Fills in a missing device id when the network state changes: on each connectivity broadcast it
 * checks whether AppInfo still has no device id and, if so, asks OneIdHandler for a oneId
 * asynchronously, reports whether one arrived and stores the result as the device id. Any
 * exception from setting up or starting the request is logged and the broadcast ends.
 */
package com.meituan.ssologin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;

/**
 * 网络变化时，如果还没有设备id，则请求oneid作为设备id
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && TextUtils.isEmpty(AppInfo.getInstance().getDeviceId())) {
            try {
                OneIdHandler oneIdHandler = OneIdHandler.getInstance(context.getApplicationContext());
                oneIdHandler.init();

                oneIdHandler.getOneId(new IOneIdCallback() {
                    @Override
                    public void call(String oneId) {
                        CommonUtils.logWithClassTag(this, "onReceive  oneId : " + oneId);
                        //上报成功失败
                        SsoCatReporter.reportValue("StartGetOneID", TextUtils.isEmpty(oneId) ? 0.0F : 1.0F);
                        AppInfo.getInstance().setDeviceId(oneId);
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}

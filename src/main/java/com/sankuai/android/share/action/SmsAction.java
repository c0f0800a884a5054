/*
 * Sends the description followed by the URL to the default SMS app through an ACTION_SEND intent
 * bound to that package. The callback, if given, gets COMPLETE or FAILED depending on whether the
 * activity started. With no default SMS app it shows the sms-not-found message and reports FAILED.
 * A null bean returns without a callback.
 */
package com.sankuai.android.share.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.util.ShareUtil;

/**
 * 短信
 */
public class SmsAction extends BaseShareAction {
    public SmsAction(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        shareBySms(bean, callback);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void shareBySms(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        // getDefaultSmsPackage exists from API 19 on; null means no default SMS app is set.
        String smsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, bean.getDescription() + bean.getUrl());
        if (smsPackageName != null) {
            // Binding the intent to that package sends it straight to the SMS app instead of
            // offering every app that accepts text.
            intent.setPackage(smsPackageName);
            boolean success = ShareUtil.startActivitySafely(context, intent);
            if (callback != null) {
                callback.onShareResult(ShareChannel.SMS, success ? ShareCallback.ShareResult.COMPLETE : ShareCallback.ShareResult.FAILED);
            }
        } else {
            ShareMessageCache.showMessageRes(context, ShareStrings.smsNotFound);
            if (callback != null) {
                callback.onShareResult(ShareChannel.SMS, ShareCallback.ShareResult.FAILED);
            }
        }

    }
}

/*
 * Opens the forget-password page in an in-app web view after reporting a statistics event. The URL
 * is the current environment's IAM service base followed by a fixed path, with login details added
 * as query parameters.
 */
package com.meituan.ssologin.utils.business;

import android.app.Activity;
import android.net.Uri;

import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;

/**
 * 职责：封装账号相关的通用动作（如：打开忘记密码页）。
 */
public class AccountActions {

    private static String FORGET_PASSWORD_PATH = "dc/pass/forget/verify-mobile";

    public static void openForgetPassword(Activity activity, String userName, int type, LoginResponse.Data data) {
        StatisticsReporter.report(activity, "b_oa_lew7hx5u_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
        Uri uri = Uri.parse(getForgetPasswordUrl());
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("client_id", SsoSdk.getInstance().getConfig().getClientId());
        builder.appendQueryParameter("loginName", userName);
        // Phone details from the login response are added only when type is positive and data is
        // non-null; otherwise the page gets just os, client_id and loginName.
        if (type > 0 && data != null) {
            builder.appendQueryParameter("type", data.getType());
            builder.appendQueryParameter("mobile", data.getMobile());
            builder.appendQueryParameter("interCode", data.getInterCode());
        }
        // builder.build() runs twice with no change in between, so the logged URL and the opened
        // URL are the same.
        CommonUtils.logWithClassTag(activity, "forgetPassword url: " + builder.build().toString());
        CommonWebViewActivity.openUrl(activity, builder.build().toString());
    }

    private static String getForgetPasswordUrl() {
        return EnvManager.getCurrent().getIamSrvUrl() + FORGET_PASSWORD_PATH;
    }
}

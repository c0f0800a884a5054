/*
 * Lets callers show the operator login dialog with page info, hide it, and read the security phone
 * number.
 */
package com.meituan.passport.api;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/**
 * 运营商登录弹窗的显示与隐藏
 */
public interface OperatorLoginDialogProvider {

    void showOperatorLoginDialog(FragmentActivity fragmentActivity, Map<String, String> pageInfoMap);

    void hideOperatorLoginDialog(FragmentActivity fragmentActivity);

    String getChinaMobileSecurityPhone();//中国移动安全手机号
}

/*
 * Answers a user-info request synchronously: it asks an OnGetUserInfoListener for the user id and
 * uuid and returns a response object with status, message and data.
 */
package com.meituan.android.mtnb.account;

import android.app.Activity;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class GetUserInfoCommand extends JsAbstractWebviewCodeCommand {

    private static class UserInfoResponse {
        int status;
        String message;
        UserInfo data;
    }

    private static class UserInfo {
        String userId;
        String uuid;
    }

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {

        UserInfoResponse userInfoResponse = new UserInfoResponse();

        JsBridge jsBridge = getJsBridge();

        // The activity is tried first when it implements OnGetUserInfoListener, and otherwise the
        // bridge's own listener is used; with no bridge, neither source is asked.
        if (null != jsBridge) {
            Activity activity = jsBridge.getActivity();
            if (null != activity && activity instanceof OnGetUserInfoListener) {
                OnGetUserInfoListener onGetUserInfoListener = (OnGetUserInfoListener)activity;
                UserInfo userInfo = new UserInfo();
                userInfo.userId = onGetUserInfoListener.getMUserId();
                userInfo.uuid = onGetUserInfoListener.getUuid();
                userInfoResponse.data = userInfo;
            }else {
                if (null != jsBridge) {
                    OnGetUserInfoListener onGetUserInfoListener = jsBridge.getUserInfoListener();
                    if (null != onGetUserInfoListener) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.userId = onGetUserInfoListener.getMUserId();
                        userInfo.uuid = onGetUserInfoListener.getUuid();
                        userInfoResponse.data = userInfo;
                    }
                }
            }
        }

        // With no source, the reply has status 1, message "failed" and placeholder data with
        // userId "-1" and an empty uuid, so data is never null. A found source gives status 0 and
        // "success" even when its values are null.
        if (null == userInfoResponse.data) {
            userInfoResponse.status = 1;
            userInfoResponse.message = "failed";
            UserInfo uInfo = new UserInfo();
            uInfo.userId ="-1";
            uInfo.uuid = "";
            userInfoResponse.data = uInfo;
        }else {
            userInfoResponse.status = 0;
            userInfoResponse.message = "success";
        }
        return userInfoResponse;
    }
}

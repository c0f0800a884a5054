/*
 * Acts as a headless dialog that starts the SSO SDK login activity as soon as it is created and
 * waits for its result. onCreate builds the SDK client from the shared SsoConfig and launches
 * login with request code 10000. onActivityResult reads the "ssoid" field from the "login_result"
 * JSON extra and reports success or failure to the callback set through setCallback. Whatever the
 * result, the dialog then dismisses itself.
 */
package com.meituan.epassport.base.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.DialogFragmentBase;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.HostConfig;
import com.meituan.ssologin.Environment2;
import com.meituan.ssologin.SsoSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoLoginDialogFragment extends DialogFragmentBase {

    private SsoSdk ssoClient;

    private SsoLoginCallback callback2;

    @Override
    public void showData(Object data) {

    }

    private void initSsoClient() {
        SsoConfig ssoConfig = EPassportHolder.INSTANCE.getConfig();
        // The host type is TEST for any port other than 4; only port 4 selects PROD. The app name
        // comes from the config's client id, while the SDK client id is fixed.
        ssoClient = new SsoSdk.SsoSdkBuilder()
                .setShowCloseButton(false)
                .setAppName(ssoConfig.getClientId())
                .setClientId("fe.epassport")
                .setHostAppId(ssoConfig.getAppId())
                .setHostType(HostConfig.INSTANCE.getPort() != 4
                        ? Environment2.TEST : Environment2.PROD)
                .build(getContext());
    }

    private void launchSsoLogin() {
        ssoClient.startLoginActivity(getActivity(), null, null, 10000);
    }

    public void setCallback(SsoLoginCallback callback) {
        this.callback2 = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or a non-OK result code skip the callback entirely but
        // still dismiss the dialog.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            boolean success;
            String ssoId = "";
            try {
                JSONObject loginResult = new JSONObject(data.getStringExtra("login_result"));
                ssoId = loginResult.getString("ssoid");
                success = true;
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
            if (callback2 != null) {
                if (success) {
                    callback2.onSuccess(ssoId);
                } else {
                    callback2.onFailure();
                }
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must be built before launching, because launchSsoLogin uses ssoClient.
        initSsoClient();
        launchSsoLogin();
    }
}

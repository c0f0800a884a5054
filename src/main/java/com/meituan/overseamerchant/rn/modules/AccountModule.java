/*
 * Exposes account state, login and logout to React Native JavaScript under the name CRLAccount.
 * Each method reads from or calls into the AccountUtils singleton and settles the promise passed
 * from JavaScript. user builds a snapshot serialized with Gson, while login and logout settle only
 * when their listener callbacks fire. No state is kept between calls apart from the Gson instance.
 */
package com.meituan.overseamerchant.rn.modules;

import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.overseamerchant.login.LoginListener;
import com.meituan.overseamerchant.login.LoginUiListener;
import com.meituan.overseamerchant.utils.AccountUtils;
import com.meituan.overseamerchant.utils.DeviceInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * 账户模块
 */
public class AccountModule extends ReactContextBaseJavaModule {

    /**
     * One Gson instance, reused to serialize RnUser on every user call.
     */
    private Gson mGson = new Gson();

    public AccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CRLAccount";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Adds no constants beyond those of the base class.
        return super.getConstants();
    }

    @ReactMethod
    public void user(Promise promise) {
        // Snapshot of account state taken on each call. The promise resolves with its JSON text,
        // not with a map.
        RnUser user = new RnUser();
        // isLogin reflects only whether an access token is present.
        user.isLogin = AccountUtils.INSTANCE.hasAccessToken();
        user.type = "ossmerchant";
        user.token = AccountUtils.INSTANCE.getToken();
        user.userId = AccountUtils.INSTANCE.getBizAcctId();
        user.userName = AccountUtils.INSTANCE.getLogin();
        user.uuid = DeviceInfo.INSTANCE.getDeviceUuid();
        // Gson uses the RnUser field names as JSON keys, so renaming a field changes what
        // JavaScript receives.
        promise.resolve(mGson.toJson(user));
    }

    @ReactMethod
    public void fingerprint(Promise promise) {
        promise.resolve("fingerprint to be continued");
    }

    @ReactMethod
    public void login(final Promise promise) {
        // Uses the application context rather than an activity; the promise settles only through
        // one of the two callbacks below.
        AccountUtils.INSTANCE.startLogin(getReactApplicationContext(), new LoginListener() {
            @Override
            public void onLoginSuccess(FragmentActivity activity, TokenBaseModel model) {
                promise.resolve("Login Successfully");
            }

            @Override
            public void onLoginFailure(FragmentActivity activity, Throwable error) {
                // A null error is replaced by a generic exception, so reject always receives a
                // Throwable.
                promise.reject(error == null ? new Exception("Login failed") : error);
            }
        });
    }

    @ReactMethod
    public void logout(final Promise promise) {
        AccountUtils.INSTANCE.logout(new LoginUiListener() {
            @Override
            public void onRetry() {
                // onRetry is taken as the signal that logout succeeded.
                promise.resolve("Logout Successfully");
            }

            @Override
            public void onMessage(String errorInfo) {
                // The errorInfo text becomes the rejection message.
                promise.reject(new Exception(errorInfo));
            }
        });
    }

    @Keep
    class RnUser implements Serializable {
        boolean isLogin; //是否已登陆
        String type;
        String token;
        int userId; // 用户ID
        String userName; // 当前用户名
        String uuid; // 设备id
    }
}

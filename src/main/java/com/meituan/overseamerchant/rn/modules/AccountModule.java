package com.meituan.overseamerchant.rn.modules;

import android.support.annotation.Keep;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.meituan.epassport.EPassportSDK;
import com.meituan.overseamerchant.account.AccountHolder;
import com.meituan.overseamerchant.account.DeviceIdProvider;

import java.io.Serializable;
import java.util.Map;

/**
 * 账户模块
 */
public class AccountModule extends ReactContextBaseJavaModule {

    private Gson mGson = new Gson();

    public AccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // Name JavaScript uses to reach this module; renaming it breaks every caller.
        return "CRLAccount";
    }

    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @ReactMethod
    public void user(Promise promise) {
        // Snapshot of account state taken on each call. The promise resolves with mGson.b applied
        // to it, not with a map.
        RnUser user = new RnUser();
        user.isLogin = AccountHolder.INSTANCE.isLogin();
        user.type = "ossmerchant";
        user.token = AccountHolder.INSTANCE.getToken();
        user.userId = AccountHolder.INSTANCE.getUserId();
        user.userName = AccountHolder.INSTANCE.getUserName();
        user.uuid = DeviceIdProvider.INSTANCE.getUuid();
        promise.resolve(mGson.b(user));
    }

    @ReactMethod
    public void fingerprint(Promise promise) {
        promise.resolve("fingerprint to be continued");
    }

    @ReactMethod
    public void login(Promise promise) {
        logout(promise);
    }

    @ReactMethod
    public void logout(final Promise promise) {
        AccountHolder.INSTANCE.logout(new EPassportSDK.ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Exactly one of the two callbacks settles the promise; a failure rejects with
                // errorInfo as the message.
                promise.resolve("Logout Successfully");
            }

            @Override
            public void onLogoutFailure(String errorInfo) {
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

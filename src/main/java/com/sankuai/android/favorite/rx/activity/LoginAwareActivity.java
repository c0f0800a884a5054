/*
 * Base activity that follows the shared login state. It subscribes to login events in onCreate,
 * calls onLoginSuccess on a login event and onLoginCancelled on a cancel, and drops the
 * subscription in onDestroy. Subclasses override onLoginSuccess and can send the user to sign in
 * with goToSignIn.
 */
package com.sankuai.android.favorite.rx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.passport.UserCenter;
import com.sankuai.android.spawn.base.BaseActivity;

import rx.Subscription;
import rx.functions.Action1;

public class LoginAwareActivity extends BaseActivity {
    protected UserCenter userCenter;
    private Subscription loginSubscription;

    protected boolean isLoggedIn() {
        return userCenter.isLogin();
    }

    protected void onLoginSuccess() {
    }

    protected void onLoginCancelled() {
        finish();
    }

    /**
     * Opens sign-in through a VIEW intent on a custom-scheme URI, with setPackage limiting
     * resolution to activities in this app.
     */
    protected void goToSignIn() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("demoapp");
        builder.authority("www.demoapp.example");
        builder.appendEncodedPath("signin");

        Intent i = new Intent();
        i.addCategory("android.intent.category.DEFAULT");
        i.setAction("android.intent.action.VIEW");
        i.setData(builder.build());
        i.setPackage(getPackageName());
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before subclasses call isLoggedIn, which reads this field.
        userCenter = UserCenter.getInstance(getApplicationContext());
        loginSubscription = userCenter.loginEventObservable().subscribe(new Action1<UserCenter.LoginEvent>() {
            @Override
            public void call(UserCenter.LoginEvent loginEvent) {
                if (loginEvent.type == UserCenter.LoginEventType.login) {
                    onLoginSuccess();
                } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                    onLoginCancelled();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops login events from reaching a destroyed activity; it relies on
        // onCreate having set the subscription.
        loginSubscription.unsubscribe();
        super.onDestroy();
    }
}

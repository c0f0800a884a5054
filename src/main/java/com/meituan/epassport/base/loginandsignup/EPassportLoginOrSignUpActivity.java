/*
 * Hosts the combined login and sign-up screen. It sets a layout, places a new
 * LoginOrSignUpFragment in its container, and passes activity results on to a fragment tagged
 * "sso" when one is attached.
 */
package com.meituan.epassport.base.loginandsignup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;

public class EPassportLoginOrSignUpActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager().findFragmentByTag("sso") != null) {
            getSupportFragmentManager().findFragmentByTag("sso").onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutRes2.c);
        LoginOrSignUpFragment loginOrSignUpFragment = LoginOrSignUpFragment.newInstance();
        // Runs on every onCreate, so after recreation a fresh fragment replaces whatever the
        // fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(IdRes2.m, loginOrSignUpFragment).commit();
    }
}

/*
 * Hosts the sign-up screen. onCreate requests a window feature, inflates the container layout and
 * puts a SignUpFragment into it. The fragment gets a localized title with a Chinese fallback, an
 * empty subtitle and a visible login hint.
 */
package com.meituan.epassport.base.signup;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.utils.I18nUtils;

/**
 * 提供独立的注册页面。
 *
 */

public class EPassportSignUpActivity extends android.support.v7.app.AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutRes2.activity_sign_up);

        // The empty subtitle makes initViews hide the subtitle view. Passing true keeps the
        // go-to-login link visible.
        SignUpFragment fragment = SignUpFragment.newInstance(I18nUtils.getText("ep_sdk_merchant_registration_process", "商家注册"), "", true);
        getSupportFragmentManager().beginTransaction()
                .replace(IdRes2.fragment_container, fragment)
                .commit();

    }
}

/*
 * Hosts the bind-phone flow in a window without a title bar. The boolean intent extra
 * "current_account_already_binded", false when absent, selects BindPhoneFragment2 when true and
 * BindPhoneFragment otherwise, and the choice is placed in the fragment container.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

/**
 * 绑定手机号Activity，根据是否已绑定选择展示的Fragment
 */
public class EPassportBindPhoneActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean currentAccountAlreadyBinded =
                getIntent().getBooleanExtra("current_account_already_binded", false);//跳转过来是否已经绑定

        ProgressFragment fragment;
        if (currentAccountAlreadyBinded) {//已经绑定
            fragment = BindPhoneFragment2.newInstance();
        } else {
            fragment = BindPhoneFragment.newInstance();//未绑定
        }

        // 1: 无标题栏
        supportRequestWindowFeature(1);
        // The window feature request above must come before setContentView, or the framework
        // rejects it.
        setContentView(LayoutIds.activityBindPhone);

        // After recreation the fragment manager restores the existing fragment itself, so the
        // transaction runs only on a fresh start to avoid replacing it with a new copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment)
                .commit();
        }
    }
}

/*
 * Sets up a base login screen. onCreate locks portrait, inflates the subclass layout under a
 * toolbar, and applies the ThemeConfig back button, right text and right listener. It then
 * registers this activity as the forget-account listener of the subclass's BizLoginView. Any click
 * reaching this listener opens the find-account choice dialog. Pauses and activity results are
 * forwarded to the same login view.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.meituan.epassport.R;
import com.meituan.epassport.dialog.FindAccountChoiceDialog;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.sankuai.cep.component.zygotekit.BaseTabActivity;
import com.meituan.sankuai.cep.component.zygotekit.BaseToolbarActivity;

/**
 * 登陆注册相关页面的基Activity.
 * 实现了： 统一的导航栏风格， 找回账号的监听。
 */
@Deprecated
public abstract class BaseLoginActivity extends BaseTabActivity implements View.OnClickListener {

    protected abstract int getLoginLayoutId();

    /**
     * Called in onCreate, onPause and onActivityResult; onCreate throws if it returns null.
     */
    protected abstract BizLoginView getLoginView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContentView(getLoginLayoutId(), true);
        setToolbarTitle(R.string.biz_account_login);
        setToolbarTitleSize(18.0F);

        // The back image is set unless the flags equal exactly NEW_TASK plus CLEAR_TASK, so any
        // extra flag still shows it.
        if (getIntent().getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            setBackButtonImage(ThemeConfig.Current.getBackButtonImage());
        }

        // A value of -1 means the theme gives no right text.
        if (ThemeConfig.Current.getRightViewText() != -1) {
            setRightViewText(ThemeConfig.Current.getRightViewText());
        }
        setRightViewTextSize(18);
        setRightViewTextColor(ThemeConfig.Current.getTextColor());

        View.OnClickListener rightViewListener = ThemeConfig.Current.getRightClickListener();
        if (rightViewListener != null) {
            setRightClickListener(rightViewListener);
        }

        BizLoginView loginView = getLoginView();
        if (loginView == null) {
            throw new RuntimeException("you must include BizLoginView in your layout!");
        }

        loginView.setForgetAccountListener(this);
    }

    @Override
    protected BaseToolbarActivity.UiParams.Builder builder() {
        return new BaseToolbarActivity.UiParams.Builder()
                .setTitleSize(18)
                .setTextColor(R.color.biz_login_tab_normal);
    }

    @Override
    public void onClick(View v) {
        FindAccountChoiceDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        getLoginView().unSubscribeObservables();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getLoginView().onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Form for setting a new password for the account passed in the intent. onCreate creates the
 * dialog helper and ResetPasswordPresenter, then runs bindViews before bindListeners, because the
 * listeners use the view fields. Submit passes the account and both inputs to the presenter, which
 * answers through the LogoutView methods. onFinish returns to JTLoginActivity on success,
 * showWarning keeps the form open, showError closes it, and needDegraded opens the plain login.
 * Submit is enabled only while both fields are non-empty. A global layout listener slides the
 * whole layout up when the soft keyboard would cover the submit button.
 */
package com.meituan.ssologin.view.activity;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.presenter.ResetPasswordPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.view.api.LogoutView;
import com.meituan.ssologin.view.widget.LoginEditText;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends SsoBaseActivity implements LogoutView {
    private TextView backButton;
    private DialogHelper progressDialog;
    private ResetPasswordPresenter resetPresenter;
    private String account;
    private Button submitButton;
    private LoginEditText repeatPasswordInput;
    private LoginEditText newPasswordInput;
    private TextView helpView;
    private CoordinatorLayout rootLayout;
    /**
     * Makes the layout listener animate only once per keyboard show or hide, since global layout
     * fires on many layout passes.
     */
    private boolean keyboardShown = false;


    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPresenter.resetPassword(ResetPasswordActivity.this, account, newPasswordInput.getText(), repeatPasswordInput.getText());

            }
        });
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showContactChooser(ResetPasswordActivity.this, progressDialog);
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int screenHeight = rootLayout.getRootView().getHeight();

                // rect.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - rect.bottom;

                // The keyboard counts as shown when more than a third of the root height is
                // hidden. For example, height 1920 with rect.bottom 1000 gives 920 > 640, so it is
                // shown.
                if (keypadHeight > screenHeight / 3) {
                    if (!keyboardShown) {
                        int offset = 0;
                        // The shift is the button's bottom plus a 16dp margin, measured against
                        // the visible frame's bottom. At density 1, button bottom 1100 gives 1116.
                        // With rect.bottom 1000, offset = -(116 + 16) = -132, so the layout moves
                        // up 132 px.
                        int bottom = (int) (submitButton.getBottom() +
                                CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                        if (rect.bottom  < bottom) {
                            offset = (int) -(bottom - rect.bottom +
                                    CommonUtils.dipToPx(16, getResources().getDisplayMetrics()));
                        }

                        // The flag is set even when offset is 0. That stops later passes from
                        // recomputing, and shiftLayout then skips the animation.
                        keyboardShown = true;
                        shiftLayout(offset);
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        resetLayout();
                    }
                }
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers check the same condition, so editing either field re-evaluates
                // whether submit can be pressed.
                submitButton.setEnabled(!TextUtils.isEmpty(newPasswordInput.getText())
                        && !TextUtils.isEmpty(repeatPasswordInput.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        repeatPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(!TextUtils.isEmpty(newPasswordInput.getText().toString())
                        && !TextUtils.isEmpty(repeatPasswordInput.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindViews() {
        rootLayout = (CoordinatorLayout) findViewById(IdRes2.rootLayout);
        backButton = (TextView) findViewById(IdRes2.backButton);
        submitButton = (Button) findViewById(IdRes2.submitButton);

        repeatPasswordInput = (LoginEditText) findViewById(IdRes2.repeatPasswordInput);
        newPasswordInput = (LoginEditText) findViewById(IdRes2.newPasswordInput);
        helpView = (TextView) findViewById(IdRes2.helpText);

        // 配置不显示帮助时，帮助按钮隐藏
        if (SsoSdk.getInstance().getConfig() != null
                && !SsoSdk.getInstance().getConfig().isHelpEnabled()) {
            helpView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative offsets move the layout up. Zero means the button is already above the keyboard, so
     * nothing is animated.
     */
    private void shiftLayout(int offset) {
        if (offset == 0) {
            return;
        }

        ObjectAnimator shiftAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", offset);
        shiftAnimator.setDuration(200);
        shiftAnimator.setInterpolator(new DecelerateInterpolator());
        shiftAnimator.start();
    }

    private void resetLayout() {
        // Always animates back to translationY 0, even if shiftLayout had skipped its animation.
        ObjectAnimator shiftAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0);
        shiftAnimator.setDuration(200);
        shiftAnimator.setInterpolator(new DecelerateInterpolator());
        shiftAnimator.start();
    }

    @Override
    public void onFinish() {
        Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
        CommonUtils.logWithClassTag(this, "resetPasswordSuccess 重置密码成功");
        // Tells the login page it was reached from a password reset and passes along the account
        // that was reset.
        JTLoginActivity.launchWithBackFrom(this, "back_from_reset_password", account);
        finish();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismissLoading();
    }

    @Override
    public void showError(String error) {
        CommonUtils.logWithClassTag(this, "onCaptchaInvalid 重置密码失败 验证码过期 失败原因" + error);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        // Unlike showWarning, which only shows a toast and leaves the form open, this closes the
        // page.
        finish();
    }

    @Override
    public void showWarning(String warning) {
        CommonUtils.logWithClassTag(this, "resetPasswordFailed 重置密码失败 失败原因" + warning);
        Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void needDegraded() {
        Toast.makeText(this, StringRes2.degradedTip, Toast.LENGTH_SHORT).show();
        // Opens the login page but does not finish this one, unlike onFinish and showError.
        JTLoginActivity.launchLogin(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityResetPassword);
        // May be null if the launcher did not set the extra. It is passed unchanged to the
        // presenter on submit.
        account = getIntent().getStringExtra("intent_key_account");

        progressDialog = new DialogHelper(this);
        resetPresenter = new ResetPasswordPresenter(this);
        bindViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading or contact dialog still showing, after the activity has been torn
        // down.
        progressDialog.dismissDialogs();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void showProgress() {
        progressDialog.showProgress("请稍候");
    }
}

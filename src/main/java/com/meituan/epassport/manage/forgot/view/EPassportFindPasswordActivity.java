/*
 * Hosts the forgotten-password flow as three fragments, shown one at a time under a step
 * indicator. The launch type, taken from a data URI or an intent extra, picks the flow. Type 1
 * runs enter account, verify phone, reset password; type 2 runs verify phone, select account,
 * reset password; any other type finishes the activity. Fragments move the flow forward by calling
 * onClose and report the final reset through onRetry. The static getters and setters give every
 * fragment of this activity one shared ForgotViewModel, which carries the account, mobile, SMS
 * code and ticket between steps.
 */
package com.meituan.epassport.manage.forgot.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.dialog.ActionDialog;
import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ManageAttrs;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.ForgotViewModel;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.ArrayList;
import java.util.List;

public class EPassportFindPasswordActivity extends android.support.v7.app.AppCompatActivity implements ViewLifecycle {
    /**
     * One fragment per step, in the same order as the step labels, so stepPosition indexes both.
     */
    private List<Fragment> fragments;
    private int launchType = 1;
    private SimpleActionBar actionBar;
    /**
     * Index of the step on screen; it only moves forward and stops at the last index.
     */
    private int stepPosition = 0;
    private StepView.StepAdapter stepAdapter;
    private StepView stepView;

    /**
     * ViewModelProviders scopes the view model to the activity, so every fragment that passes its
     * getActivity here reaches the same instance, which also survives configuration changes.
     */
    public static AccInfo getAccInfo(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getAccInfo();
    }

    public static String getAccountName(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getLogin();
    }

    public static String getMobile(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getMobile();
    }

    public static String getTicket(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ForgotViewModel.class).getTicket();
    }

    public static void setAccInfo(FragmentActivity activity, AccInfo accInfo) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setAccInfo(accInfo);
    }

    public static void setAccountName(FragmentActivity activity, String login) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setLogin(login);
    }

    public static void setMobile(FragmentActivity activity, String mobile) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setMobile(mobile);
    }

    public static void setSmsCode(FragmentActivity activity, String smsCode) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setSmsCode(smsCode);
    }

    public static void setVerifyTicket(FragmentActivity activity, String ticket) {
        ViewModelProviders.of(activity).get(ForgotViewModel.class).setTicket(ticket);
    }

    /**
     * Returns defaultValue when there is no intent or data URI, or when the parameter is missing
     * or empty.
     */
    protected String getQueryParamOrDefault(String key, String defaultValue) {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return defaultValue;
        }
        String queryParameter = intent.getData().getQueryParameter(key);
        return TextUtils.isEmpty(queryParameter) ? defaultValue : queryParameter;
    }

    /**
     * Must run after actionBar and stepView are found, since it sets the title and the step
     * adapter on them.
     */
    private void setupSteps() {
        this.fragments = new ArrayList();
        int i = this.launchType;
        if (i == 1) {
            this.fragments.add(MerchantAccountFragment.newInstance(i));
            this.fragments.add(VerifyCodeFragment.newInstance(this.launchType));
            this.fragments.add(ResetPasswordFragment.newInstance(this.launchType));
            this.actionBar.setTitle(I18nUtils.getText("ep_sdk_forget_password", ResourceUtils.getString(StringRes2.forgetPassword)));
            this.stepAdapter = new StepView.StepAdapter() {
                String[] labels = {I18nUtils.getText("ep_sdk_enter_account", "输入账号"), I18nUtils.getText("ep_sdk_verify_phone_number", "验证手机号"), I18nUtils.getText("ep_sdk_reset_password", "重设密码")};

                @Override
                public String getStepText(int i) {
                    String[] strArr = this.labels;
                    if (i < strArr.length) {
                        return strArr[i];
                    }
                    return null;
                }

                @Override
                public int getCount() {
                    return this.labels.length;
                }
            };
        } else if (i == 2) {
            this.fragments.add(PhoneFindPasswordFragment.newInstance(i));
            this.fragments.add(AccountSelectFragment.newInstance(this.launchType));
            this.fragments.add(ResetPasswordFragment.newInstance(this.launchType));
            this.actionBar.setTitle(I18nUtils.getText("ep_sdk_forget_account_and_password", ResourceUtils.getString(StringRes2.forgetAccountAndPassword)));
            this.stepAdapter = new StepView.StepAdapter() {
                String[] labels = {I18nUtils.getText("ep_sdk_verify_phone_number", "验证手机号"), I18nUtils.getText("ep_sdk_select_account", "选择账号"), I18nUtils.getText("ep_sdk_reset_password", "重设密码")};

                @Override
                public String getStepText(int i) {
                    String[] strArr = this.labels;
                    if (i < strArr.length) {
                        return strArr[i];
                    }
                    return null;
                }

                @Override
                public int getCount() {
                    return this.labels.length;
                }
            };
        }
        // Runs for every launch type; for an unknown one, stepAdapter stays null and onCreate
        // finishes the activity right after.
        this.actionBar.setupBackButton();
        this.stepView.setAdapter(this.stepAdapter);
    }

    private void parseLaunchType() {
        int i;
        // A data URI's launch_type query parameter takes precedence over the intent extra. Both
        // default to 1. A non-numeric query value also falls back to 1.
        if (getIntent() == null || getIntent().getData() == null) {
            i = getIntent().getIntExtra("launch_type", 1);
        } else {
            try {
                i = Integer.parseInt(getQueryParamOrDefault("launch_type", String.valueOf(1)));
            } catch (NumberFormatException e) {
                i = 1;
            }
        }
        this.launchType = i;
    }

    private void showCurrentStep() {
        KeyboardUtils.hideKeyboard(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first step appears without custom animations; only later steps get them.
        if (this.stepPosition != 0) {
            transaction.setCustomAnimations(ManageAttrs.stepTextColorAttr, ManageAttrs.stepTextColorAltAttr);
        }
        // replace removes the previous step's fragment, and commitAllowingStateLoss lets the swap
        // go through even after the activity's state has been saved.
        transaction.replace(ViewIds.fragmentContainer, this.fragments.get(this.stepPosition), null).commitAllowingStateLoss();
        this.stepView.setStepPosition(this.stepPosition);
    }

    @Override
    public void onClose() {
        // Moves forward one step but never past the last. With three fragments size is 2, so from
        // position 2 the last step is simply shown again.
        int size = this.fragments.size() - 1;
        int i = this.stepPosition;
        if (i < size) {
            this.stepPosition = i + 1;
        }
        showCurrentStep();
    }

    /**
     * Runs after the final reset succeeds. It sets the result to RESULT_OK with the login
     * name. Then the navigation plugin gets the first chance to handle it. Only if the plugin
     * returns false does the success dialog appear.
     */
    @Override
    public void onRetry() {
        Intent intent = new Intent();
        intent.putExtra("login", getAccountName(this));
        setResult(RESULT_OK, intent);
        if (!PluginCallbacks.getNavigationCallback().onPrepare(this)) {
            ActionDialog build = new ActionDialog.Builder().setMessage(I18nUtils.getText("ep_sdk_modification_successful_please_use", ResourceUtils.getString(StringRes2.modificationSuccessful))).setNegativeText(I18nUtils.getText("ep_sdk_i_know", ResourceUtils.getString(StringRes2.iKnow))).setListener(new ActionDialog.ButtonClickListener() {
                @Override
                public void onPositiveClick(View view, DialogFragment dialog) {
                }

                @Override
                public void onNegativeClick(View view, DialogFragment dialog) {
                    dialog.dismiss();
                    EPassportFindPasswordActivity.this.finish();
                }
            }).build();
            // Not cancelable, so the dialog closes only through its button, which also finishes
            // the activity with the result set above.
            build.setCancelable(false);
            build.show(getSupportFragmentManager(), "FindPasswordSuccess");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            finish();
        }
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityFindPassword);
        this.stepView = (StepView) findViewById(ViewIds.stepView);
        this.actionBar = (SimpleActionBar) findViewById(ViewIds.actionBar);
        // parseLaunchType must run before setupSteps, which builds the fragments from launchType.
        parseLaunchType();
        setupSteps();
        // Empty when launchType is neither 1 nor 2.
        if (this.fragments.isEmpty()) {
            finish();
            return;
        }
        showCurrentStep();
    }
}

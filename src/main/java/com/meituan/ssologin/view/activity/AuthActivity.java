/*
 * Entry screen for extra login verification, reached by an intent action limited to the caller's
 * own package. onCreate reads the account details and auth list from extras and rewrites old
 * factor codes. If the server sent the single marker "factorList", it hands off to
 * AuthListActivity and finishes. Otherwise the next button runs the one listed method: for
 * "smsCode" the presenter checks the phone and account. The LoginView callbacks then either raise
 * an image captcha that retries the same check (showLoading) or open the SMS code screen
 * (hideLoading).
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.view.api.LoginView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;

import java.util.ArrayList;

public class AuthActivity extends SsoBaseActivity implements View.OnClickListener, LoginView {

    private AuthListPresenter presenter;
    private String phone;
    private String interCode;
    private String uname;
    private String email;
    private ArrayList<String> authList;
    private ArrayList<AuthFactor> factorList;
    private DialogHelper dialog;

    /**
     * Uses an implicit intent with an action name, and setPackage keeps it from resolving to
     * another app's activity. The extra keys must match those read in onCreate.
     */
    public static void start(Activity context, String email, String uname, ArrayList<String> authList,
            String phone, String intercode, ArrayList<AuthFactor> factorList) {
        Intent intent = new Intent();
        intent.setAction("com.meituan.ssologin.AUTH_ACTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("intent_key_uname", uname);
        intent.putExtra("intent_key_email", email);
        intent.putExtra("intent_key_auth_list", authList);
        intent.putExtra("intent_key_phone", phone);
        intent.putExtra("intent_key_inter_code", intercode);
        intent.putExtra("intent_key_factor_list", factorList);
        context.startActivity(intent);
    }

    /**
     * Rewrites factor codes in place: "AccountPwd" becomes "pwd", "FaceRecognition" becomes
     * "face", and "SmsCode" becomes "smsCode". These are the codes AuthListActivity compares
     * against, and the same objects are what get forwarded. Codes not listed are left unchanged.
     */
    private void replaceLegacyCodes(ArrayList<AuthFactor> factors) {
        for (AuthFactor authFactor : factors) {
            if ("AccountPwd".equals(authFactor.getCode())) {
                authFactor.setCode("pwd");
            }
            if ("FaceRecognition".equals(authFactor.getCode())) {
                authFactor.setCode("face");
            }
            if ("SmsCode".equals(authFactor.getCode())) {
                authFactor.setCode("smsCode");
            }
        }
    }

    @Override
    public void showLoginResult(LoginResponse loginResponse) {

    }

    /**
     * Used for a failed phone and account check: the hint is logged and shown as a short toast.
     */
    @Override
    public void showHint(String hint) {
        CommonUtils.logWithClassTag(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + hint);
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeSent(String code, int type) {

    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {

    }

    @Override
    public void needDegraded() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    /**
     * Routes clicks by view id. Only the help, next and back buttons have this activity as their
     * listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes2.helpButton) {
            CommonUtils.showContactChooser(this, dialog);
        } else if (view.getId() == IdRes2.nextButton) {
            // Only a one-entry auth list is handled. With zero or several entries, the next button
            // does nothing.
            if (authList != null && authList.size() > 0 && authList.size() == 1) {
                //单因素的验证
                if ("smsCode".equals(authList.get(0))) {
                    // The phone is sent as "<interCode>-<phone>"; for example, interCode 86 and
                    // phone 1234 give "86-1234". The result comes back through showHint,
                    // showLoading or hideLoading.
                    presenter.checkPhoneAndMis(interCode + "-" + phone, uname,
                            CommonUtils.buildDefaultLoginContext(this), null);
                } else if ("pwd".equals(authList.get(0))) {
                    // Opens password entry, using 2 as the launch mode shared with
                    // AuthListActivity.
                    JTLoginActivity.launchPwdAuth(this, 2, uname, phone, email);
                } else if ("face".equals(authList.get(0))) {
                }
            }
        } else if (view.getId() == IdRes2.backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityAuth);
        findViewById(IdRes2.helpButton).setOnClickListener(this);
        findViewById(IdRes2.nextButton).setOnClickListener(this);
        findViewById(IdRes2.backButton).setOnClickListener(this);
        presenter = new AuthListPresenter(this);
        phone = getIntent().getStringExtra("intent_key_phone");
        interCode = getIntent().getStringExtra("intent_key_inter_code");
        uname = getIntent().getStringExtra("intent_key_uname");
        email = getIntent().getStringExtra("intent_key_email");
        authList = getIntent().getStringArrayListExtra("intent_key_auth_list");
        // A missing factor list becomes an empty list, so replaceLegacyCodes and the forwarding
        // step never see null.
        factorList = (ArrayList<AuthFactor>)getIntent().getSerializableExtra("intent_key_factor_list");

        if (factorList == null) {
            factorList = new ArrayList<AuthFactor>();
        }

        // Codes are normalised before any hand-off, so AuthListActivity receives the rewritten
        // codes.
        if (authList != null && authList.size() > 0) {
            replaceLegacyCodes(factorList);
            // The single entry "factorList" means the user picks from several factors. This screen
            // forwards everything to AuthListActivity and closes so it is not left on the back
            // stack.
            if (authList.size() == 1 && "factorList".equals(authList.get(0))) {
                AuthListActivity.start(this, uname, factorList, phone, interCode, email);
                finish(); //finish当前页面
            }
        }

        // The dialog helper is only needed by the help button. Note that it is still created when
        // the activity is already finishing after forwarding.
        dialog = new DialogHelper(this);
        // The help button is hidden only when a config exists and turns help off. A null config
        // leaves it visible.
        if (SsoSdk.getInstance().getConfig() != null && !SsoSdk.getInstance().getConfig().isHelpEnabled()) {
            findViewById(IdRes2.helpButton).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error text as a toast and ignores the code.
     */
    @Override
    public void onError(int code, String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Here this opens the image captcha fragment. Confirming it reruns checkPhoneAndMis with the
     * same arguments, and cancelling does nothing.
     */
    @Override
    public void showLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 需要图形验证码");
        ImageCaptchaFragment imageCodeFragment = ImageCaptchaFragment.newInstance(uname);
        imageCodeFragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(interCode + "-" + phone, uname,
                        CommonUtils.buildDefaultLoginContext(AuthActivity.this), null);
            }

            @Override
            public void onCancel() {

            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the activity state is
        // saved, instead of throwing. The fragment may then be lost if the activity is restored.
        getFragmentManager().beginTransaction().add(imageCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    /**
     * Here this means the phone check passed. It opens the SMS code screen with the phone, country
     * code, account and origin 2. This activity stays on the back stack.
     */
    @Override
    public void hideLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phone);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, interCode);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_ACCOUNT_KEY, uname);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, 2);
        startActivity(intent);
    }
}

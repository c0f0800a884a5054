/*
 * Runs the extra sign-in step named by the first authentication factor. handleAuthFactors stores
 * the bizId, phone, account and factor list, and normalizes the factor codes. It then either calls
 * AuthListPresenter or launches another screen. The class is also the presenter's LoginView, so
 * results come back through its callbacks. Those callbacks open web pages, show toasts, show an
 * image captcha, open the SMS code screen, run face verification through startConfirm, or hand off
 * a finished login. They reuse the stored fields, so handleAuthFactors must run before any of
 * them.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.meituan.android.yoda.UiConfigBuilder;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.api.LoginView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;

import java.util.List;

import org.json.JSONObject;

public class AuthFirstController implements LoginView {
    private FragmentActivity activity;
    private AuthListPresenter presenter;
    /**
     * Set by handleAuthFactors and read later by showLoading, hideLoading and onCodeSent; until
     * that call they are null.
     */
    private String bizId;
    private String phoneNumber;
    private String account;
    private List<AuthFactor> authFactors;

    public AuthFirstController(FragmentActivity activity) {
        this.activity = activity;
        // The presenter receives this controller as its view, so its outcomes arrive through the
        // LoginView methods below.
        presenter = new AuthListPresenter(this);
    }

    /**
     * 处理认证列表
     */
    public void handleAuthFactors(String pwd, String bizId, String phoneNumber, String account, List<AuthFactor> authFactors) {
        this.bizId = bizId;
        this.phoneNumber = phoneNumber;
        this.account = account;
        this.authFactors = authFactors;
        // A null or empty list starts nothing, though the fields above have already been
        // overwritten.
        if (authFactors != null && authFactors.size() > 0) {
            normalizeFactorCodes(authFactors);
            // Only the first factor is acted on, and its code must be non-null or equalsIgnoreCase
            // throws. Example: [SmsCode, FaceRecognition] becomes [smsCode, face], so the SMS
            // branch runs.
            AuthFactor authFactor = authFactors.get(0);
            if (authFactor.getCode().equalsIgnoreCase("smsCode")) {
                // The phone key joins bizId and number with a dash: bizId "1" and phone "5550100"
                // give "1-5550100". showLoading repeats this same call after an image captcha.
                presenter.checkPhoneAndMis(this.bizId + "-" + phoneNumber, this.account,
                        CommonUtils.buildDefaultLoginContext(activity), null);
            } else if (authFactor.getCode().equalsIgnoreCase("pwd")) {
                JTLoginActivity.launchPwdAuth(activity, 2, this.account, phoneNumber, pwd);
            } else if (authFactor.getCode().equalsIgnoreCase("TrustedDevice")) {
                // Both branches request a verification token. onCodeSent treats type 1 (the face
                // branch) as loginFace and any other value, such as this 2, as loginDeviceFace.
                presenter.requestYodaCode(this.account, CommonUtils.buildDefaultLoginContext(activity), 2);
            } else if (authFactor.getCode().equalsIgnoreCase("face")) {
                presenter.requestYodaCode(this.account, CommonUtils.buildDefaultLoginContext(activity), 1);
            } else if (authFactor.getCode().equalsIgnoreCase("OneTimePwd")) {
                DynamicPasswordActivity.launch(activity, this.account);
            } else if (authFactor.getCode().equalsIgnoreCase("AssociateAssisted")) {
                //获取协助人的信息
                presenter.checkAssisted(this.account, false);
            } else if (authFactor.getCode().equalsIgnoreCase("EmailCode")) {

            }
        }
    }

    /**
     * 统一认证因子的编码
     */
    private void normalizeFactorCodes(List<AuthFactor> authFactors) {
        // Codes are rewritten in place, so the caller's factor objects change too. Matching is
        // exact and case-sensitive: "AccountPwd" becomes "pwd", "FaceRecognition" becomes "face",
        // "SmsCode" becomes "smsCode". Other codes such as "OneTimePwd" stay as they are and are
        // compared case-insensitively later.
        for (AuthFactor factor : authFactors) {
            if ("AccountPwd".equals(factor.getCode())) {
                factor.setCode("pwd");
            }
            if ("FaceRecognition".equals(factor.getCode())) {
                factor.setCode("face");
            }
            if ("SmsCode".equals(factor.getCode())) {
                factor.setCode("smsCode");
            }
        }
    }

    @Override
    public void showLoginResult(LoginResponse loginResponse) {
        CommonUtils.logWithClassTag("AuthFirstController", "设备认证登录成功");
        // Inside JTLoginActivity the response is handed over directly. Otherwise the login data is
        // turned into JSON and DeviceTrustSuccessActivity opens with it; any exception is only
        // logged.
        if (activity instanceof JTLoginActivity) {
            ((JTLoginActivity) activity).onLoginWithToken(loginResponse, "");
        } else {
            try {
                hideProgress();
                String callbackData = BusinessUtils.buildLoginJson(loginResponse.getData());
                DeviceTrustSuccessActivity.launch(activity, callbackData);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        CommonUtils.logWithClassTag(this, "yoda人脸登录成功");
        // Same split as showLoginResult, but outside JTLoginActivity the JSON goes to
        // BusinessUtils.startLoginFlow instead of the device-trust success screen.
        if (activity instanceof JTLoginActivity) {
            JTLoginActivity jtLoginActivity = (JTLoginActivity) activity;
            jtLoginActivity.onLoginWithToken(loginResponse, "");
        } else {
            try {
                hideProgress();
                String callbackData = BusinessUtils.buildLoginJson(loginResponse.getData());
                BusinessUtils.startLoginFlow(activity, callbackData);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * 跳转h5
     */
    @Override
    public void showToast(String url) {
        hideProgress();
        // The argument is used as a URL and opened in CommonWebViewActivity; no toast is shown.
        CommonWebViewActivity.openPage(activity, url);
    }

    /**
     * 跳转h5页面
     */
    @Override
    public void showMessage(String url) {
        hideProgress();
        // Unlike showToast, this opens the URL through openUrlForResult on the host activity.
        CommonWebViewActivity.openUrlForResult(this.activity, url);
    }

    @Override
    public void hideProgress() {

    }

    /**
     * 检查手机和mis所对应的account  不匹配，只提示
     */
    @Override
    public void showHint(String msg) {
        hideProgress();
        CommonUtils.logWithClassTag("AuthFirstController", "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeSent(String token, final int type) {
        hideProgress();
        try {
            // The extras configure the verification screen: an FAQ entry with title and color,
            // plus cancel and error actions whose jump URLs carry the stored account. The inner
            // catch only logs, so a failed put still starts verification with the extras already
            // set.
            JSONObject extras = new JSONObject();
            try {
                extras.put("faceFaqShowFaqEntry", true);
                extras.put("faceFaqActionTitle", "人脸认证遇到问题");
                extras.put("faceFaqActionTitleColor", "#FE8C00");
                extras.put("cancelActionJumpURL",
                        "ssologin://www.company.example/jiaotu/commonweb?openinapp=1&type=assist&account=" + account);
                extras.put("errorActionJumpURL",
                        "ssologin://www.company.example/jiaotu/commonweb?openinapp=1&type=assist&account=" + account);
                extras.put("errorActionTitle", "无法识别");
                extras.put("cancelActionTitle", "无法识别");
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // The listener only logs cancel and error. On success it logs in with the two returned
            // strings, and type is final because the anonymous listener captures it.
            YodaConfirm.getInstance(activity, new YodaResponseListener() {
                @Override
                public void onCancel(String s) {
                    CommonUtils.logWithClassTag("AuthFirstController", "onCancel:" + s);
                }

                @Override
                public void onError(String s, com.meituan.android.yoda.retrofit.Error error) {
                    CommonUtils.logWithClassTag("AuthFirstController", "onError:" + s + "---" + error.message);
                }

                @Override
                public void onYodaResponse(String s, String s1) {
                    if (type == 1) {
                        presenter.loginFace(account, s, s1,
                                CommonUtils.buildDefaultLoginContext(activity));
                    } else {
                        presenter.loginDeviceFace(account, s, s1,
                                CommonUtils.buildDefaultLoginContext(activity));
                    }
                    CommonUtils.logWithClassTag("AuthFirstController", "onYodaResponse:" + s + "-" + s1 + "&type=" + type);
                }
            }).registerBusinessUIConfig(UiConfigBuilder.create()
                    .setExtras(extras)
                    .setAppName("登录认证")).startConfirm(token);
        } catch (Exception e) {
            // Failures while building or starting the confirm flow are logged; no error is shown
            // to the user.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void needDegraded() {

    }

    /**
     * 错误提示
     */
    @Override
    public void onError(int error, String msg) {
        hideProgress();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        hideProgress();
        CommonUtils.logWithClassTag("AuthFirstController", "检查手机号和mis是否匹配 需要图形验证码");
        // The captcha dialog is bound to the stored account. Confirming re-runs the phone check
        // with the stored bizId and phoneNumber; cancelling does nothing.
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(account);
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(bizId + "-" + phoneNumber, account, CommonUtils.buildDefaultLoginContext(activity), null);
            }
        });
        // commitAllowingStateLoss avoids an IllegalStateException when the activity has already
        // saved its state, at the cost of the fragment not being restored.
        activity.getFragmentManager().beginTransaction().add(fragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    /**
     * 进入短信验证码页面
     */
    @Override
    public void hideLoading() {
        hideProgress();
        CommonUtils.logWithClassTag("AuthFirstController", "检查手机号和mis是否匹配成功");
        // The SMS screen gets the stored phone, bizId as the country code, the account, and a from
        // value of 2.
        Intent intent = new Intent(activity, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phoneNumber);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, bizId);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_ACCOUNT_KEY, account);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, 2);
        activity.startActivity(intent);
    }

    @Override
    public void showProgress() {

    }
}

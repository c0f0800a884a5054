/*
 * Lets the user pick one of several verification methods, shown as a two-column grid of factor
 * tiles. Each tile code starts its own flow through AuthListPresenter: SMS via the phone check,
 * password and one-time password screens, email codes, colleague assist, or a face or
 * trusted-device check run through YodaConfirm. The presenter answers through the LoginView
 * callbacks; several reuse names for other jobs, such as opening web pages or the SMS screen.
 * Successful logins end in the login flow or the device-trust screen, and the presenter's work is
 * disposed in onDestroy.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.LoginSession;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.presenter.AuthListPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.adapter.AuthFactorAdapter;
import com.meituan.ssologin.view.api.LoginView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;
import com.meituan.ssologin.view.widget.ZigzagItemDecoration;
import com.meituan.ssologin.view.activity.auth.EmailCodeAuthActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthListActivity extends SsoBaseActivity implements LoginView {
    private AuthListPresenter presenter;
    private String phone;
    private String interCode;
    private String uname;
    private String email;
    private RecyclerView recyclerView;
    private AuthFactorAdapter adapter;
    private DialogHelper dialog;
    /**
     * Deserialized from the intent and can be null; bindFactors checks for that.
     */
    private ArrayList<AuthFactor> factorList;

    /**
     * When colleague assist is available, the bottom sheet lists a colleague-assist entry first,
     * followed by one entry per configured help link. Otherwise the plain contact chooser is
     * shown.
     */
    private void showAuthOptions() {
        if (presenter.hasAssisted()) {
            //弹出认证信息
            List<String> items = new ArrayList<>();
            items.add(getString(StringRes2.colleagueAssist));
            // A list parallel to items but shifted by one, because items has the colleague entry
            // at index 0. Keys and values are added in the same loop, so each label stays paired
            // with its URL.
            final List<String> authUrl = new ArrayList<>();
            Map<String, String> services = SsoSdk.getInstance().getConfig().getHelpLinks();
            if (services != null && services.size() > 0) {
                for (Map.Entry<String, String> entry : services.entrySet()) {
                    items.add(entry.getKey());
                    authUrl.add(entry.getValue());
                }
            }
            // Example: with two help links the sheet has three rows. Row 0 starts the
            // colleague-assist check, and row 2 opens authUrl.get(1).
            dialog.showBottomSheetList(items, new DialogHelper.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    dialog.dismissDialogs();
                    if (position == 0) {
                        //同事认证
                        presenter.checkAssisted(uname, false);
                    } else {
                        CommonUtils.openContact(AuthListActivity.this, authUrl.get(position - 1));
                    }
                }
            });
        } else {
            //弹出联系方式信息
            CommonUtils.showContactChooser(AuthListActivity.this, dialog);
        }
    }

    /**
     * Leaves the adapter untouched when the list is null or empty, so the grid simply shows no
     * tiles.
     */
    private void bindFactors() {
        if (factorList != null && factorList.size() > 0 && adapter != null) {
            adapter.setFactors(factorList);
        }
    }

    /**
     * Uses an explicit intent. Unlike AuthActivity.start it sends no auth list, only the factors
     * and account details.
     */
    public static void start(Activity context, String uname, ArrayList<AuthFactor> factors, String phone,
            String interCode, String email) {
        Intent intent = new Intent(context, AuthListActivity.class);
        intent.putExtra("intent_key_uname", uname);
        intent.putExtra("intent_key_email", email);
        intent.putExtra("intent_key_factor_list", factors);
        intent.putExtra("intent_key_phone", phone);
        intent.putExtra("intent_key_inter_code", interCode);
        context.startActivity(intent);
    }

    /**
     * Used after a device-trust login. The response data is turned into login JSON and handed to
     * DeviceTrustSuccessActivity. Any failure is only logged, and this screen stays open either
     * way.
     */
    @Override
    public void showLoginResult(LoginResponse loginResponse) {
        CommonUtils.logWithClassTag(this, "设备认证登录成功");
        String resultData = null;
        try {
            resultData = BusinessUtils.buildLoginJson(loginResponse.getData());
            DeviceTrustSuccessActivity.launch(this, resultData);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showHint(String hint) {
        CommonUtils.logWithClassTag(this, "checkedPhoneAndMisFailed 检查手机号和mis是否匹配失败" + hint);
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the verification request code from presenter.requestYodaCode and runs the
     * YodaConfirm check with it. type carries the value passed to requestYodaCode, so it picks
     * which login call the result goes to.
     */
    @Override
    public void onCodeSent(final String requestCode, final int type) {
        CommonUtils.logWithClassTag(this, "getRequesetCode code : " + requestCode + ", type : " + type);
        try {
            // UI settings for the verification screen: a FAQ entry, its title and colour, and the
            // cancel and error actions. Their jump URLs include the account name. A failure while
            // building them is logged, and the check still starts with whatever was put in.
            JSONObject extraInfos = new JSONObject();
            try {
                extraInfos.put("faceFaqShowFaqEntry", true);
                extraInfos.put("faceFaqActionTitle", "人脸认证遇到问题");
                extraInfos.put("faceFaqActionTitleColor", "#FE8C00");
                extraInfos.put("cancelActionJumpURL",
                        "ssologin://www.sso.example/jiaotu/commonweb?openinapp=1&type=assist&account=" + uname);
                extraInfos.put("errorActionJumpURL",
                        "ssologin://www.sso.example/jiaotu/commonweb?openinapp=1&type=assist&account=" + uname);
                extraInfos.put("errorActionTitle", "无法识别");
                extraInfos.put("cancelActionTitle", "无法识别");
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // The whole start-up is wrapped, so an exception here is logged and the user simply
            // stays on the list.
            YodaConfirm.getInstance(this, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String requestData) {
                    CommonUtils.logWithClassTag(this,
                            "getRequesetCode requestCode : " + requestCode + ", responseCode : " + requestData);
                    // Type 1 comes from the face tile and leads to loginFace. Any other value, in
                    // practice 2 from the trusted-device tile, leads to loginDeviceFace.
                    if (type == 1) {
                        presenter.loginFace(uname, requestCode, requestData,
                                CommonUtils.buildDefaultLoginContext(AuthListActivity.this));
                    } else {
                        presenter.loginDeviceFace(uname, requestCode, requestData,
                                CommonUtils.buildDefaultLoginContext(AuthListActivity.this));
                    }
                }

                // A verification error sends a statistics event tagged with the account and is
                // logged. No login call is made, so the user stays on the list.
                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    Map<String, Object> reportParamsErr = StatisticsReporter.getClientParams();
                    reportParamsErr.put("account", AuthListActivity.this.uname);
                    StatisticsReporter.report(AuthListActivity.this, "b_oa_409nkm4f_mc",
                            "c_oa_fm9wbq00", reportParamsErr);
                    CommonUtils.logWithClassTag("AuthFirstActivity", "onError:" + requestCode + "---" + error.message);
                }

                // Cancelling is only logged. Nothing else changes.
                @Override
                public void onCancel(String requestCode) {
                    CommonUtils.logWithClassTag("AuthFirstActivity", "onCancel:" + requestCode);
                }
            }).registerBusinessUIConfig(com.meituan.android.yoda.UiConfigBuilder.create().setExtras(extraInfos).setAppName("登录认证")).startConfirm(requestCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The success event is reported before the try block, so it is sent even if building the login
     * data fails afterwards.
     */
    @Override
    public void onLoginSuccess(final LoginResponse loginResponse) {
        Map<String, Object> reportParamsSuc = StatisticsReporter.getClientParams();
        StatisticsReporter.report(AuthListActivity.this, "b_oa_j96lowfi_mc",
                "c_oa_fm9wbq00", reportParamsSuc);
        CommonUtils.logWithClassTag(this, "yoda人脸登录成功");
        try {
            // The progress dialog is dismissed before the login flow starts.
            hideProgress();
            CommonUtils.logWithClassTag(this, "onLoginSuccess loginResponse : " + loginResponse.toString());
            String resultData = BusinessUtils.buildLoginJson(loginResponse.getData());
            BusinessUtils.startLoginFlow(this, resultData);
            CommonUtils.logWithClassTag(this,
                    "onLoginSuccess loginResponse : " + resultData + "， getAuthorizating ： " + LoginSession.getInstance()
                            .isLoggedIn());
            // Closes only when the login flow started without throwing. On an exception the user
            // stays here with the error logged.
            finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Despite the name, this opens the message as a web page.
     */
    @Override
    public void showToast(String message) {
        CommonWebViewActivity.openPage(AuthListActivity.this, message);
    }

    /**
     * Opens the message as a web page for a result. The result is handled in onActivityResult.
     */
    @Override
    public void showMessage(String message) {
        CommonWebViewActivity.openUrlForResult(AuthListActivity.this, message);
    }

    @Override
    public void hideProgress() {
        dialog.dismissLoading();
    }

    /**
     * The isFinishing check avoids showing a dialog on an activity that is already going away.
     */
    @Override
    public void showProgress() {
        if (!isFinishing()) {
            dialog.showProgress(getString(StringRes2.loading));
        }
    }

    @Override
    public void needDegraded() {

    }

    /**
     * Request code 101 with RESULT_OK is taken as a finished colleague-assist check, and the
     * assisted login is then requested. Other results and codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            CommonUtils.logWithClassTag(this, "同事辅助验证成功");
            presenter.loginAssisted(uname,
                    CommonUtils.buildDefaultLoginContext(AuthListActivity.this));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Together, these three window calls let the activity colour the status bar itself, using
        // the status bar colour with 0 passed to adjustColorAlpha.
        getWindow().setStatusBarColor(CommonUtils.adjustColorAlpha(getResources().getColor(ColorRes2.statusBar), 0));
        // postAtFrontOfQueue runs the light-mode call on the next main-thread turn, ahead of other
        // queued messages, after onCreate returns.
        new Handler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                CommonUtils.setStatusBarLightMode(AuthListActivity.this, false);
            }
        });
        setContentView(LayoutRes2.activityAuthList);
        presenter = new AuthListPresenter(this);
        recyclerView = (RecyclerView)findViewById(IdRes2.authFactorRecyclerView);
        adapter = new AuthFactorAdapter(this);
        // Two columns, so factors fill the grid row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ZigzagItemDecoration());
        recyclerView.setAdapter(adapter);
        dialog = new DialogHelper(this);
        uname = getIntent().getStringExtra("intent_key_uname");
        phone = getIntent().getStringExtra("intent_key_phone");
        email = getIntent().getStringExtra("intent_key_email");
        interCode = getIntent().getStringExtra("intent_key_inter_code");
        factorList = (ArrayList<AuthFactor>)getIntent().getSerializableExtra("intent_key_factor_list");
        // Codes are compared ignoring case. For example, "SMSCODE" still goes to the SMS flow. A
        // code that matches no branch does nothing when tapped.
        adapter.setOnAuthFactorClickListener(new AuthFactorAdapter.OnAuthFactorClickListener() {
            @Override
            public void onAuthFactorClick(int position, AuthFactor factor) {
                if (factor != null) {
                    CommonUtils.logWithClassTag(this,
                            "authlist code=" + factor.getCode() + "&mUname=" + uname + "&phone" + phone);
                    if (factor.getCode().equalsIgnoreCase("smsCode")) {
                        //到短信验证页面
                        presenter.checkPhoneAndMis(interCode + "-" + phone, uname,
                                CommonUtils.buildDefaultLoginContext(AuthListActivity.this), null);
                    } else if (factor.getCode().equalsIgnoreCase("pwd")) {
                        //到密码输入界面
                        JTLoginActivity.launchPwdAuth(AuthListActivity.this, 2,
                                uname, phone, email);
                    } else if (factor.getCode().equalsIgnoreCase("TrustedDevice")) {
                        // Trusted device and face (next branch) both request a verification code.
                        // They differ only in the type, 2 or 1, which onCodeSent uses to choose
                        // the login call.
                        presenter.requestYodaCode(uname, CommonUtils.buildDefaultLoginContext(AuthListActivity.this),
                                2);
                    } else if (factor.getCode().equalsIgnoreCase("face")) {
                        presenter.requestYodaCode(uname, CommonUtils.buildDefaultLoginContext(AuthListActivity.this),
                                1);
                    } else if (factor.getCode().equalsIgnoreCase("OneTimePwd")) {
                        DynamicPasswordActivity.launch(AuthListActivity.this, uname);
                    } else if (factor.getCode().equalsIgnoreCase("AssociateAssisted")) {
                        presenter.checkAssisted(uname, false);
                    } else if (factor.getCode().equalsIgnoreCase("EmailCode")) {
                        //点击邮箱验证
                        EmailCodeAuthActivity.start(AuthListActivity.this, uname, email);
                    }
                }
            }
        });
        // Binding happens after the click listener is set, so every tile shown can already
        // respond.
        bindFactors();
        //检查是否能同事辅助认证
        presenter.checkAssisted(uname, true);
        findViewById(IdRes2.helpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthOptions();
            }
        });
        // Same rule as in AuthActivity: the help button is hidden only when a config exists and
        // disables help.
        if (SsoSdk.getInstance().getConfig() != null && !SsoSdk.getInstance().getConfig().isHelpEnabled()) {
            findViewById(IdRes2.helpButton).setVisibility(View.GONE);
        }

        findViewById(IdRes2.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Lets the presenter dispose of its pending work before the activity is torn down. The null
     * check skips this if the presenter was never assigned.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.disposeAll();
        }
        super.onDestroy();
    }

    @Override
    public void onError(int code, String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Here this opens the image captcha fragment, and confirming it repeats the phone and account
     * check with the same arguments. Cancelling does nothing, so the user stays on the list.
     */
    @Override
    public void showLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配 需要图形验证码");
        ImageCaptchaFragment imageCodeFragment = ImageCaptchaFragment.newInstance(uname);
        imageCodeFragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.checkPhoneAndMis(interCode + "-" + phone, uname,
                        CommonUtils.buildDefaultLoginContext(AuthListActivity.this), null);
            }

            @Override
            public void onCancel() {

            }
        });

        getFragmentManager().beginTransaction().add(imageCodeFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();

    }

    /**
     * Here this means the phone check passed. It opens the SMS code screen with origin 2, the same
     * value AuthActivity uses, and this list stays underneath.
     */
    @Override
    public void hideLoading() {
        CommonUtils.logWithClassTag(this, "检查手机号和mis是否匹配成功");
        Intent intent = new Intent(AuthListActivity.this, SmsCaptchaCodeActivity.class);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_PHONE_NUMBER_KEY, phone);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_COUNTRY_CODE_KEY, interCode);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_ACCOUNT_KEY, uname);
        intent.putExtra(SmsCaptchaCodeActivity.EXTRA_FROM_KEY, 2);
        startActivity(intent);
    }

}

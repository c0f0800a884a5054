/*
 * Shows the accounts linked to a phone number or email and logs the user into the one they pick.
 * onCreate reads the phone, country code, moreAccountTicket and optional email from the launching
 * intent, builds the views, then asks AccountSelectPresenter for the list while a progress dialog
 * is shown. The presenter answers through the AccountSelectView callbacks in this class. Tapping
 * an account either sends an SSO login to the presenter or opens a web page, whose returned token
 * comes back through onActivityResult. A finished login moves on to the shared login flow, to
 * AuthActivity or to the second-factor controller.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.presenter.AccountSelectPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.SafeClickListener;
import com.meituan.ssologin.utils.business.AccountActions;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.adapter.SelectAccountAdapter;
import com.meituan.ssologin.view.api.AccountSelectView;
import com.meituan.ssologin.view.widget.OnAccountItemClickListener;

import java.util.ArrayList;
import java.util.List;

// 账号选择界面
public class SelectAccountActivity extends SsoBaseActivity implements AccountSelectView {
    private TextView titleText;
    /**
     * Set only when an SSO account is tapped; onTokenError later passes it to the forget-password
     * page, so it is still null if no SSO account was tapped.
     */
    private String selectedAccount;
    private TextView backButton;  // 返回图标
    private AccountSelectPresenter presenter;
    private String moreAccountTicket;  // 多账号场景使用的字段
    private String countryCode;  // 区号
    private String phoneNumber;  // 手机号
    private String email;  // 邮箱登录场景

    // View
    private TextView tipText;
    private RecyclerView recyclerView;
    private TextView retryButton;  // 重试按钮
    private ConstraintLayout loadingContainer;  // loading 和失败布局
    private SwipeRefreshLayout refreshLayout;  // 下拉刷新
    private DialogHelper progressDialogHelper;
    private SelectAccountAdapter accountAdapter;
    /**
     * Created in onCreate and used only by onAccountSelected, when factor authentication is
     * enabled and the server returned at least one factor.
     */
    private AuthFirstController authFactorHelper;  // 登录时需要进行的二次认证

    /**
     * Reads countryCode, phoneNumber and email for the tip text, so it must run after onCreate has
     * read the intent extras. The click listeners use progressDialogHelper and presenter, which
     * onCreate creates after this method returns; they are only touched when a click happens.
     */
    private void initViews() {
        // 失败状态相关组件
        loadingContainer = findViewById(R.id.loading_container);
        retryButton = findViewById(R.id.tv_reload);
        retryButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Retry shows the progress dialog again and hides the failure layout, then repeats
                // the same list request that onCreate made.
                progressDialogHelper.showProgress(getResources().getString(R.string.f_extra_string_loading_tip2));
                loadingContainer.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.loadMobileAccountList(SelectAccountActivity.this, moreAccountTicket,
                            countryCode, phoneNumber, email);
                }
            }
        });

        refreshLayout = findViewById(R.id.srl_account);
        // Pull-to-refresh is switched off, so the retry button is the only way to reload the list.
        refreshLayout.setEnabled(false);
        tipText = findViewById(R.id.tv_select_account_tip);
        String tip;
        // A null or empty email selects the phone pattern, filled with country code and phone
        // number; any other email selects the email pattern.
        if (TextUtils.isEmpty(email)) {
            tip = String.format(getResources().getString(R.string.f_student_pattern_select_account_tips), countryCode, phoneNumber);
        } else {
            tip = String.format(getResources().getString(R.string.f_student_pattern_select_account_tips2), email);
        }
        tipText.setText(tip);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("选择账号");
        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.srl_account);
        recyclerView = findViewById(R.id.rv_accounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        accountAdapter = new SelectAccountAdapter();
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setListener(new OnAccountItemClickListener() {
            @Override
            public void onAccountItemClick(View v, SelectAccountInfo account, int position) {
                if (account == null) {
                    return;
                }

                CommonUtils.logWithClassTag(SelectAccountActivity.this, "onItemClick loginChannel : "
                        + account.getLoginChannel() + ", url : " + account.getUrl());
                // Channel "sso" always takes the SSO path, and so does any other channel with an
                // empty url. A non-SSO channel with a url opens the web login page instead.
                if ("sso".equals(account.getLoginChannel()) || TextUtils.isEmpty(account.getUrl())) {  // SSO 登录
                    selectedAccount = account.getAccount();
                    CommonUtils.logWithClassTag(SelectAccountActivity.this, "onItemClick mSelectMis : " + selectedAccount
                            + ", mCountryCode : " + countryCode + ", mPhoneNumber : " + phoneNumber);
                    // The outcome arrives later through onLoginSuccess, onAccountSelected,
                    // onTokenError or showWarning.
                    presenter.selectAccountLogin(account.getAccount(), countryCode, phoneNumber, moreAccountTicket, email, CommonUtils.buildDefaultLoginContext(SelectAccountActivity.this));
                } else {  // 使用第三方登录
                    CommonWebViewActivity.openUrlForResult102(SelectAccountActivity.this, account.getUrl());
                }
            }
        });
    }

    /**
     * Uses an implicit action limited to this app's own package, so only an activity declared in
     * this app can match. No email extra is added, so onCreate reads a null email and the phone
     * tip is shown.
     */
    public static void start(Activity activity, String phone, String countryCode, String moreAccountTicket) {
        Intent intent = new Intent();
        intent.setAction("com.meituan.ssologin.SELECT_ACCOUNT");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("moreAccountTicket", moreAccountTicket);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same as start, plus the email extra, which switches the tip text and is passed on to every
     * presenter call.
     */
    public static void startWithEmail(Activity activity, String phone, String countryCode, String moreAccountTicket, String email) {
        Intent intent = new Intent();
        intent.setAction("com.meituan.ssologin.SELECT_ACCOUNT");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("moreAccountTicket", moreAccountTicket);
        intent.putExtra("email", email);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onSelectAccountFailed(String hintMessage) {
        // Skips the update when the activity is closing, so no dialog or view is touched after
        // finish.
        if (isFinishing()) {
            return;
        }

        if (progressDialogHelper != null) {
            progressDialogHelper.dismissDialogs();
        }

        // Showing this container brings up the failure layout that holds the retry button.
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccountChanged(@NonNull String valueToastString) {
        CommonUtils.logWithClassTag(this, "图形验证码页面  账号已被锁定 " + valueToastString);
        SpannableString ss = new SpannableString(valueToastString);
        // The color span covers the whole message, from index 0 to its length.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f_student_password_hint)), 0, valueToastString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ss);
        builder.setPositiveButton(getString(R.string.f_get_help), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before customer service is called, so it does not stay
                // on screen behind the next step.
                CommonUtils.callCustomerService(SelectAccountActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.f_internal_text_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        builder.show();
    }

    @Override
    public void showAccounts(SelectAccountListResponse accounts) {
        if (isFinishing()) {
            return;
        }

        // The progress dialog and failure layout are hidden first, then the response data is
        // handed to the adapter and the whole list is redrawn.
        progressDialogHelper.dismissDialogs();
        loadingContainer.setVisibility(View.GONE);
        if (accountAdapter != null) {
            accountAdapter.addAccounts(accounts.getData());
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginData) {
        CommonUtils.logWithClassTag(this, "短信验证码登录成功");
        // 清理缓存的按钮点击时间
        PreferenceHelper.getInstance().putLong(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME, 0);
        CommonUtils.hideSoftInput(this);
        // If building the login JSON or starting the flow throws, the exception is only logged and
        // finish is skipped, so the user stays on this screen.
        try {
            BusinessUtils.startLoginFlow(this, BusinessUtils.buildLoginJson(loginData.getData()));
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showInfo(String message) {
        // The message is passed straight to CommonWebViewActivity.openPage rather than shown as
        // text.
        CommonWebViewActivity.openPage(this, message);
    }

    @Override
    public void showWarning(String message) {
        CommonUtils.logWithClassTag(this, "短信验证码登录失败" + message);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void needDegraded() {
        Toast.makeText(this, R.string.f_dialog_degraded_to_v1_tips, Toast.LENGTH_SHORT).show();
        // This activity is not finished, so it stays in the back stack under the launched login
        // page.
        JTLoginActivity.launchLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方登录页面返回的 token
        if (requestCode == 102 && data != null) {
            // Only RESULT_OK with a non-empty "token" extra reaches the presenter; a cancelled
            // page or a missing token is ignored without any message.
            if (resultCode == RESULT_OK) {
                String token = data.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    presenter.authThirdLogin(token, CommonUtils.buildDefaultLoginContext(this));
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_select_account);
        phoneNumber = getIntent().getStringExtra("phone");
        countryCode = getIntent().getStringExtra("countryCode");
        moreAccountTicket = getIntent().getStringExtra("moreAccountTicket");
        email = getIntent().getStringExtra("email");
        CommonUtils.logWithClassTag(this, "onCreate email : " + email);

        // Order matters: the extras must be read before initViews builds the tip, and the
        // presenter must exist before the first load.
        initViews();
        authFactorHelper = new AuthFirstController(this);
        progressDialogHelper = new DialogHelper(this);
        presenter = new AccountSelectPresenter(this);
        presenter.loadMobileAccountList(this, moreAccountTicket, countryCode, phoneNumber, email);
        // The dialog is dismissed again by showAccounts on success or by onSelectAccountFailed on
        // failure.
        progressDialogHelper.showProgress(getResources().getString(R.string.f_extra_string_loading_tip2));
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void onTokenError(String errorMessage) {
        // Confirm opens the forget-password page for selectedAccount; cancel does nothing and
        // leaves the user on this screen.
        progressDialogHelper.showOptionalConfirmDialog(errorMessage, new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                AccountActions.openForgetPassword(SelectAccountActivity.this, selectedAccount, 2, null);
            }
        }, "取消", "修改密码");
    }

    @Override
    public void onPasswordChanged(@NonNull String valueToastString) {

    }

    @Override
    public void onAccountSelected(String userId, String username, List<String> kickIdList, List<AuthFactor> authFactorList) { // 点击账号选择界面的账号，进行登录时的回调
        CommonUtils.logWithClassTag(this, "登录流程走完，但是需要二次认证");
        PreferenceHelper.getInstance().putLong(SmsCaptchaCodeActivity.SP_KEY_SEND_CAPTCHA_TIME, 0);

        // AuthActivity handles the case when the SDK config is null, factor authentication is off,
        // or the factor list is null or empty. For example, with factor authentication enabled and
        // two factors returned, the controller handles them instead. The casts below need both
        // lists to be ArrayList instances or null.
        if (SsoSdk.getInstance().getConfig() == null || !SsoSdk.getInstance().getConfig().isFactorAuthEnabled()
                || authFactorList == null || authFactorList.size() <= 0) {
            CommonUtils.logWithClassTag(SelectAccountActivity.this, "needAuthLogin email : " + username
                    + ", mSelectMis : " + selectedAccount);
            AuthActivity.start(this, username, userId, (ArrayList<String>) kickIdList, phoneNumber, countryCode, (ArrayList<AuthFactor>) authFactorList);
        } else {
            showProgress();
            authFactorHelper.handleAuthFactors(username, countryCode, phoneNumber, userId, authFactorList);
        }
    }
}

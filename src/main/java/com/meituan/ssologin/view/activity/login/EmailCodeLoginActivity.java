/*
 * Runs the screen where a user logs in with a code sent to their email address. The address comes
 * from the launch intent. onCreate compares the time of the last send, kept in preferences, with
 * the 60-second window, and either asks EmailLoginPresenter for a new code or resumes the resend
 * countdown. The presenter reports back through the EmailCodeView callbacks below. Those callbacks
 * store the code's serialNumber, restart the countdown, show image-captcha or warning dialogs, and
 * move on to the login flow, second-factor auth or account selection. serialNumber,
 * countdownSeconds and countdownDisposable are shared between the tick handler, the input listener
 * and these callbacks.
 */
package com.meituan.ssologin.view.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;
import com.meituan.ssologin.entity.response.NativeMoreAccount;
import com.meituan.ssologin.presenter.EmailLoginPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.view.activity.AuthActivity;
import com.meituan.ssologin.view.activity.AuthFirstController;
import com.meituan.ssologin.view.activity.CommonWebViewActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.SelectAccountActivity;
import com.meituan.ssologin.view.activity.SsoBaseActivity;
import com.meituan.ssologin.view.api.EmailCodeView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;
import com.meituan.ssologin.view.widget.EmailAuthCodeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 邮箱验证码登录
 */
public class EmailCodeLoginActivity extends SsoBaseActivity implements EmailCodeView {

    /**
     * Intent extra key for the email address; start() writes it and onCreate reads it.
     */
    public static String EXTRA_EMAIL = "key_email";
    /**
     * Preference key holding the wall-clock millis of the last successful code send; 0 (also the
     * default) means no recent send, so the next launch sends right away.
     */
    public static String SP_KEY_CAPTCHA_TIME = "sp_key_send_email_login_captcha_time";
    /**
     * Length of the resend lockout, also the threshold onCreate uses to decide whether to send
     * again.
     */
    public static long COUNTDOWN_SECONDS = 60L;

    private TextView tvBack;
    private Button btnResend;
    private TextView tvCodeHint;
    private TextView tvSendStatus;
    private EmailAuthCodeView codeInputView;
    private TextView tvServiceEntry;

    private TextView tvTitle;

    /**
     * Seconds the running countdown should last; lowered when a countdown is resumed, and set back
     * to COUNTDOWN_SECONDS once it reaches zero.
     */
    private long countdownSeconds;
    /**
     * Handle to the interval subscription, captured in its onSubscribe callback, so the final tick
     * and onDestroy can stop it.
     */
    private Disposable countdownDisposable;
    private String email;

    /**
     * 获取到的验证码的流水号
     */
    private String serialNumber;
    /**
     * Loading and dialog helper, shared with openService and dismissed in onDestroy.
     */
    private DialogHelper loadingDialog;
    /**
     * Handles the second-factor path in onNextStep when factor auth is enabled.
     */
    private AuthFirstController factorHelper;

    // 发送流程处理
    private EmailLoginPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityEmailCodeLogin);
        email = getIntent().getStringExtra(EXTRA_EMAIL);
        CommonUtils.logWithClassTag(this, "onCreate mEmail : " + email);
        countdownSeconds = COUNTDOWN_SECONDS;
        loadingDialog = new DialogHelper(this);
        presenter = new EmailLoginPresenter(this);
        factorHelper = new AuthFirstController(this);
        initViews();
        // A missing value reads as 0, which gives a huge delta and so a fresh send.
        long lastCaptchaTime = PreferenceHelper.getInstance().getLong(SP_KEY_CAPTCHA_TIME, 0);
        long timeDeltaSecond = (System.currentTimeMillis() - lastCaptchaTime) / 1000;
        // Clamps a negative delta (stored time ahead of the device clock) to 0, which keeps the
        // full 60-second wait.
        timeDeltaSecond = Math.max(0, timeDeltaSecond);
        // Example: last send 15 s ago gives delta 15 < 60, so no new code is sent and the
        // countdown resumes at 60 - 15 = 45 seconds.
        if (timeDeltaSecond >= COUNTDOWN_SECONDS) {
            //超过一分钟可以重发验证码
            presenter.sendEmailCaptcha(this, email);
        } else {
            //一分钟内重新登录进入，不用重新发送验证码，设置正确的倒计时
            countdownSeconds = COUNTDOWN_SECONDS - timeDeltaSecond;
            // On this path serialNumber stays null until a new code is sent, so the input listener
            // will show the expiry toast.
            startCountdown();
        }
        // Listeners are bound after initViews, because they need the views it looks up.
        bindListeners();
    }

    /**
     * Disables resend and ticks once a second from 0 on the main thread, showing countdownSeconds
     * - tick. Example: with 45 it shows 45, 44 … 1, and on tick 45 it re-enables the button and
     * ends the subscription.
     */
    private void startCountdown() {
        disableResend();
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Equality with the tick index marks the end, so countdownSeconds must be
                        // at least 1; onCreate only passes values of 1 to 60.
                        if (aLong != countdownSeconds) {
                            String text = (countdownSeconds - aLong) + " 秒后重新获取";
                            btnResend.setText(text);
                        } else {
                            enableResend();
                            //reset seconds default value
                            countdownSeconds = COUNTDOWN_SECONDS;
                            // Set in the onSubscribe consumer before the first tick, so it is
                            // normally non-null here.
                            if (countdownDisposable != null) {
                                countdownDisposable.dispose();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.logException(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Kept so the final tick and onDestroy can dispose the interval.
                        countdownDisposable = disposable;
                    }
                });
    }

    /**
     * Wires up the contact links, code entry, resend and back actions; it must run after initViews
     * has assigned the views.
     */
    private void bindListeners() {
        tvServiceEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openService();
            }
        });
        tvCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openService();
            }
        });
        // Called by the code widget with the code the user typed; verification needs the serial
        // number from the last send.
        codeInputView.setOnCodeInputDown(new EmailAuthCodeView.OnCodeInputListener() {
            @Override
            public void onCodeChanged(String code) {
                CommonUtils.logWithClassTag(EmailCodeLoginActivity.this, "intpuDone serialNumber : " + serialNumber);
                // serialNumber is only set in onEmailCodeSent, so without a send in this activity
                // instance the code cannot be checked.
                if (TextUtils.isEmpty(serialNumber)) {
                    Toast.makeText(EmailCodeLoginActivity.this, "验证码已过期，请重新获取。", Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.verifyEmailCaptcha(EmailCodeLoginActivity.this, email, serialNumber, code);
            }
        });
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any partly typed code before asking for a new one; the countdown restarts
                // only when onEmailCodeSent reports success.
                codeInputView.clearCode();
                //重新发送
                presenter.sendEmailCaptcha(EmailCodeLoginActivity.this, email);
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void disableResend() {
        btnResend.setEnabled(false);
    }

    /**
     * Also puts back the normal label that the countdown ticks overwrote.
     */
    private void enableResend() {
        btnResend.setText(getString(StringRes2.resendCode));
        btnResend.setEnabled(true);
    }

    private void openService() {
        CommonUtils.showContactChooser(this, loadingDialog);
    }

    /**
     * Looks up the views and sets fixed texts; the status line reads "sending" until
     * onEmailCodeSent or onTokenReceived changes it.
     */
    private void initViews() {
        tvCodeHint = (TextView) findViewById(IdRes2.codeHint);
        tvCodeHint.setText(getString(StringRes2.codeHint) + "?");
        tvBack = (TextView) findViewById(IdRes2.back);
        tvSendStatus = (TextView) findViewById(IdRes2.sendStatus);
        btnResend = (Button) findViewById(IdRes2.resend);
        tvServiceEntry = (TextView) findViewById(IdRes2.serviceEntry);
        tvServiceEntry.setText(getString(StringRes2.contactService));
        codeInputView = (EmailAuthCodeView) findViewById(IdRes2.codeInput);
        tvTitle = (TextView) findViewById(IdRes2.title);
        tvTitle.setText("输入邮箱验证码");
        tvSendStatus.setText("正在发送验证码至" + email);
        tvServiceEntry.setVisibility(View.VISIBLE);
        // The contact entry is hidden only when a config exists and turns it off; with a null
        // config it stays visible.
        if (SsoSdk.getInstance().getConfig() != null && !(SsoSdk.getInstance().getConfig().isContactEntryEnabled())) {
            tvServiceEntry.setVisibility(View.GONE);
        }
        // The code hint is always hidden here, so its click listener only fires if something else
        // makes it visible.
        tvCodeHint.setVisibility(View.GONE);
    }

    /**
     * Launch helper that passes the email through EXTRA_EMAIL.
     */
    public static void start(Activity activity, String email) {
        Intent intent = new Intent(activity, EmailCodeLoginActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        activity.startActivity(intent);
    }

    /**
     * Shows the message in the warning colour with a call-customer-service option; any way of
     * closing the dialog clears the typed code.
     */
    @Override
    public void onAccountChanged(@NonNull String message) {
        CommonUtils.logWithClassTag(this, "图形验证码页面  账号已被锁定 " + message);
        SpannableString spannableString = new SpannableString(message);
        // The span covers the whole message, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.warningText)), 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(StringRes2.callService), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.callCustomerService(EmailCodeLoginActivity.this);
            }
        });
        builder.setNegativeButton(getString(StringRes2.gotIt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeInputView.clearCode();
            }
        });
        builder.show();
    }

    /**
     * Stores the serial number needed to verify the code, records the send time for the 60-second
     * check in onCreate, and starts the countdown.
     */
    @Override
    public void onEmailCodeSent(NativeEmailSendCodeResponse response) {
        CommonUtils.logWithClassTag(this, "发送邮箱验证码成功");
        serialNumber = response.getData().getSerialNumber();
        String emailText = "验证码已发送至 " + email;
        tvSendStatus.setText(emailText);
        // Saved only after a successful send, so a failed send does not lock out a later retry.
        PreferenceHelper.getInstance().putLong(SP_KEY_CAPTCHA_TIME, System.currentTimeMillis());
        startCountdown();
    }

    /**
     * Clears the saved send time so the next login sends a fresh code at once, then hands the
     * response data to the business login flow.
     */
    @Override
    public void onSuccess(LoginResponse response) {
        CommonUtils.logWithClassTag(this, "邮箱验证码登录成功");
        PreferenceHelper.getInstance().putLong(SP_KEY_CAPTCHA_TIME, 0L);
        codeInputView.clearCode();
        CommonUtils.hideSoftInput(this);
        try {
            // finish() runs only if building and starting the login flow did not throw; on an
            // exception the activity stays open and the error is only logged.
            BusinessUtils.startLoginFlow(EmailCodeLoginActivity.this, BusinessUtils.buildLoginJson(response.getData()));
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showMessage(String message) {
        // The message string is passed on to the web view page as its content or target.
        CommonWebViewActivity.openPage(EmailCodeLoginActivity.this, message);
    }

    @Override
    public void showWarning(String message) {
        CommonWebViewActivity.openUrlForResult(EmailCodeLoginActivity.this, message);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Verification was rejected: shows the reason if there is one and always clears the input so
     * the user can type again.
     */
    @Override
    public void onPrompt(String reason) {
        CommonUtils.logWithClassTag(this, "短信验证码登录失败" + reason);
        if (!TextUtils.isEmpty(reason)) {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
        }
        codeInputView.clearCode();
    }

    /**
     * Shows the image-captcha fragment, and on confirm checks again with the same serial number
     * and the code still in the widget.
     */
    @Override
    public void onRetry() {
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(email);
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.verifyEmailCaptcha(EmailCodeLoginActivity.this, email, serialNumber, codeInputView.getAuthCode());
            }

            @Override
            public void onCancel() {
            }
        });
        getFragmentManager().beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Refocusing is delayed 500 ms after the loading dialog closes, and any exception from it is
     * ignored.
     */
    @Override
    public void hideProgress() {
        loadingDialog.dismissLoading();
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    codeInputView.focusFirstInput();
                } catch (Exception e) {
                    //pass
                }
            }
        }, 500L);
    }

    /**
     * Sending needs an image captcha first: resend is enabled again, and a confirmed captcha
     * triggers a new send attempt.
     */
    @Override
    public void onDone() {
        CommonUtils.logWithClassTag(this, "发送邮箱验证码需要校验图形验证码");
        enableResend();
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(email);
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.sendEmailCaptcha(EmailCodeLoginActivity.this, email);
            }

            @Override
            public void onCancel() {
                //do nothing
            }
        });
        getFragmentManager().beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Login needs a second step. Reports a statistics event tagged with loginType "email", clears
     * the saved send time, then chooses how to continue.
     */
    @Override
    public void onNextStep(LoginResponse response) {
        CommonUtils.logWithClassTag(this, "登录流程走完，但是需要二次认证");
        Map reportInfoMap = StatisticsReporter.getClientParams();
        reportInfoMap.put("loginType", "email");
        StatisticsReporter.reportDefault(this, "b_oa_mwwxant7_mc", reportInfoMap);
        PreferenceHelper.getInstance().putLong(SP_KEY_CAPTCHA_TIME, 0L);
        codeInputView.clearCode();
        List<String> authWayList = response.getData().getAuthWay();
        List<AuthFactor> authFactorList = response.getData().getFactorList();
        String mobile = response.getData().getMobile();
        String account = response.getData().getAccount();
        String interCode = response.getData().getInterCode();
        // The factor path needs a non-null config with factor auth enabled and a non-empty factor
        // list; otherwise AuthActivity gets the raw auth methods and factors.
        if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isFactorAuthEnabled() && authFactorList != null && authFactorList.size() > 0) {
            //二次免登
            showProgress();
            factorHelper.handleAuthFactors(email, interCode, mobile, account, authFactorList);
        } else {
            AuthActivity.start(this, email, account, (ArrayList<String>)authWayList, mobile, interCode, (ArrayList<AuthFactor>)authFactorList);
        }
    }

    @Override
    public void needDegraded() {
        // Shows the degrade tip and switches to the JTLoginActivity login.
        Toast.makeText(this, getString(StringRes2.degradeTip), Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(this);
    }

    /**
     * Opens account selection only when the response carries more-account data; otherwise it does
     * nothing.
     */
    @Override
    public void onBindSuccess(LoginResponse response) {
        NativeMoreAccount nativeMoreAccount = response.getData().getNativeMoreAccount();
        if (nativeMoreAccount != null) {
            CommonUtils.logWithClassTag(this, nativeMoreAccount.toString());
            SelectAccountActivity.startWithEmail(this, nativeMoreAccount.getMobile(), nativeMoreAccount.getInterCode(),
                    nativeMoreAccount.getMoreAccountTicket(), nativeMoreAccount.getEmail());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK triggers the assisted login, using the email and a
        // default login context; other results are ignored.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                CommonUtils.logWithClassTag(this, "同事辅助验证成功");
                presenter.loginAssisted(email, CommonUtils.buildDefaultLoginContext(this));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disposes the countdown so no tick updates btnResend after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismissDialogs();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Treated as a failed send: shows the reason if there is one, marks the status as failed and
     * re-enables resend without saving a send time.
     */
    @Override
    public void onTokenReceived(String reason) {
        CommonUtils.logWithClassTag(this, "发送短信验证码失败 失败原因{" + reason + "}");
        if (!TextUtils.isEmpty(reason)) {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
        }
        tvSendStatus.setText("验证码发送失败");
        enableResend();
    }

    @Override
    public void showProgress() {
        loadingDialog.showProgress(getString(StringRes2.loading));
    }

    /**
     * Shows the warning in the warning colour; the code is cleared both on the button and on
     * dismiss, so it is cleared however the dialog closes.
     */
    @Override
    public void onPasswordChanged(@NonNull String message) {
        CommonUtils.logWithClassTag(EmailCodeLoginActivity.this, "输入图形验证码获得警告 " + message);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.warningText)), 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(StringRes2.gotIt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                codeInputView.clearCode();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeInputView.clearCode();
            }
        });
        builder.show();
    }
}

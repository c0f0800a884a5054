/*
 * Drives the screen where a user types an emailed verification code during SSO login, and serves
 * as the EmailCodeView callback target for EmailLoginPresenter. On creation it reads the account
 * and email from the intent and asks the presenter to check assisted verification. It then either
 * requests a new code or resumes the resend countdown, using a send time kept in preferences. The
 * presenter reports back through the view methods: a sent code stores its serial number and
 * restarts the countdown, and a completed code input logs in with that serial number. Login
 * results lead to the login flow, second-factor handling, account selection or an image-captcha
 * retry, and the stored send time is reset to zero once login succeeds or moves to a further step.
 */
package com.meituan.ssologin.view.activity.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;
import com.meituan.ssologin.entity.response.NativeMoreAccount;
import com.meituan.ssologin.presenter.EmailLoginPresenter;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.PreferenceHelper;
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

public class EmailCodeAuthActivity extends SsoBaseActivity implements EmailCodeView {

    /**
     * Intent extra keys that start writes and onCreate reads back.
     */
    public static String EXTRA_EMAIL = "key_email";
    public static String EXTRA_ACCOUNT = "key_account";
    /**
     * Seconds the user waits between code requests; also the starting value of countdownSeconds
     * and the value it returns to after each countdown run.
     */
    public static long RESEND_INTERVAL_SECONDS = 60L;

    /**
     * Preference key holding the epoch milliseconds of the last successful send; it is shared
     * across launches, and 0 means no pending code, which makes onCreate send at once.
     */
    public static String SEND_CAPTCHA_TIME_KEY = "sp_key_send_email_auth_captcha_time";

    /**
     * Length of the next countdown run; onCreate lowers it when resuming, and the tick handler
     * restores RESEND_INTERVAL_SECONDS when a run ends.
     */
    private long countdownSeconds = RESEND_INTERVAL_SECONDS;
    /**
     * Handle of the running interval subscription, captured in its onSubscribe callback so the
     * tick handler and onDestroy can stop it.
     */
    private Disposable countdownDisposable;
    private DialogHelper loadingHelper;
    private EmailLoginPresenter presenter;
    private AuthFirstController secondAuthPresenter;

    private EmailAuthCodeView codeInputView;
    private TextView statusView;
    private Button resendButton;
    private TextView alternativeLoginView;
    private TextView titleView;
    private TextView notReceivedView;
    private TextView closeView;

    /**
     * Serial number returned by the latest successful send in this instance; login needs it, and
     * it stays null until onEmailCodeSent runs.
     */
    private String serialNumber;
    private String email;
    private String account;

    /**
     * Launches the screen with the account and email as extras; onCreate reads the email straight
     * into the status text and the send request.
     */
    public static void start(Activity activity, String account, String email){
        Intent intent = new Intent(activity, EmailCodeAuthActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_ACCOUNT, account);
        activity.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_email_code_auth);
        email = getIntent().getStringExtra(EXTRA_EMAIL);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        CommonUtils.logWithClassTag(this, "onCreate mEmail:" + email + ", account : " + account);

        loadingHelper = new DialogHelper(this);
        presenter = new EmailLoginPresenter(this);
        secondAuthPresenter = new AuthFirstController(this);

        initViews();
        // Runs before the first send; the alternative-accounts sheet calls the same check again
        // with false.
        presenter.checkAssisted(account, true);

        // Resume the running countdown if the last code was sent less than the interval ago
        long prevSendElapsed = Math.max(0, System.currentTimeMillis() - PreferenceHelper.getInstance().getLong(SEND_CAPTCHA_TIME_KEY, 0)) / 1000;
        // The elapsed time is clamped at zero when the clock reads earlier than the stored time,
        // and a stored 0 yields a huge value, so a first visit always sends. Example: a code sent
        // 45 s ago gives 45, countdownSeconds becomes 15 and the button unlocks after 15 ticks; no
        // send happens on this path, so serialNumber stays null until the user resends.
        if (prevSendElapsed >= RESEND_INTERVAL_SECONDS) {
            presenter.sendEmailCaptcha(this, this.email);
        } else {
            countdownSeconds = RESEND_INTERVAL_SECONDS - prevSendElapsed;
            startCountdown();
        }

        // Listeners are attached last, after initViews has looked up every view they use.
        bindListeners();
    }

    private void disableResendButton() {
        resendButton.setEnabled(false);
    }

    /**
     * Puts back the label that the countdown ticks overwrote.
     */
    private void enableResendButton() {
        resendButton.setText(getString(StringRes2.resend_code));
        resendButton.setEnabled(true);
    }

    private void bindListeners() {
        alternativeLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlternativeAccounts();
            }
        });

        notReceivedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlternativeAccounts();
            }
        });

        // Fires when the input view reports a code; without a serial number from a send in this
        // instance it shows a code-expired toast instead of attempting login.
        codeInputView.setOnCodeInputDown(new EmailAuthCodeView.OnCodeInputListener() {
            @Override
            public void onCodeChanged(String authCode) {
                CommonUtils.logWithClassTag(EmailCodeAuthActivity.this, "intpuDone serialNumber : " + serialNumber);
                if (TextUtils.isEmpty(serialNumber)) {
                    Toast.makeText(EmailCodeAuthActivity.this, "验证码已过期，请重新获取。", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.loginEmailCaptcha(EmailCodeAuthActivity.this, account, email, serialNumber, authCode);
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old code before requesting a new one, so the next completed input is
                // checked against the new serial number.
                codeInputView.clearCode();
                presenter.sendEmailCaptcha(EmailCodeAuthActivity.this, email);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Emits 0, 1, 2… once per second and delivers them on the main thread. Each tick shows
     * countdownSeconds minus the tick, and the tick equal to countdownSeconds unlocks the button,
     * resets the length and disposes the subscription. With 60, ticks 0 to 59 show 60 down to 1,
     * and tick 60 re-enables resend.
     */
    private void startCountdown() {
        disableResendButton();
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong != countdownSeconds) {
                            resendButton.setText((countdownSeconds - aLong) + " 秒后重新获取");
                        } else {
                            enableResendButton();
                            countdownSeconds = RESEND_INTERVAL_SECONDS;
                            if (countdownDisposable != null) countdownDisposable.dispose();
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
                        // do nothing
                    }
                }, new Consumer<Disposable>() {
                    // Runs before the first tick, so the disposable is set by the time the final
                    // tick tries to dispose it.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        countdownDisposable = disposable;
                    }
                });
    }

    /**
     * When assisted verification is enabled, builds a bottom sheet from two parallel lists, labels
     * and contact values; index 0 holds a blank contact so that a row position indexes both lists.
     */
    private void showAlternativeAccounts() {
        if (presenter.isAssistedEnabled()) {
            List<SpannableStringBuilder> textList = new ArrayList<>();
            final List<String> contactList = new ArrayList<>();


            // First entry starts colleague-assisted verification, the rest open the configured contacts
            textList.add(new SpannableStringBuilder("    " + getString(StringRes2.colleague_assist_verify)));
            contactList.add("");

            // Each configured map entry adds its key as a label and its value as the contact. With
            // two entries the sheet has three rows, and row 2 opens the second entry's value.
            Map<String, String> extra = SsoSdk.getInstance().getConfig().getAssistContacts();
            if (extra != null && extra.size() > 0) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    textList.add(new SpannableStringBuilder("    " + entry.getKey()));
                    contactList.add(entry.getValue());
                }
            }

            loadingHelper.showBottomSheetSpannableList(textList, new DialogHelper.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    loadingHelper.dismissDialogs();
                    // Row 0 re-runs the assisted check with false; every other row opens its
                    // matching contact.
                    if (position == 0) {
                        presenter.checkAssisted(account, false);
                    } else {
                        CommonUtils.openContact(EmailCodeAuthActivity.this, contactList.get(position));
                    }
                }
            });
        } else {
            // Without assisted verification, falls back to the generic contact chooser.
            CommonUtils.showContactChooser(this, loadingHelper);
        }
    }

    /**
     * Looks up the views and sets their initial texts; the status reads as sending until
     * onEmailCodeSent or onTokenReceived replaces it.
     */
    private void initViews() {
        notReceivedView = findViewById(IdRes2.tv_not_received);
        notReceivedView.setText(getString(StringRes2.not_received_code) + "?");
        closeView = findViewById(IdRes2.tv_close);
        statusView = findViewById(IdRes2.tv_send_status);
        resendButton = findViewById(IdRes2.btn_resend);
        alternativeLoginView = findViewById(IdRes2.tv_other_login);
        alternativeLoginView.setText(getString(StringRes2.other_login_ways));
        codeInputView = findViewById(IdRes2.email_auth_code_view);
        titleView = findViewById(IdRes2.tv_title);
        titleView.setText("输入邮箱验证码");
        statusView.setText("正在发送验证码至 " + email);
        // The other-login link stays hidden, so the not-received link is the visible way into the
        // alternative-accounts sheet.
        alternativeLoginView.setVisibility(View.GONE);
        notReceivedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccountChanged(@NonNull String msg) {
        CommonUtils.logWithClassTag(this, "图形验证码页面  账号已被锁定 " + msg);
        SpannableString spanStr = new SpannableString(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(ColorRes2.warning_text));
        // The colour span covers the whole message, from index 0 to its length.
        spanStr.setSpan(colorSpan, 0, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spanStr);

        builder.setPositiveButton(getString(StringRes2.contact_support), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.callCustomerService(EmailCodeAuthActivity.this);
            }
        });

        builder.setNegativeButton(getString(StringRes2.got_it), new DialogInterface.OnClickListener() {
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

    @Override
    public void onEmailCodeSent(NativeEmailSendCodeResponse response) {
        CommonUtils.logWithClassTag(this, "发送邮箱验证码成功");
        serialNumber = response.getData().getSerialNumber();
        String sendResultStr = "验证码已发送至 " + email;
        statusView.setText(sendResultStr);
        PreferenceHelper.getInstance().putLong(SEND_CAPTCHA_TIME_KEY, System.currentTimeMillis());
        startCountdown();
    }

    @Override
    public void onSuccess(LoginResponse response) {
        CommonUtils.logWithClassTag(this, "邮箱验证码登录成功");
        PreferenceHelper.getInstance().putLong(SEND_CAPTCHA_TIME_KEY, 0);
        codeInputView.clearCode();
        CommonUtils.hideSoftInput(this);

        try {
            BusinessUtils.startLoginFlow(this, BusinessUtils.buildLoginJson(response.getData()));
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showMessage(String url) {
        CommonWebViewActivity.openPage(this, url);
    }

    @Override
    public void showWarning(String url) {
        CommonWebViewActivity.openUrlForResult(this, url);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrompt(String msg) {
        CommonUtils.logWithClassTag(this, "短信验证码登录失败" + msg);
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        codeInputView.clearCode();
    }

    @Override
    public void onRetry() {
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(this.email);
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.loginEmailCaptcha(EmailCodeAuthActivity.this, account, email, serialNumber, codeInputView.getAuthCode());
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
        // Committing while allowing state loss avoids an exception if the activity state has
        // already been saved.
        getFragmentManager().beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void hideProgress() {
        loadingHelper.dismissLoading();
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    codeInputView.focusFirstInput();
                } catch (Exception e){
                    // do nothing
                }
            }
        }, 500);
    }

    @Override
    public void showProgress() {
        loadingHelper.showProgress(getString(StringRes2.loading));
    }

    @Override
    public void onDone() {
        CommonUtils.logWithClassTag(this, "发送邮箱验证码需要校验图形验证码");
        enableResendButton();
        ImageCaptchaFragment fragment = ImageCaptchaFragment.newInstance(this.email);
        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.sendEmailCaptcha(EmailCodeAuthActivity.this, email);
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
        getFragmentManager().beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onNextStep(LoginResponse response) {
        CommonUtils.logWithClassTag(this, "登录流程走完，但是需要二次认证");
        // Clears the send time and the input, as on success, because this code has been consumed.
        PreferenceHelper.getInstance().putLong(SEND_CAPTCHA_TIME_KEY, 0);
        codeInputView.clearCode();

        List<String> authWayList = response.getData().getAuthWay();
        List<AuthFactor> factorList = response.getData().getFactorList();
        String mobile = response.getData().getMobile();
        // This local account shadows the field, so the account passed on below comes from the
        // response rather than the intent.
        String account = response.getData().getAccount();
        String interCode = response.getData().getInterCode();

        // Factor handling runs only when the config exists, factor auth is enabled and the
        // response lists at least one factor; otherwise AuthActivity takes over with the
        // response's auth ways.
        if (SsoSdk.getInstance().getConfig() != null
                    && SsoSdk.getInstance().getConfig().isFactorAuthEnabled() && factorList != null && factorList.size() > 0) {
            showProgress();
            secondAuthPresenter.handleAuthFactors(email, interCode, mobile, account, factorList);
        } else {
            AuthActivity.start(this, this.email, account, (ArrayList<String>) authWayList, mobile, "", (ArrayList<AuthFactor>) factorList);
        }
    }

    @Override
    public void needDegraded() {
        Toast.makeText(this, getString(StringRes2.degraded_tip), Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(this);
    }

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
        // Only request code 101 with RESULT_OK triggers assisted login with this email and a
        // default login context; any other result is ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            CommonUtils.logWithClassTag(this, "同事辅助验证成功");
            presenter.loginAssisted(this.email, CommonUtils.buildDefaultLoginContext(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingHelper.dismissDialogs();
        if (countdownDisposable != null) countdownDisposable.dispose();
    }

    @Override
    public void onTokenReceived(String msg) {
        CommonUtils.logWithClassTag(this, "发送短信验证码失败 失败原因{" + msg + "}");
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        statusView.setText("验证码发送失败");
        enableResendButton();
    }

    @Override
    public void onPasswordChanged(@NonNull String msg) {
        CommonUtils.logWithClassTag(this, "输入图形验证码获得警告 " + msg);
        SpannableString spanStr = new SpannableString(msg);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(ColorRes2.warning_text));
        spanStr.setSpan(colorSpan, 0, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(spanStr);
        builder.setPositiveButton(getString(StringRes2.got_it), new DialogInterface.OnClickListener() {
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

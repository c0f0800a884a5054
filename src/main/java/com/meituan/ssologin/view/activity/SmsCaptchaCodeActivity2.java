/*
 * Runs the SMS verification-code screen. onCreate reads the phone, account, country code and
 * source type from the intent, creates the presenter, and then either sends a code or resumes the
 * resend countdown, based on the last-send time kept in preferences. Codes typed into the code
 * view go to a login or verify call chosen by the source type. The presenter reports back through
 * the FullLoginView callbacks below, which show toasts, dialogs or image-captcha fragments, or
 * move to other screens. The countdown fields are shared between startCountdown, its tick handler
 * and onDestroy.
 */
package com.meituan.ssologin.view.activity;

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

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.StringIds;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeMoreAccount;
import com.meituan.ssologin.presenter.LoginPresenter2;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.utils.PreferenceHelper;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.business.AccountActions;
import com.meituan.ssologin.utils.business.BusinessUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.FullLoginView;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;
import com.meituan.ssologin.view.widget.AuthCodeView;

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
 * 短信验证码页面
 */
public class SmsCaptchaCodeActivity2 extends SsoBaseActivity implements FullLoginView {

    /**
     * Intent extra names read by parseIntent: the phone, the account, the source type and the
     * country code.
     */
    public static String KEY_PHONE_NUMBER = "key_phone_number";
    public static String KEY_ACCOUNT = "key_account";
    public static String KEY_FROM = "key_from";
    public static String KEY_COUNTRY_CODE = "intent_key_country_code";

    /**
     * Minimum gap between sends, in seconds. It sets both the full countdown length and the window
     * in which onCreate skips sending a code.
     */
    public static long RESEND_INTERVAL_SECONDS = 60L;
    /**
     * Preference key for the wall-clock millis of the last successful send. A stored 0 makes the
     * elapsed time huge, so the next onCreate sends a new code.
     */
    public static String SP_KEY_SEND_CAPTCHA_TIME = "sp_key_send_captcha_time";

    // data
    private String phoneNumber;
    private String countryCode;
    private String account;
    /**
     * Source type from the intent, defaulting to 0. submitCode, onCreate, initViews and
     * onLoginSuccess branch on it.
     */
    private int fromType;
    /**
     * Set by setButtonEnabled and passed to every login or verify call made with the entered code.
     */
    private boolean voiceCodeSent = false;

    /**
     * Second at which the running countdown ends. onCreate may shorten it to the remaining
     * cooldown, and the final tick resets it to the full interval.
     */
    private long countdownSeconds = RESEND_INTERVAL_SECONDS;
    /**
     * Handle to the running interval, kept so the final tick and onDestroy can stop it.
     */
    private Disposable countdownDisposable;

    // view
    private TextView otherWaysLink;
    private TextView otherWaysText;
    private TextView hintText;
    private TextView closeText;
    private Button resendButton;
    private AuthCodeView authCodeView;

    // model
    private LoginPresenter2 presenter;
    private DialogHelper dialogHelper;

    /**
     * Drives the auth-first second-factor path used by onFactorsPrompt and onNextStep.
     */
    private AuthFirstController factorHandler;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_sms_captcha_code2);
        // parseIntent must run before init, because initViews reads countryCode and may call the
        // presenter, and both are set in parseIntent.
        parseIntent();
        init();
        // Source type 4 skips the cooldown check and always requests a new code. setButtonEnabled
        // also never stores its send time.
        if (fromType != 4) {

            long lastSendTimeMillis = PreferenceHelper.getInstance().getLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
            // Example: a last send 45,000 ms ago gives 45 elapsed seconds, so no code is sent and
            // the countdown starts at 15. A stored time later than now is clamped to 0 elapsed,
            // which gives a full 60-second countdown.
            long elapsedTimeSeconds = Math.max(0L, (System.currentTimeMillis() - lastSendTimeMillis) / 1000L);

            if (elapsedTimeSeconds < RESEND_INTERVAL_SECONDS) {
                // 最后一次发送短信获取时间confirm60s内，就不自动发送了。
                countdownSeconds = RESEND_INTERVAL_SECONDS - elapsedTimeSeconds;
                startCountdown();
            } else {
                // With select-account login on, the code is requested by mobile and country code.
                // Otherwise the older call takes the phone joined as "country-phone" (for example
                // "86-" followed by the number) plus the account.
                if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
                    presenter.sendCaptchaByMobile(this, phoneNumber, countryCode, CommonUtils.buildDefaultLoginContext(this));
                } else {
                    presenter.sendSmsCode(this, countryCode + "-" + phoneNumber, account,
                            CommonUtils.buildDefaultLoginContext(this));
                }

            }
        } else {
            presenter.sendCaptchaByMobile(this, phoneNumber, countryCode, CommonUtils.buildDefaultLoginContext(this));
        }

        // Listeners are attached only after the initial send request or countdown has been
        // started.
        bindClickListeners();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        initViews();
    }

    /**
     * Reads the intent extras, defaulting the source type to 0 when it is absent. It then builds
     * the helpers, passing the source type to the presenter.
     */
    private void parseIntent() {
        phoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        countryCode = getIntent().getStringExtra(KEY_COUNTRY_CODE);
        account = getIntent().getStringExtra(KEY_ACCOUNT);
        fromType = getIntent().getIntExtra(KEY_FROM, 0);
        dialogHelper = new DialogHelper(this);
        // The presenter gets this activity as its view, so every result returns through the
        // FullLoginView methods in this class.
        presenter = new LoginPresenter2(this, fromType);
        factorHandler = new AuthFirstController(this);
    }

    private void initViews() {
        otherWaysLink = findViewById(IdRes2.other_ways_link);
        closeText = findViewById(IdRes2.close_text);
        hintText = findViewById(IdRes2.hint_text);
        resendButton = findViewById(IdRes2.resend_button);
        otherWaysText = findViewById(IdRes2.other_ways_text);
        authCodeView = findViewById(IdRes2.auth_code_view);
        // Interim hint shown while sending. setButtonEnabled replaces it on success, and
        // onTokenReceived replaces it on failure.
        hintText.setText("正在发送验证码至 +" + countryCode + "-" + phoneNumber);
        // Type 2 shows the link form of "other ways" and starts an assisted check for the account
        // with the flag true. The option sheet makes the same call with false.
        if (fromType == 2) {
            otherWaysLink.setVisibility(View.VISIBLE);
            otherWaysText.setVisibility(View.GONE);
            presenter.checkAssisted(account, true);
        } else {
            otherWaysText.setVisibility(View.VISIBLE);
            // The text entry stays visible when there is no config. It is hidden only when a
            // config exists and disables other ways.
            if (SsoSdk.getInstance().getConfig() != null) {
                if (!SsoSdk.getInstance().getConfig().isOtherWaysEnabled()) {
                    otherWaysText.setVisibility(View.GONE);
                }
            }
            otherWaysLink.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        otherWaysText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOtherWaysOptions();
            }
        });

        otherWaysLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherWaysOptions();
            }
        });

        // Each call of this listener submits the given code straight away. There is no separate
        // confirm step.
        authCodeView.setOnCodeInputDown(new AuthCodeView.OnCodeInputListener() {
            @Override
            public void onCodeChanged(String newCode) {
                submitCode(newCode);
            }
        });

        // The resend button opens a choice between SMS and voice instead of sending right away.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResendOptions();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** 弹出重发验证码的底部弹窗 */
    private void showResendOptions() {
        StatisticsReporter.report(this, "b_oa_d7tfv13j_mc", "c_oa_rcf6zu9t", null);
        List<String> resendTypes = new ArrayList<>();
        resendTypes.add(getString(StringRes2.resend_sms_code));
        resendTypes.add(getString(StringRes2.resend_voice_code));

        dialogHelper.showBottomSheetTitledList(getString(StringRes2.resend_code_title), resendTypes,
                new DialogHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialogHelper.dismissDialogs();
                        // Row positions follow the list built above: 0 resends an SMS at once, 1
                        // asks for confirmation before a voice call. For both, the typed code is
                        // cleared once a send is requested.
                        if (position == 0) {
                            StatisticsReporter.report(SmsCaptchaCodeActivity2.this, "b_oa_dgr499nf_mc", "c_oa_rcf6zu9t", null);
                            authCodeView.clearCode();
                            // An SMS resend always uses the by-mobile call, whatever the source
                            // type or select-account setting.
                            presenter.sendCaptchaByMobile(SmsCaptchaCodeActivity2.this, phoneNumber, countryCode,
                                    CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity2.this));
                        } else if (position == 1) {
                            StatisticsReporter.report(SmsCaptchaCodeActivity2.this, "b_oa_099rn8mb_mc", "c_oa_rcf6zu9t", null);
                            showConfirmResendDialog();
                        }
                    }
                });
    }

    private void disableResendButton() {
        resendButton.setEnabled(false);
    }

    /**
     * Restores the resend label, overwriting the countdown text left by the last tick.
     */
    private void enableResendButton() {
        resendButton.setText(getString(StringRes2.resend_code));
        resendButton.setEnabled(true);
    }

    /**
     * Disables resend and emits ticks 0, 1, 2 and so on, one per second, handled on the main
     * thread. Example with countdownSeconds 15: tick 0 shows 15, tick 14 shows 1, and tick 15
     * equals countdownSeconds, so the button is re-enabled, the field is reset to 60 and the
     * interval is disposed.
     */
    private void startCountdown() {
        disableResendButton();
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(
                        Schedulers.computation())
                .subscribeOn(
                        Schedulers.computation())
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // aLong is unboxed, so the comparison is numeric. The label shows the
                        // seconds left, never 0.
                        if (aLong != countdownSeconds) {
                            resendButton.setText(
                                    (countdownSeconds - aLong) + " 秒后重新获取");
                        } else {
                            // 倒计时结束
                            enableResendButton();
                            // The reset lets later countdowns run the full interval even if
                            // onCreate shortened this one.
                            countdownSeconds = RESEND_INTERVAL_SECONDS;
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
                    public void accept(Disposable disposable)
                            throws Exception {
                        // The onSubscribe consumer stores the handle when subscription starts,
                        // before any tick arrives, so the final tick can dispose it.
                        countdownDisposable = disposable;
                    }
                });
    }

    private void showConfirmResendDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                .Builder(this, StringIds.stringIdSecond);
        builder.setTitle(StringRes2.voice_code_dialog_title);
        builder.setMessage(StringRes2.voice_code_dialog_message);
        builder.setPositiveButton(StringRes2.voice_code_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The hint text and voiceCodeSent change only when the presenter reports back
                // through setButtonEnabled.
                presenter.sendCaptchaByVoice(phoneNumber,
                        countryCode, 0, null, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity2.this));
                authCodeView.clearCode();
            }
        });

        // Cancel does nothing beyond the dialog closing itself.
        builder.setNegativeButton(StringRes2.voice_code_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    /**
     * When assisted verification is available, row 0 is assisted verify and rows 1 to n are the
     * config contacts in map iteration order. tels is kept parallel to them, so row i dials tels[i
     * - 1]. Example: two map entries give three rows, and tapping row 2 opens the second phone.
     */
    private void showOtherWaysOptions() {
        if (presenter.isAssistedAvailable()) {
            List<SpannableStringBuilder> contacts = new ArrayList<>();
            final List<String> tels = new ArrayList<>();
            // The leading spaces indent each row's text in the sheet.
            contacts.add(new SpannableStringBuilder("    " + getString(StringRes2.assisted_verify)));
            // A missing config leaves only the assisted verify entry.
            Map<String, String> localPhoneMaps = SsoSdk.getInstance().getConfig() != null
                    ? SsoSdk.getInstance().getConfig().getContactPhoneMap() : null;
            if (localPhoneMaps != null && localPhoneMaps.size() > 0) {
                for (Map.Entry<String, String> entry : localPhoneMaps.entrySet()) {
                    contacts.add(new SpannableStringBuilder("    " + entry.getKey()));
                    tels.add(entry.getValue());
                }
            }
            dialogHelper.showBottomSheetSpannableList(contacts, new DialogHelper.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    dialogHelper.dismissDialogs();
                    if (position == 0) {
                        presenter.checkAssisted(account, false);
                    } else {
                        CommonUtils.openContact(SmsCaptchaCodeActivity2.this, tels.get(position - 1));
                    }

                }
            });
        } else {
            // Without assisted verification, a plain contact chooser is shown instead of the
            // sheet.
            CommonUtils.showContactChooser(this, dialogHelper);
        }
    }

    /**
     * Types 1 to 4 only verify the code. Type 0 logs in, and any other type makes no call.
     */
    private void submitCode(String code) {
        switch (fromType) {
            case 0:
                if (SsoSdk.getInstance().isSelectAccountLoginEnabled()) {
                    presenter.smsSelectAccountLogin(countryCode, phoneNumber, code, voiceCodeSent,
                            CommonUtils.buildDefaultLoginContext(this));
                } else {
                    // The older login call takes the account plus the phone joined as
                    // "country-phone".
                    presenter.smsLogin(SmsCaptchaCodeActivity2.this, account,
                            countryCode + "-" + phoneNumber, code, voiceCodeSent,
                            CommonUtils.buildDefaultLoginContext(this));
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                presenter.verifySmsCode(SmsCaptchaCodeActivity2.this, voiceCodeSent, account,
                        countryCode + "-" + phoneNumber, code, CommonUtils.buildDefaultLoginContext(this));
                break;
        }
    }

    /**
     * Called when a second factor is needed after the code is accepted. The stored send time is
     * set to 0 so that reopening this screen sends a new code at once.
     */
    @Override
    public void onFactorsPrompt(String account, List<String> list, List<AuthFactor> authFactorList) {
        CommonUtils.logWithClassTag(this, "needAuthLogin 登录流程走完，但是需要二次认证");
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        Map<String, String> reportMap = StatisticsReporter.getClientParams();
        reportMap.put("loginType", "phone");
        StatisticsReporter.reportDefault(this, "b_oa_mwwxant7_mc", reportMap);
        authCodeView.clearCode();
        // config为空，走普通二次认证
        if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isAuthFirstEnabled()
                && authFactorList != null && authFactorList.size() > 0) {
            showProgress();
            factorHandler.checkAssistedThenLogin(account, countryCode, phoneNumber, this.account, authFactorList);
        } else {
            // The casts require the presenter to hand over ArrayList instances, or a
            // ClassCastException is thrown. Both the account from the callback and the intent
            // account are passed.
            AuthActivity.start(this, account, this.account, (ArrayList<String>) list,
                    phoneNumber, countryCode, (ArrayList<AuthFactor>) authFactorList);
        }
    }

    /**
     * Clears the code and hides the keyboard before opening password reset for the intent account.
     * This screen stays open underneath.
     */
    @Override
    public void onReset() {
        CommonUtils.logWithClassTag(this, "跳转到重置密码");
        authCodeView.clearCode();
        CommonUtils.hideSoftInput(this);
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("intent_key_account", account);
        startActivity(intent);
    }

    @Override
    public void onAccountLocked(@NonNull String message) {
        CommonUtils.logWithClassTag(this, "图形验证码页面 " + " 账号已被锁定 " + message);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.warning_text)),
                0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsCaptchaCodeActivity2.this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(StringRes2.locked_dialog_contact), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.callCustomerService(SmsCaptchaCodeActivity2.this);
            }
        });
        builder.setNegativeButton(getString(StringRes2.locked_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                authCodeView.clearCode();
            }
        });
        builder.show();
    }

    /**
     * Shows the failure reason only when one is given, and always clears the code for another try.
     */
    @Override
    public void onEmailStep(String message) {
        CommonUtils.logWithClassTag(this, "校验短信验证码失败 失败原因{" + message + "}");
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        authCodeView.clearCode();
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        SsoCatReporter.reportValue("LoginSmsCode", 1.0F);
        StatisticsReporter.report(this, "b_oa_5dc63zuu_mc", "c_oa_e82mgbkk",
                StatisticsReporter.getClientParams());
        CommonUtils.logWithClassTag(this, "短信验证码登录成功");
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        authCodeView.clearCode();

        CommonUtils.hideSoftInput(this);

        try {
            String loginJson = BusinessUtils.buildLoginJson(response.getData());
            if (fromType == 4) {
                DeviceTrustSuccessActivity.launch(this, loginJson);
            } else {
                BusinessUtils.startLoginFlow(this, loginJson);
                this.finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showInfo(String url) {
        CommonWebViewActivity.openPage(this, url);
    }

    /**
     * Shows biz as a toast, then starts a confirmation flow for the request code. Cancel or error
     * only re-enables resend. A successful response asks for a new SMS by mobile.
     */
    @Override
    public void onSubmit(String requestCode, String biz) {
        CommonUtils.logWithClassTag(this, "onNeedSliderCheck requestCode : " + requestCode);
        Toast.makeText(this, biz, Toast.LENGTH_SHORT).show();
        try {
            YodaConfirm.getInstance(this, new YodaResponseListener() {
                @Override
                public void onCancel(String requestCode1) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity2.this,
                            "onNeedSliderCheck onCancel requestCode : " + requestCode1);
                    enableResendButton();
                }

                @Override
                public void onError(String requestCode1, com.meituan.android.yoda.retrofit.Error error) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity2.this,
                            "onNeedSliderCheck onError requestCode : " + requestCode1);
                    enableResendButton();
                }

                @Override
                public void onYodaResponse(String requestCode1, String biz1) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity2.this,
                            "onNeedSliderCheck onYodaResponse requestCode : " + requestCode1);
                    presenter.sendCaptchaByMobile(SmsCaptchaCodeActivity2.this, phoneNumber, countryCode,
                            CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity2.this));
                }
            }).startConfirm(requestCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showWarning(String url) {
        CommonWebViewActivity.openUrlForResult(this, url);
    }

    /**
     * The error code is ignored, and only the message is shown.
     */
    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports a 0 value under the same metric where onLoginSuccess reports 1. The toast appears
     * only for a non-empty message, and the code is always cleared.
     */
    @Override
    public void onPrompt(String message) {
        SsoCatReporter.reportValue("LoginSmsCode", 0.0F);
        CommonUtils.logWithClassTag(this, "短信验证码登录失败" + message);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        authCodeView.clearCode();
    }

    /**
     * Cancelling the captcha is a no-op, which leaves the typed code in place.
     */
    @Override
    public void onVerifyCaptchaRequired() {
        ImageCaptchaFragment fragment;
        // Types 1 and 3 use the dialog style of the image captcha, and the rest use the default
        // style. onDone makes the same choice.
        if (fromType == 1 || fromType == 3) {
            fragment =
                    ImageCaptchaFragment.newInstance(account, ImageCaptchaFragment.STYLE_DIALOG);
        } else {
            fragment = ImageCaptchaFragment.newInstance(account);
        }

        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // After the image captcha, the code now in the view is checked again. This call
                // passes the phone with the same country prefix that submitCode adds.
                presenter.verifySmsCode(SmsCaptchaCodeActivity2.this, voiceCodeSent,
                        account, countryCode + "-" + phoneNumber, authCodeView.getAuthCode(),
                        CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity2.this));
            }
        });

        // commitAllowingStateLoss does not throw when state is already saved, but the fragment may
        // then be missing after a restore. onDone adds a fragment under the same tag.
        getFragmentManager()
                .beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Called after a send succeeds. The flag chooses between the voice-call and SMS hints and is
     * kept for later submits. For types other than 4, the send time is stored so that reopening
     * within the interval resumes the countdown instead of sending again.
     */
    @Override
    public void setButtonEnabled(boolean voiceSend) {
        this.voiceCodeSent = voiceSend;
        if (voiceSend) {
            CommonUtils.logWithClassTag(this, "语音短信验证码拨打成功");
            hintText.setText("已拨打 +" + countryCode + "-" + phoneNumber + "告知验证码，请注意接听");
        } else {
            CommonUtils.logWithClassTag(this, "发送短信验证码成功");
            hintText.setText("验证码已发送至 +" + countryCode + "-" + phoneNumber);
        }
        if (fromType != 4) {
            PreferenceHelper.getInstance()
                    .putLong(SP_KEY_SEND_CAPTCHA_TIME, System.currentTimeMillis());
        }
        // The countdown starts from the current countdownSeconds, which is the full interval
        // unless onCreate shortened it.
        startCountdown();
    }

    /**
     * Besides closing the loading dialog, this moves focus to the first input after 500 ms. Any
     * exception from focusing is ignored.
     */
    @Override
    public void hideProgress() {
        dialogHelper.dismissLoading();
        authCodeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    authCodeView.focusFirstInput();
                } catch (Exception e) {
                }
            }
        }, 500L);
    }

    /**
     * Called when sending needs an image captcha first. Resend is re-enabled so the user can retry
     * after cancelling. Confirming the captcha requests the SMS again by mobile.
     */
    @Override
    public void onDone() {
        CommonUtils.logWithClassTag(this, "发送短信验证码需要校验图形验证码");
        enableResendButton();
        ImageCaptchaFragment fragment;
        if (fromType == 1 || fromType == 3) {
            fragment =
                    ImageCaptchaFragment.newInstance(account, ImageCaptchaFragment.STYLE_DIALOG);
        } else {
            fragment = ImageCaptchaFragment.newInstance(account);
        }

        fragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                presenter.sendCaptchaByMobile(SmsCaptchaCodeActivity2.this, phoneNumber, countryCode,
                        CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity2.this));
            }
        });

        getFragmentManager()
                .beginTransaction()
                .add(fragment, "ImgAuthCodeFragment")
                .commitAllowingStateLoss();
    }

    /**
     * The account field is overwritten with the response's account before either branch uses it.
     * The personal email, not the account, goes in the first argument of both calls.
     */
    @Override
    public void onNextStep(LoginResponse response) {
        CommonUtils.logWithClassTag(this, "needAuthLogin 登录流程走完，但是需要二次认证");
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        authCodeView.clearCode();
        final List<String> authWay = response.getData().getAuthWay();
        final List<AuthFactor> authFactorList = response.getData().getFactorList();
        account = response.getData().getAccount();
        String email = response.getData().getPersonalEmail();

        // config为空，走普通二次认证
        if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isAuthFirstEnabled()
                && authFactorList != null && authFactorList.size() > 0) {
            showProgress();
            factorHandler.checkAssistedThenLogin(email, countryCode, phoneNumber, account,
                    authFactorList);
        } else {
            CommonUtils.logWithClassTag(this,
                    "needAuthLogin " + "email:" + email + " account:" + account);
            AuthActivity.start(SmsCaptchaCodeActivity2.this, email, account,
                    (ArrayList<String>) authWay, phoneNumber, countryCode,
                    (ArrayList<AuthFactor>) authFactorList);
        }

    }

    /**
     * Shows the degraded notice and opens the fallback login screen without finishing this one.
     */
    @Override
    public void needDegraded() {
        Toast.makeText(this, StringRes2.login_degraded, Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(this);
    }

    /**
     * Moves to account selection only when the response carries the multi-account data. Otherwise
     * nothing happens.
     */
    @Override
    public void onBindSuccess(LoginResponse response) {
        NativeMoreAccount nativeMoreAccount = response.getData().getNativeMoreAccount();
        if (nativeMoreAccount != null) {
            CommonUtils.logWithClassTag(this, nativeMoreAccount.toString());
            SelectAccountActivity.start(SmsCaptchaCodeActivity2.this, nativeMoreAccount.getMobile(), nativeMoreAccount.getInterCode(),
                    nativeMoreAccount.getMoreAccountTicket());

        }
    }

    /**
     * Disposing the countdown stops ticks from touching the button after the activity is gone.
     * Open helper dialogs are closed first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper.dismissDialogs();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Called when a send fails. The send time is not stored, and resend is enabled at once so the
     * user can retry.
     */
    @Override
    public void onTokenReceived(String message) {
        CommonUtils.logWithClassTag(this, "发送短信验证码失败 失败原因{" + message + "}");
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        hintText.setText("验证码发送失败");
        enableResendButton();
    }

    @Override
    public void showProgress() {
        dialogHelper.showProgress("请稍候");
    }

    /**
     * Cancel only closes the dialog. "修改密码" opens forget-password for the current account with the
     * argument 2.
     */
    @Override
    public void onTokenError(String title) {
        dialogHelper.showOptionalConfirmDialog(title,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        AccountActions.openForgetPassword(SmsCaptchaCodeActivity2.this,
                                account, 2, null);
                    }
                }, "取消", "修改密码");
    }

    /**
     * Both the button and any other dismissal clear the code, so the user types it again after the
     * warning.
     */
    @Override
    public void onImageCaptchaWarning(@NonNull String message) {
        CommonUtils.logWithClassTag(this, "输入图形验证码获得警告 " + message);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.warning_text)),
                0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsCaptchaCodeActivity2.this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(StringRes2.warning_dialog_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        authCodeView.clearCode();
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                authCodeView.clearCode();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 101 triggers the assisted login for the current
        // account. Other results go only to the superclass.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            CommonUtils.logWithClassTag(this, "同事辅助验证成功");
            presenter.loginAssisted(account, CommonUtils.buildDefaultLoginContext(this));
        }
    }
}

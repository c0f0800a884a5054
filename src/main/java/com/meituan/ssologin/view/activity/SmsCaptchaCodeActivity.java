/*
 * Drives a screen where the user gets a verification code by SMS or voice call for a phone number
 * and account, then submits it either to log in or only to verify it. Which of these happens
 * depends on the integer "from" type read from the launching intent. onCreate reads the extras and
 * wires the views. It then either requests a new code or resumes a resend countdown, using a send
 * time kept in shared preferences. All requests go through LoginPresenter2, which answers through
 * the FullLoginView callbacks implemented here. Those callbacks update the hint text, restart the
 * countdown, show captcha or confirmation steps that retry the request, or move on to other
 * activities.
 */
package com.meituan.ssologin.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
 * Works in two phases. First a code is sent: on open, from the resend sheet, from the voice-call
 * dialog, or after a passed captcha or confirmation. Then the code is submitted whenever
 * AuthCodeView reports input. In both phases the presenter call is chosen by fromType.
 */
public class SmsCaptchaCodeActivity extends SsoBaseActivity implements FullLoginView { //短信验证码输入界面



    //60秒倒计时
    public static long COUNTDOWN_SECONDS = 60L;

    /**
     * Read in onCreate. The country code and phone number are joined as "country-phone" for SMS
     * requests and hints; for example "86" and "12345" give "86-12345".
     */
    public static String EXTRA_PHONE_NUMBER_KEY = "key_phone_number";
    public static String EXTRA_ACCOUNT_KEY = "key_account";

    /**
     * Defaults to 0 when the extra is absent, which makes submitCode call smsLogin.
     */
    public static String EXTRA_FROM_KEY = "key_from";

    /**
     * Kept separate from the phone number because showRetryDialog passes the two values unjoined
     * to the voice request.
     */
    public static String EXTRA_COUNTRY_CODE_KEY="intent_key_country_code";


    private Button resendButton;
    private TextView hintView;
    private AuthCodeView codeInputView;
    private TextView changeMethodView;

    private TextView voiceCallView;
    private TextView closeView;


    private String phoneNumber;
    private String countryCode;

    private DialogHelper dialogHelper;





    private LoginPresenter2 captchaPresenter;
    private String account;//登录账号

    /**
     * Selects the flow: 0 logs in with the code and 1 to 4 only verify it. Type 2 also shows the
     * voice-call entry and checks assisted verification. Types 1 and 3 open the image captcha in
     * its secondary mode. Type 4 sends a code on every open and never records the send time.
     */
    private int fromType;


    //标识目前是语音验证码或者是短信验证码
    private boolean isVoiceCode;

    /**
     * Length of the current countdown in seconds. onCreate lowers it when a code was sent
     * recently, and the final tick resets it to COUNTDOWN_SECONDS.
     */
    private long remainingSeconds = COUNTDOWN_SECONDS;
    /**
     * Captured when the interval subscribes, so both the countdown's own final tick and onDestroy
     * can stop it.
     */
    private Disposable countdownDisposable;

    /**
     * Used in onFactorsPrompt and onNextStep when factor authentication is enabled and a non-empty
     * factor list arrives.
     */
    private AuthFirstController secondAuthPresenter;

    //保存发送验证码的时间
    public static String SP_KEY_SEND_CAPTCHA_TIME = "sp_key_send_captcha_time";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activitySmsCaptchaCode);
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER_KEY);
        countryCode=getIntent().getStringExtra(EXTRA_COUNTRY_CODE_KEY);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT_KEY);
        fromType = getIntent().getIntExtra(EXTRA_FROM_KEY, 0);
        // The presenter and controller both get this activity, so their results come back through
        // the callbacks below.
        dialogHelper = new DialogHelper(SmsCaptchaCodeActivity.this);
        captchaPresenter = new LoginPresenter2(SmsCaptchaCodeActivity.this,fromType);
        secondAuthPresenter = new AuthFirstController(SmsCaptchaCodeActivity.this);
        initViews();
        // The trusted-device flow skips the stored send time and requests a code each time the
        // screen opens.
        if (fromType == 4) {
            //信任设备的登陆流程发送验证码
            captchaPresenter.sendSmsCode(SmsCaptchaCodeActivity.this,countryCode+"-"+phoneNumber,account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
        }else {
            // Milliseconds since the last recorded send. A stored 0, written after a login or
            // factor step, makes this very large, so a new code is sent.
            long time = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
            time = time / 1000;
            // A negative value occurs when the stored time is ahead of the clock. Clamping it to 0
            // keeps remainingSeconds from exceeding COUNTDOWN_SECONDS.
            time=Math.max(0,time);
            // Example: a code sent 15 s ago gives time 15. No new code is requested and the
            // countdown resumes at 45. After 60 s or more, a fresh code is requested instead.
            if (time < COUNTDOWN_SECONDS) {
                remainingSeconds = COUNTDOWN_SECONDS - time;
                startCountdown();
            } else {
                captchaPresenter.sendSmsCode(SmsCaptchaCodeActivity.this,countryCode+"-"+phoneNumber,account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
            }
        }
        // Listeners are attached after the first request is issued. The close view only finishes
        // the activity.
        bindClickListeners();

    }

    private void initViews() {
        voiceCallView = findViewById(IdRes2.voiceCallView);
        closeView = findViewById(IdRes2.closeView);
        hintView = findViewById(IdRes2.hintView);
        resendButton = findViewById(IdRes2.resendButton);
        changeMethodView = findViewById(IdRes2.changeMethodView);
        codeInputView = findViewById(IdRes2.codeInputView);
        // Shows a "sending" hint until setButtonEnabled or onTokenReceived replaces it.
        hintView.setText("正在发送验证码至 +" + countryCode+"-"+phoneNumber);
        // Type 2 shows the voice entry instead of the change-method entry. It also asks early for
        // assisted-verification availability, which showChannelOptions later reads through
        // isAssistedAvailable.
        if (fromType == 2) {
            voiceCallView.setVisibility(View.VISIBLE);
            changeMethodView.setVisibility(View.GONE);
            captchaPresenter.checkAssisted(account, true);
        } else {
            changeMethodView.setVisibility(View.VISIBLE);
            // With no config set, the change-method entry stays visible. It is hidden only when a
            // config exists and disables switching.
            if (SsoSdk.getInstance().getConfig() != null) {
                if (!SsoSdk.getInstance().getConfig().isChangeMethodEnabled()) {
                    //未开启切换验证方式
                    changeMethodView.setVisibility(View.GONE);
                }
            }
            voiceCallView.setVisibility(View.GONE);
        }
    }


    private void startCountdown() {
        // 禁用重新获取按钮
        disableResendButton();
        // interval emits 0, 1, 2 and so on, one per second, starting at once. The label shows
        // remainingSeconds minus the tick, so with 60 it reads 60, 59 and down to 1.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // When the tick reaches remainingSeconds, the countdown has run out. For
                        // example, with 45 remaining, tick 45 re-enables the button.
                        if (aLong != remainingSeconds) {
                            resendButton.setText((remainingSeconds - aLong) + " 秒后重新获取");
                        } else {

                            // 启用重新获取按钮
                            enableResendButton();
                            // The reset matters because onCreate may have shortened the value, and
                            // the next countdown after a resend must run the full period.
                            remainingSeconds = COUNTDOWN_SECONDS;
                            if (countdownDisposable != null) {
                                countdownDisposable.dispose();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged. Nothing in this method re-enables the button in
                        // that case.
                        CommonUtils.logException(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This runs on subscribe, before the first tick, so the field is set by
                        // the time the final tick disposes it.
                        countdownDisposable = disposable;
                    }
                });
    }


    private void bindClickListeners() {
        // The change-method entry and the voice-call entry open the same channel chooser.
        changeMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelOptions();
            }
        });
        voiceCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelOptions();
            }
        });
        // Every input change reported by the code view submits the current code.
        codeInputView.setOnCodeInputDown(new AuthCodeView.OnCodeInputListener() {
            @Override
            public void onCodeChanged(String authCode) {
                submitCode(authCode);
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is cleared while the resend options sheet opens.
                showResendOptions();
                codeInputView.clearCode();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showResendOptions() {
        StatisticsReporter.report(SmsCaptchaCodeActivity.this, "b_oa_d7tfv13j_mc", "c_oa_rcf6zu9t",null);
        // Row order is significant: position 0 resends by SMS, and position 1 asks to confirm a
        // voice call.
        List<String> letters = new ArrayList<>();
        letters.add(getString(StringRes2.smsCodeOption));
        letters.add(getString(StringRes2.voiceCodeOption));
        dialogHelper.showBottomSheetTitledList(getString(StringRes2.resendCodeTitle), letters, new DialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialogHelper.dismissDialogs();
                if (position == 0) {
                    StatisticsReporter.report(SmsCaptchaCodeActivity.this, "b_oa_dgr499nf_mc", "c_oa_rcf6zu9t",null);
                    //获取短信验证码
                    codeInputView.clearCode();
                    // The SMS path sends at once with no confirmation step, after clearing the
                    // input.
                    captchaPresenter.sendSmsCode(SmsCaptchaCodeActivity.this,countryCode+"-"+phoneNumber,account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                } else if (position == 1) {
                    //选择了语音验证码
                    StatisticsReporter.report(SmsCaptchaCodeActivity.this, "b_oa_099rn8mb_mc", "c_oa_rcf6zu9t",null);
                    // A voice code is requested only after the user confirms in showRetryDialog.
                    showRetryDialog();
                }
            }
        });
    }

    private void disableResendButton() {
        resendButton.setEnabled(false);
    }

    /**
     * Restores the resend label that the countdown overwrote, then enables the button. It runs
     * when a countdown ends, a send fails, or a captcha or confirmation step is cancelled or
     * fails.
     */
    private void enableResendButton() {
        resendButton.setText(getString(StringRes2.resendCode));
        resendButton.setEnabled(true);
    }

    private void showChannelOptions() {
        // When assisted verification is available, a sheet lists assisted verification first, then
        // one row per configured contact. Otherwise the generic contact chooser opens.
        if (captchaPresenter.isAssistedAvailable()) {
            List<SpannableStringBuilder> letters = new ArrayList<>();
            final List<String> values = new ArrayList<>();
            letters.add(new SpannableStringBuilder("    " + getString(StringRes2.assistedVerifyOption)));
            // The empty placeholder keeps values aligned with letters, so values.get(position)
            // returns the value for that row. For example, with contacts A and B, row 2 maps to
            // B's value.
            values.add("");
            // Keys are shown as row labels and values go to openContact. A null or empty map
            // leaves only the assisted row.
            Map<String, String> m = SsoSdk.getInstance().getConfig().getAssistContacts();
            if (m != null && m.size() > 0) {
                for (Map.Entry<String, String> entry : m.entrySet()) {
                    letters.add(new SpannableStringBuilder("    " + entry.getKey()));
                    values.add(entry.getValue());
                }
            }
            dialogHelper.showBottomSheetSpannableList(letters, new DialogHelper.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    dialogHelper.dismissDialogs();
                    // Row 0 checks assisted verification again, passing false where initViews
                    // passed true.
                    if (position == 0) {
                        captchaPresenter.checkAssisted(account, false);
                    } else {
                        CommonUtils.openContact(SmsCaptchaCodeActivity.this, values.get(position));
                    }
                }
            });
        } else {
            CommonUtils.showContactChooser(SmsCaptchaCodeActivity.this, dialogHelper);
        }
    }


    private void showRetryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SmsCaptchaCodeActivity.this, StringIds.stringIdSecond);
        builder.setTitle(StringRes2.voiceCodeDialogTitle);
        builder.setMessage(StringRes2.voiceCodeDialogMessage);
        // Confirming requests a voice code and clears the input. The negative button only closes
        // the dialog.
        builder.setPositiveButton(StringRes2.voiceCodeConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取语音验证码
                captchaPresenter.sendCaptchaByVoice(phoneNumber,countryCode, 0, null, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                codeInputView.clearCode();
            }
        });
        builder.setNegativeButton(StringRes2.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void submitCode(String authCode) {
        // fromType 0 performs a full login with the code, and 1 to 4 only verify it. Any other
        // value ignores the input. isVoiceCode, set in setButtonEnabled, is passed along in both
        // calls.
        switch (fromType) {
            case 0:
                //登录
                captchaPresenter.smsLogin(SmsCaptchaCodeActivity.this,account,countryCode+"-"+phoneNumber, authCode, isVoiceCode, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                //校验短信验证码
                captchaPresenter.verifySmsCode(SmsCaptchaCodeActivity.this,isVoiceCode,account,countryCode+"-"+phoneNumber, authCode, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFactorsPrompt(String personalEmail, List<String> authWay, List<AuthFactor> factorList) {
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"登录流程走完，但是需要二次认证");
        // Zeroing the stored send time makes the next visit to this screen request a new code
        // instead of resuming a countdown.
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        codeInputView.clearCode();

        // Reports a click event with loginType "phoneMis" added to the common client parameters.
        Map<String, Object> map = StatisticsReporter.getClientParams();
        map.put("loginType", "phoneMis");
        StatisticsReporter.reportDefault(SmsCaptchaCodeActivity.this, "b_oa_mwwxant7_mc", map);

        if (SsoSdk.getInstance().getConfig() != null) {
            // The factor-auth switch and a non-empty factor list are both required. Then a
            // progress dialog shows and AuthFirstController handles the factors. Otherwise
            // AuthActivity starts with the auth ways and factors.
            if (SsoSdk.getInstance().getConfig().isFactorAuthEnabled() && factorList != null && factorList.size() > 0) {
                showProgress();
                this.secondAuthPresenter.handleAuthFactors(personalEmail, countryCode, phoneNumber, account, factorList);
                return;
            }
        }

        // These casts need the lists to be ArrayList instances; any other List type throws
        // ClassCastException here.
        AuthActivity.start(SmsCaptchaCodeActivity.this, personalEmail, account, (ArrayList<String>) authWay, phoneNumber,countryCode, (ArrayList<AuthFactor>) factorList);
    }

    @Override
    public void onReset() {
        // Opens password reset for the account under the extra "intent_key_account". This activity
        // is not finished, so it stays on the back stack.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"跳转到重置密码");
        codeInputView.clearCode();
        CommonUtils.hideSoftInput(SmsCaptchaCodeActivity.this);
        Intent intent=new Intent(SmsCaptchaCodeActivity.this, ResetPasswordActivity.class);
        intent.putExtra("intent_key_account",account);
        startActivity(intent);
    }

    @Override
    public void onAccountChanged(@NonNull String message) {
        // Shows the message in the alert colour, with buttons for customer service or closing.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"图形验证码页面  账号已被锁定 "+message);
        SpannableString spannableString = new SpannableString(message);
        // The span covers the whole message, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.alertText)), 0, message.length(), 0x11);
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsCaptchaCodeActivity.this);
        builder.setMessage(spannableString);
        builder.setPositiveButton(getString(StringRes2.contactService), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.callCustomerService(SmsCaptchaCodeActivity.this);
            }
        });
        builder.setNegativeButton(getString(StringRes2.lockedDialogClose), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // However the dialog closes, the dismiss listener clears the typed code.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeInputView.clearCode();
            }
        });
        builder.show();
    }

    @Override
    public void onEmailStep(String message) {
        // Logged as an SMS-code verification failure. A non-empty reason is toasted and the input
        // is cleared so the user can type again.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"校验短信验证码失败 失败原因{"+message+"}");
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(SmsCaptchaCodeActivity.this, message, Toast.LENGTH_SHORT).show();
        }
        codeInputView.clearCode();
    }


    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"短信验证码登录成功");
        // Clearing the send time keeps a later open of this screen from resuming an old countdown.
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        codeInputView.clearCode();
        CommonUtils.hideSoftInput(SmsCaptchaCodeActivity.this);
        try {
            String paramStr = null;

            // Any exception while building the JSON or launching the next screen is only logged,
            // and this screen stays open.
            paramStr = BusinessUtils.buildLoginJson(loginResponse.getData());
            //信任设备登陆
            if (fromType == 4) {
                DeviceTrustSuccessActivity.launch(SmsCaptchaCodeActivity.this,paramStr);
            } else {
                BusinessUtils.startLoginFlow(SmsCaptchaCodeActivity.this, paramStr);
                finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showInfo(String info) {

        // The info string is handed straight to the web page activity.
        CommonWebViewActivity.openPage(SmsCaptchaCodeActivity.this,info);
    }

    @Override
    public void onSubmit(String aptToken, String message) {
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"onNeedSliderCheck requestCode : " + aptToken);
        // Toasts the message, then starts the confirmation step with aptToken. A successful
        // response requests a new SMS code. Cancel or error re-enables resend so the user can
        // retry by hand. Exceptions while starting are logged.
        Toast.makeText(SmsCaptchaCodeActivity.this, message, Toast.LENGTH_SHORT).show();
        try {
            YodaResponseListener responseListener = new YodaResponseListener() {

                @Override
                public void onCancel(String requestCode) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"onNeedSliderCheck onCancel requestCode : " + requestCode);
                    enableResendButton();
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"onNeedSliderCheck onError requestCode : " + requestCode);
                    enableResendButton();
                }

                @Override
                public void onYodaResponse(String requestCode, String responseMsg) {
                    CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"onNeedSliderCheck onYodaResponse requestCode : " + requestCode);
                    captchaPresenter.sendSmsCode(SmsCaptchaCodeActivity.this,countryCode+"-"+phoneNumber,account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                }
            };
            YodaConfirm.getInstance(SmsCaptchaCodeActivity.this, responseListener).startConfirm(aptToken);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showWarning(String url) {

        CommonWebViewActivity.openUrlForResult(SmsCaptchaCodeActivity.this,url);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Only a toast is shown; the input, hint and countdown stay as they are.
        Toast.makeText(SmsCaptchaCodeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrompt(String message) {
        // Logged as an SMS-code login failure, with the same handling as onEmailStep.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"短信验证码登录失败"+message);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(SmsCaptchaCodeActivity.this, message, Toast.LENGTH_SHORT).show();
        }
        codeInputView.clearCode();
    }

    @Override
    public void onVerifyCaptchaRequired() {
        ImageCaptchaFragment imageCaptchaFragment;
        // Types 1 and 3 open the captcha in its secondary mode; all other types use the default
        // form.
        if (fromType == 1 || fromType == 3) {
            imageCaptchaFragment = ImageCaptchaFragment.newInstance(account, ImageCaptchaFragment.SECONDARY_FROM);
        } else {
            imageCaptchaFragment = ImageCaptchaFragment.newInstance(account);
        }
        imageCaptchaFragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // After the captcha passes, the code still in the input view is sent through
                // verifySmsCode, whatever the fromType.
                captchaPresenter.verifySmsCode(SmsCaptchaCodeActivity.this,isVoiceCode,account,countryCode+"-"+phoneNumber, codeInputView.getAuthCode(), CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
            }

            @Override
            public void onCancel() {

            }
        });
        // Added without a container view under the tag "ImgAuthCodeFragment".
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        getFragmentManager().beginTransaction().add(imageCaptchaFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void setButtonEnabled(boolean isVoiceCall) {
        // Logged as a successful send. The channel is stored in isVoiceCode for later submits.
        isVoiceCode = isVoiceCall;
        if (isVoiceCall) {
            CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"语音短信验证码拨打成功");
            hintView.setText("已拨打 +" + countryCode+"-" + phoneNumber + "告知验证码，请注意接听");
        } else {
            CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"发送短信验证码成功");
            hintView.setText("验证码已发送至 +" + countryCode+"-" + phoneNumber);
        }
        // The stored time lets a reopen within 60 s resume the countdown. For example, a reopen 20
        // s later starts at 40.
        if (fromType != 4) {
            PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, System.currentTimeMillis());
        }
        startCountdown();
    }

    @Override
    public void hideProgress() {
        dialogHelper.dismissLoading();
        // Focus on the first input box is requested 500 ms later, and any exception it throws is
        // ignored.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    codeInputView.focusFirstInput();
                } catch (Exception e) {
                }
            }
        }, 500);

    }

    @Override
    public void onDone() {

        // Logged as a send that needs an image captcha first. Resend is re-enabled so cancelling
        // the captcha leaves a usable button, and confirming retries sendSmsCode.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"发送短信验证码需要校验图形验证码");
        enableResendButton();
        ImageCaptchaFragment captchaFragment;
        if (fromType == 1 || fromType == 3) {
            captchaFragment = ImageCaptchaFragment.newInstance(account, ImageCaptchaFragment.SECONDARY_FROM);
        } else {
            captchaFragment = ImageCaptchaFragment.newInstance(account);
        }
        captchaFragment.setCallback(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                captchaPresenter.sendSmsCode(SmsCaptchaCodeActivity.this, countryCode+"-"+phoneNumber, account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
            }

            @Override
            public void onCancel() {

            }
        });
        getFragmentManager().beginTransaction().add(captchaFragment, "ImgAuthCodeFragment").commitAllowingStateLoss();
    }

    @Override
    public void onNextStep(LoginResponse loginResponse) {

        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"登录流程走完，但是需要二次认证");
        // Uses the same branching as onFactorsPrompt, but reads the email, auth ways and factors
        // from the response data. No statistics event is reported here.
        PreferenceHelper.getInstance().putLong(SP_KEY_SEND_CAPTCHA_TIME, 0L);
        codeInputView.clearCode();
        List<String> authWays = loginResponse.getData().getAuthWay();
        List<AuthFactor> factorList = loginResponse.getData().getFactorList();
        String personalEmail = loginResponse.getData().getPersonalEmail();
        if (SsoSdk.getInstance().getConfig() != null) {
            if (SsoSdk.getInstance().getConfig().isFactorAuthEnabled() && factorList != null && factorList.size() > 0) {
                showProgress();
                this.secondAuthPresenter.handleAuthFactors(personalEmail, countryCode, phoneNumber, account, factorList);
                return;
            }
        }
        AuthActivity.start(SmsCaptchaCodeActivity.this,personalEmail,account, (ArrayList<String>) authWays, phoneNumber, countryCode,(ArrayList<AuthFactor>) factorList);
    }

    @Override
    public void needDegraded() {
        // Shows the degraded notice and opens the other login screen without finishing this one.
        Toast.makeText(SmsCaptchaCodeActivity.this, StringRes2.degradedNotice, Toast.LENGTH_SHORT).show();
        JTLoginActivity.launchLogin(SmsCaptchaCodeActivity.this);
    }

    @Override
    public void onBindSuccess(LoginResponse response) {
        NativeMoreAccount nativeMoreAccount = response.getData().getNativeMoreAccount();
        // Account selection opens only when the response carries a multi-account record, passing
        // its mobile, inter code and ticket. Otherwise nothing happens.
        if (nativeMoreAccount != null) {
            CommonUtils.logWithClassTag(this, nativeMoreAccount.toString());
            SelectAccountActivity.start(SmsCaptchaCodeActivity.this, nativeMoreAccount.getMobile(), nativeMoreAccount.getInterCode(),
                    nativeMoreAccount.getMoreAccountTicket());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled, and it is logged as an
        // assisted-verification success. If availability is already known, the presenter logs in
        // directly. Otherwise it checks first and then logs in.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"同事辅助验证成功");
                if (captchaPresenter.isAssistedAvailable()) {
                    captchaPresenter.loginAssisted(account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                } else {
                    captchaPresenter.checkAssistedThenLogin(account, CommonUtils.buildDefaultLoginContext(SmsCaptchaCodeActivity.this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs, disposes presenter work and stops the countdown, so no tick updates
        // the button after the activity is destroyed.
        dialogHelper.dismissDialogs();
        captchaPresenter.disposeAll();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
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

    @Override
    public void onTokenReceived(String data) {
        // Logged as a failed send. A non-empty reason is toasted, the hint shows the failure, and
        // resend is enabled at once without waiting for a countdown.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"发送短信验证码失败 失败原因{"+data+"}");
        if (!TextUtils.isEmpty(data)) {
            Toast.makeText(SmsCaptchaCodeActivity.this, data, Toast.LENGTH_SHORT).show();
        }
       hintView.setText("验证码发送失败");
        enableResendButton();
    }

    @Override
    public void showProgress() {
        // Shows a "请稍候" progress dialog, which hideProgress dismisses.
        dialogHelper.showProgress("请稍候");
    }

    @Override
    public void onTokenError(String message) {
        // Shows the message with two buttons. Confirming opens forgot-password for the account
        // with arguments 2 and null, and cancelling does nothing.
        dialogHelper.showConfirmDialog(message, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                AccountActions.openForgetPassword(SmsCaptchaCodeActivity.this,account,2,null);
            }

            @Override
            public void onCancel() {

            }
        }, "取消", "修改密码");
    }

    @Override
    public void onPasswordChanged(@NonNull String message) {

        // Logged as a warning received from the image captcha. Pressing the confirm button clears
        // the code, and the dismiss listener clears it again.
        CommonUtils.logWithClassTag(SmsCaptchaCodeActivity.this,"输入图形验证码获得警告 " + message);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes2.alertText)), 0, message.length(), 0x11);

        AlertDialog.Builder builder = new AlertDialog.Builder(SmsCaptchaCodeActivity.this);
        builder.setMessage(spannableString);

        builder.setPositiveButton(getString(StringRes2.warningConfirm), new DialogInterface.OnClickListener() {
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

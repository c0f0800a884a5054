/*
 * Shows a dialog with a captcha image and a code box, and checks the code through a
 * CaptchaPresenter built in onCreate from the account and from arguments. Once the view exists,
 * onViewCreated binds the listeners and requests a first image. Typing a fourth character sends
 * the code with the account and device id, and tapping the image requests a new image. The
 * fragment passes itself to the presenter as its SendCodeView, so the overridden view methods are
 * where images, progress, results and the degraded case reach the widgets. Confirm and cancel both
 * report to the optional ConfirmListener.
 */
package com.meituan.ssologin.view.fragment;

import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.presenter.CaptchaPresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.DialogHelper;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.api.SendCodeView;

/**
 * 弹出一个图形验证码的提示框
 */
public class ImageCaptchaFragment extends DialogFragment implements SendCodeView {

    /**
     * Has no initializer, so it holds 0, and newInstance(account) stores that as key_from.
     */
    public static int DEFAULT_FROM;

    /**
     * Another from value that a caller can pass to newInstance(account, from); onCreate hands it
     * to the presenter.
     */
    public static int SECONDARY_FROM = 1;

    private CaptchaPresenter presenter;

    /**
     * onCreate overwrites this with the key_account argument, which is null when that key is
     * absent; verifyCode tests it with TextUtils.isEmpty, which rejects both null and "".
     */
    private String account = "";

    /**
     * Keeps DEFAULT_FROM unless the arguments contain key_from.
     */
    private int from = ImageCaptchaFragment.DEFAULT_FROM;

    /**
     * May stay null; every use below checks it first.
     */
    public DialogHelper.ConfirmListener callback;

    private EditText codeInput;

    private TextView confirmButton;

    private ImageView captchaImage;

    private ImageView statusIcon;

    private TextView errorText;

    private ProgressBar progressBar;

    /**
     * Sends the whole current input text. Without an account no request is made and only a log
     * line is written.
     */
    private void verifyCode() {
        String verifyCode = codeInput.getText().toString();
        if (!TextUtils.isEmpty(account)) {
            requestVerification(account, AppInfo.getInstance().getNewDeviceId(), verifyCode);
        } else {
            CommonUtils.logWithClassTag(this, "misMobileEmail为空，无法验证图形验证码");
        }
    }

    /**
     * Called from onViewCreated, once for each view, after onCreateView has filled the view fields
     * these listeners use.
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog closes. dismissAllowingStateLoss still
                // dismisses after the host's state has been saved.
                if (callback != null) {
                    callback.onConfirm();
                }
                dismissAllowingStateLoss();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as the clear done in onStop, changes nothing. Exactly four
                // characters start verification. Any other length hides the error text and status
                // icon and disables confirm, so an old result is not shown beside an edited code.
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() == 4) {
                        verifyCode();
                    } else {
                        errorText.setAlpha(0f);
                        statusIcon.setAlpha(0f);
                        confirmButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });
    }

    private void requestVerification(String account, String deviceId, String verifyCode) {
        presenter.verifyCaptcha(getActivity(), account, deviceId, verifyCode);
    }

    /**
     * Skipped when the fragment is detached, because the login context is built from the activity.
     */
    private void refreshCaptcha() {
        if (getActivity() != null) {
            presenter.loadCaptcha(CommonUtils.buildDefaultLoginContext(getActivity()));
        }
    }

    /**
     * The values travel in the arguments bundle, so onCreate reads them back even when the system
     * re-creates the fragment.
     */
    public static ImageCaptchaFragment newInstance(String account) {
        Bundle args = new Bundle();
        args.putString("key_account", account);
        args.putInt("key_from", DEFAULT_FROM);
        ImageCaptchaFragment f = new ImageCaptchaFragment();
        f.setArguments(args);
        return f;
    }

    public static ImageCaptchaFragment newInstance(String account, int from) {
        Bundle args = new Bundle();
        args.putString("key_account", account);
        args.putInt("key_from", from);
        ImageCaptchaFragment f = new ImageCaptchaFragment();
        f.setArguments(args);
        return f;
    }

    public void setCallback(DialogHelper.ConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Runs only when the dialog is cancelled. The confirm button dismisses instead, so that path
     * reaches onConfirm and never onCancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CommonUtils.logWithClassTag(this, "取消输入图形验证码了");
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            account = argsBundle.getString("key_account");
            if (argsBundle.containsKey("key_from")) {
                from = argsBundle.getInt("key_from");
            }
        }
        // Built after from is read, so the presenter gets the value from the arguments.
        presenter = new CaptchaPresenter(this, from);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up the views. The listeners that use these fields are
        // attached later, in onViewCreated.
        View view = inflater.inflate(LayoutRes2.dialog_image_captcha, container, false);
        codeInput = (EditText) view.findViewById(IdRes2.captcha_input);
        confirmButton = (TextView) view.findViewById(IdRes2.captcha_confirm);
        captchaImage = (ImageView) view.findViewById(IdRes2.captcha_image);
        statusIcon = (ImageView) view.findViewById(IdRes2.captcha_status);
        errorText = (TextView) view.findViewById(IdRes2.captcha_error);
        progressBar = (ProgressBar) view.findViewById(IdRes2.captcha_progress);
        return view;
    }

    @Override
    public void onStop() {
        // Clears the code whenever the dialog stops. The watcher ignores the empty text, so no
        // verification is sent.
        super.onStop();
        codeInput.setText("");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        refreshCaptcha();
    }

    @Override
    public void onCodeVerified(String image) {
        // 显示 Base64 编码的图形验证码
        if (getActivity() != null) {
            // Decodes the Base64 text to bytes and lets Glide load them. The pending drawable
            // shows while loading, the broken drawable shows on failure, and dontAnimate turns off
            // the fade-in. Glide.with needs the activity, so nothing happens when the fragment is
            // detached.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(Base64.decode(image, Base64.DEFAULT))
                    .placeholder(DrawableRes2.captcha_pending)
                    .dontAnimate()
                    .error(DrawableRes2.captcha_broken)
                    .into(captchaImage);
        }
    }

    @Override
    public void showProgress() {
        // ObjectAnimator with a single value animates from the current alpha, so the bar fades in
        // over 300 ms from wherever it is.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f);
        progressAnimator.setDuration(300);
        progressAnimator.start();
    }

    @Override
    public void hideProgress() {
        // Fades the bar out and the status icon in together, revealing whichever icon the result
        // callbacks set.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 0f);
        progressAnimator.setDuration(300);
        progressAnimator.start();
        progressAnimator = ObjectAnimator.ofFloat(statusIcon, "alpha", 1.0f);
        progressAnimator.setDuration(300);
        progressAnimator.start();
    }

    @Override
    public void onResendAllowed() {
        // Marks the code as right. This is the only place in this class that enables confirm.
        confirmButton.setEnabled(true);
        statusIcon.setImageResource(DrawableRes2.ic_captcha_right);
    }

    @Override
    public void onEmailSent(String info) {
        // Replaces the captcha image with the failure drawable and shows the message as a toast
        // when attached.
        captchaImage.setImageResource(DrawableRes2.captcha_failed);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSmsSent(String info) {
        // Shows the same wrong state as showCodeError but keeps the current image.
        confirmButton.setEnabled(false);
        statusIcon.setImageResource(DrawableRes2.ic_captcha_wrong);
        errorText.setText(info);
        errorText.setAlpha(1f);
    }

    @Override
    public void showCodeError(String errorInfo) {
        confirmButton.setEnabled(false);
        statusIcon.setImageResource(DrawableRes2.ic_captcha_wrong);
        errorText.setText(errorInfo);
        errorText.setAlpha(1f);
        // Requests a fresh image, so the next attempt is made against a new captcha.
        refreshCaptcha();
    }

    @Override
    public void needDegraded() {
        // The toast, the switch to the login activity and the dismiss all sit inside this guard,
        // so a detached fragment does none of them.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), StringRes2.degraded_login_tip, Toast.LENGTH_SHORT).show();
            JTLoginActivity.launchLogin(getActivity());
            dismissAllowingStateLoss();
        }
    }
}

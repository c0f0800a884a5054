/*
 * Drives a button's label and colour from a CountDownHandler built in initTimer. onStart saves the
 * label to restore, disables the button and shows the remaining time, and onTick rewrites that
 * text. onComplete calls the listener, restores the saved label and reapplies the enabled colour.
 * Colour changes happen only while needThemeColor is set. When the SDK config enables i18n the
 * time text comes from I18nUtils, otherwise straight from countdownFormat.
 */
package com.meituan.epassport.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.StyleableAttrs;
import com.meituan.epassport.base.extra.CountDownHandler;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * A Button that disables itself while its CountDownHandler runs and shows the remaining time.
 * Completion restores the label and colour but not the enabled state; call resetEnabled for that.
 */
@SuppressLint("AppCompatCustomView")
public class CountdownButton extends Button {

    /**
     * Both constructors create it in initTimer, so startCountdown and resetEnabled use it without
     * a null check.
     */
    private CountDownHandler timer;
    /**
     * Captured at onStart only while still empty, so later countdowns restore the label from the
     * first run even if the text changed in between.
     */
    private String originalText;
    /**
     * Applied as String.format(locale, countdownFormat, time) with the remaining time as the only
     * argument. When no attribute supplies it, the retry-after string resource fills it at the
     * first start or tick. For example, a format of "%ds" with time 5 gives "5s".
     */
    String countdownFormat;
    private ColorStateList textEnableColors;
    /**
     * A value of 0 counts as unset, and initTimer replaces it with the default disabled colour, so
     * a fully transparent value cannot be kept.
     */
    @ColorInt
    int countdownColor;
    private CompletionListener completionListener;
    boolean needThemeColor;
    private HashMap timeParams = new HashMap();

    public CountdownButton(Context context) {
        super(context);
        initTimer();
    }

    public CountdownButton(Context ctx, AttributeSet attra) {
        super(ctx, attra);
        readAttributes(ctx, attra);
        initTimer();
    }

    /**
     * Only the AttributeSet constructor reads attributes; with the Context-only constructor the
     * format and theme flag stay at their defaults.
     */
    private void readAttributes(Context ctx, AttributeSet attra) {
        if (attra == null) {
            return;
        }
        TypedArray a = ctx.obtainStyledAttributes(attra, StyleableAttrs.countdownButton);
        countdownFormat = a.getString(StyleableAttrs.countdownButtonFormat);
        needThemeColor = a.getBoolean(StyleableAttrs.countdownButtonNeedThemeColor, false);
        countdownColor = a.getColor(StyleableAttrs.countdownButtonDisabledColor, getResources().getColor(ColorRes2.countdownDisabledText));
        a.recycle();
    }

    private void applyEnableColor() {
        if (needThemeColor) {
            setTextColor(textEnableColors == null ? ThemeConfig.INSTANCE.getCountdownTextColors() : textEnableColors);
        }
    }

    private void applyDisabledColor() {
        if (needThemeColor) {
            setTextColor(countdownColor);
        }
    }

    protected void initTimer() {
        if (countdownColor == 0) {
            countdownColor = getResources().getColor(ColorRes2.countdownDisabledText);
        }
        timer = new CountDownHandler(
                new CountDownHandler.CountDownCallback() {
                    @Override
                    public void onStart(long time) {
                        if (TextUtils.isEmpty(originalText)) {
                            // If the button has no text, the localised get-verification-code
                            // string, with a string resource as fallback, becomes the label to
                            // restore.
                            originalText = TextUtils.isEmpty(getText()) ? I18nUtils.getText("ep_sdk_get_verification_code", ResourceUtils.getString(StringRes2.getVerificationCode)) : getText().toString();
                        }
                        setEnabled(false);
                        countdownFormat = TextUtils.isEmpty(countdownFormat) ? ResourceUtils.getString(StringRes2.retryAfterSeconds) : countdownFormat;
                        applyDisabledColor();
                        String text;
                        if (EPassportHolder.INSTANCE.getConfig().isI18nEnabled()) {
                            timeParams.clear();
                            timeParams.put("time", time);
                            // The locally formatted text is passed as the third argument, the same
                            // string the non-i18n branch would show.
                            text = I18nUtils.getFormattedText("ep_sdk_retry_after_seconds_s",
                                    timeParams,
                                    String.format(Locale.getDefault(), countdownFormat, time));
                        } else {
                            text = String.format(Locale.getDefault(), countdownFormat, time);
                        }

                        setText(text);
                    }

                    @Override
                    public void onTick(long time) {
                        // The fallback and the disabled colour are reapplied on every tick, so a
                        // format or needThemeColor change made mid-countdown shows at the next
                        // tick.
                        countdownFormat = TextUtils.isEmpty(countdownFormat) ? ResourceUtils.getString(StringRes2.retryAfterSeconds) : countdownFormat;
                        applyDisabledColor();
                        String text;
                        if (EPassportHolder.INSTANCE.getConfig().isI18nEnabled()) {
                            timeParams.clear();
                            timeParams.put("time", time);
                            text = I18nUtils.getFormattedText("ep_sdk_retry_after_seconds_s",
                                    timeParams,
                                    String.format(Locale.getDefault(), countdownFormat, time));
                        } else {
                            text = String.format(Locale.getDefault(), countdownFormat, time);
                        }

                        setText(text);
                    }

                    @Override
                    public void onComplete() {
                        // The listener runs before the label is restored, so any text it sets is
                        // replaced by originalText.
                        if (completionListener != null) {
                            completionListener.onComplete();
                        }
                        setText(originalText);
                        applyEnableColor();
                    }
                }
        );
        applyEnableColor();
    }

    public ColorStateList getTextEnableColors() {
        return textEnableColors;
    }

    /**
     * 如果已经计时结束，那么重置本按键
     */
    public void resetEnabled() {
        // Called mid-countdown it does nothing, because the timer is not finished, and the button
        // stays disabled.
        if (timer.isFinished() && !isEnabled()) {
            setEnabled(true);
        }
    }

    public void startCountdown() {
        timer.start();
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setNeedThemeColor(boolean needThemeColor) {
        this.needThemeColor = needThemeColor;
    }

    public void setTextEnableColor(int color) {
        this.textEnableColors = ColorStateList.valueOf(color);
        applyEnableColor();
    }

    public void setTextEnableColor(ColorStateList textEnableColors) {
        this.textEnableColors = textEnableColors;
        applyEnableColor();
    }

    public interface CompletionListener {

        void onComplete();
    }

}

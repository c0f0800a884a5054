/*
 * Countdown button text that disables itself and shows a per-second countdown starting from 59,
 * then re-enables and shows idle text. Each second posts a delayed tick that calls countdown with
 * one less. The detached flag stops the chain once the view leaves its window.
 */
package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meituan.epassport.base.StringRes2;

import java.util.Locale;

/**
 * 倒计时控件.
 */
public class TimerTextView extends AppCompatTextView {

    /**
     * Set in onDetachedFromWindow and reset on attach. The next pending tick checks it, shows idle
     * text and posts no further ticks.
     */
    private boolean detached;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detached = false;
        init();
    }

    private void showCountdown(final int countdownSeconds) {
        setEnabled(false);
        String countdownText = String.format(Locale.getDefault(),
                getContext().getString(StringRes2.countdown_format),
                String.valueOf(countdownSeconds));
        setText(countdownText);
    }

    private void init() {

    }

    private void tick(int remainingSeconds) {
        int nextSeconds = remainingSeconds - 1;
        countdown(nextSeconds);
    }

    private void showIdleText() {
        setEnabled(true);
        setText(getContext().getString(StringRes2.countdown_idle_text));
    }

    /**
     * Example: 59 shows "59" and posts a tick, and so on down to 1. The tick after 1 calls
     * countdown(0), which takes the idle branch, shows idle text and re-enables the view.
     */
    private void countdown(int countdownSeconds) {
        if (countdownSeconds > 0 && !detached) {
            showCountdown(countdownSeconds);
            postDelayed(() -> tick(countdownSeconds), 1000);
        } else {
            showIdleText();
        }
    }

    public void startCountdown() {
        final int countdownTime = 59;
        countdown(countdownTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}

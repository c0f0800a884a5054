package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message over the window's content, placed at the gravity given, with an action button
 * that stays hidden until one is set; it goes away after its duration.
 */
public final class Snackbar {
    private static final int SHORT_MILLIS = 1500;
    private static final int LONG_MILLIS = 2750;

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private int duration;
    private int gravity;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration, int gravity) {
        this.parent = parent;
        this.view = new SnackbarLayout(parent.getContext());
        this.view.messageView.setText(text);
        this.duration = duration;
        this.gravity = gravity;
    }

    public static Snackbar make(View view, CharSequence text, int duration, int gravity) {
        ViewGroup parent = findContent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration, gravity);
    }

    /** The window's content frame above view, or the top-most frame when there is none. */
    private static ViewGroup findContent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    public int getDuration() {
        return duration;
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar setGravity(int gravity) {
        this.gravity = gravity;
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
            view.requestLayout();
        }
        return this;
    }

    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        view.removeCallbacks(hide);
        if (duration != SnackbarBuilder.LENGTH_INDEFINITE) {
            view.postDelayed(hide, duration == SnackbarBuilder.LENGTH_SHORT ? SHORT_MILLIS
                    : duration == SnackbarBuilder.LENGTH_LONG ? LONG_MILLIS : duration);
        }
    }

    public void dismiss() {
        view.removeCallbacks(hide);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isShown() {
        return view.getParent() != null && view.isShown();
    }

    /** The snackbar's view: its message, then its action button. */
    public static class SnackbarLayout extends LinearLayout {
        final TextView messageView;

        public SnackbarLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFF323232);
            setBackground(background);
            messageView = new TextView(context);
            messageView.setId(R.id.snackbar_text);
            messageView.setTextColor(Color.WHITE);
            int padding = SnackbarBuilder.dp2px(context, 14);
            messageView.setPadding(padding, padding, padding, padding);
            addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Button action = new Button(context);
            action.setId(R.id.snackbar_action);
            action.setVisibility(GONE);
            addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

/*
 * Shows a configurable message dialog as a support DialogFragment. A Builder fills a DialogParams
 * object, build() attaches it to a new dialog, and show(Context) adds the fragment through the
 * hosting FragmentActivity. onCreateView inflates the base layout and sets up, in order, the
 * title, message, custom content, button area and single-line text tweaks, then applies background
 * and cancelability; without params it dismisses itself once the UI thread picks up a posted task.
 * onStart sizes the root view from params.gravity and params.dialogType, and a one-shot layout
 * listener caps centred dialogs of types 1001 and 1002 at a maximum height.
 */
package com.meituan.epassport.base.ui.basedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.DimenIds;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.ResIds;
import com.meituan.epassport.base.ResLayout;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.LogUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BaseDialog extends DialogFragment {

    /**
     * Set by Builder.build() and cleared again in onDetach; onCreateView treats null as a signal
     * to close the dialog.
     */
    protected DialogParams params;

    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;
    private RelativeLayout headerLayout;
    private ViewGroup contentContainer;
    private ViewStub buttonStub;
    private View buttonPanel;
    private NestedScrollView scrollView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private LinearLayout extraButtonsContainer;
    private LinearLayout backgroundContainer;
    private View dividerView;

    private View rootView;
    private DismissListener dismissListener;
    private ShowListener showListener;

    /**
     * Filled in onStart from the activity's default display and read later by the layout listener,
     * which returns early while it is still null.
     */
    private DisplayMetrics displayMetrics;

    private DialogMode mode = DialogMode.NORMAL;

    /**
     * Applies the no-title style with theme ResIds.messageRes before the framework creates the
     * Dialog.
     */
    public BaseDialog() {
        super();
        setStyle(DialogFragment.STYLE_NO_TITLE, ResIds.messageRes);
    }

    /**
     * Walks getBaseContext() through wrapper layers until it reaches a FragmentActivity; if the
     * chain ends on some other non-wrapper context, that context is returned and the cast in show
     * throws, which show's catch absorbs.
     */
    private Context unwrapActivity(Context context) {
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Generic so subclass listeners receive their own dialog type; onButtonClicked passes this.
     */
    public interface ButtonClickListener<T extends BaseDialog> {

        void onButtonClick(T dialog);
    }

    public interface ShowListener {

        void onShow();
    }

    public interface DismissListener {

        void onDismissed();
    }

    /**
     * Exceptions from the framework dismiss, such as an IllegalStateException after the host has
     * saved its state, are logged instead of propagating.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils2.error("BaseDialog dismiss fail", e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils2.error("BaseDialog dismissAllowingStateLoss fail", e);
        }
    }

    /**
     * Adds the fragment under the tag "dialog" with commitAllowingStateLoss, so it can run after
     * state is saved. A finishing activity, or any exception including a failed cast, means
     * nothing is shown and no error reaches the caller.
     */
    public void show(Context context) {
        try {
            FragmentActivity activity = (FragmentActivity) unwrapActivity(context);
            if (activity != null && !activity.isFinishing()) {
                activity.getSupportFragmentManager().beginTransaction().add(this, "dialog").commitAllowingStateLoss();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Self-typed builder: T lets subclass builders keep their own type through chained setters,
     * and the unchecked (T) this casts rely on each subclass declaring T as itself.
     */
    public static class Builder<T extends Builder> {

        protected DialogParams params;

        /**
         * buttons starts as an empty list so addButton can append without a null check.
         */
        public Builder() {
            params = new DialogParams();
            params.buttons = new ArrayList<>();
        }

        public T setTitle(@Nullable String title) {
            params.title = title;
            return (T) this;
        }

        public T setMessage(@Nullable String message) {
            params.message = message;
            return (T) this;
        }

        public T setGravity(int gravity) {
            params.messageGravity = gravity;
            return (T) this;
        }

        /**
         * Each call appends a new ButtonParams, and its list position picks the slot: first,
         * second, third, then runtime-built extra buttons. style must be 0, 1 or 2, or
         * applyButtonStyle throws when the view is built. params.buttonParams ends up holding the
         * last button added.
         */
        public T addButton(String text, int style,
                           ButtonClickListener listener) {
            params.buttonParams = new DialogParams.ButtonParams();
            params.buttonParams.setText(text);
            params.buttonParams.setTextStyle(style);
            params.buttonParams.setClickListener(listener);
            params.buttons.add(params.buttonParams);
            return (T) this;
        }

        /**
         * Hands over the builder's own params object by reference, so builder changes made after
         * build still reach the dialog. The method's T is inferred at the call site, and
         * createDialog must return a matching type or the assignment fails with a cast error.
         */
        public <T extends BaseDialog> T build() {
            T dialog = createDialog();
            dialog.params = params;
            return dialog;
        }

        @NonNull
        protected <T extends BaseDialog> T createDialog() {
            return (T) new BaseDialog();
        }

    }

    /**
     * Hook for subclasses: setupCustomView calls it only when params has neither customLayoutRes
     * nor customView, and adds any non-null result to the content container.
     */
    protected View createCustomView(ViewGroup rootView) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the dialog attaches the view itself; onStart later casts its
        // layout params to FrameLayout.LayoutParams.
        rootView = inflater.inflate(LayoutRes2.base_dialog, container, false);

        titleView = rootView.findViewById(IdRes2.dialog_title);
        subtitleView = rootView.findViewById(IdRes2.dialog_subtitle);
        messageView = rootView.findViewById(IdRes2.dialog_message);
        headerLayout = rootView.findViewById(IdRes2.dialog_header);
        contentContainer = rootView.findViewById(IdRes2.dialog_content);
        buttonStub = rootView.findViewById(IdRes2.dialog_button_stub);
        buttonPanel = rootView.findViewById(IdRes2.dialog_button_panel);
        backgroundContainer = rootView.findViewById(IdRes2.dialog_background);
        // A fragment restored by the system through the no-arg constructor has no params, so the
        // view is returned unconfigured and the dialog closes itself once the posted task runs.
        if (params == null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        } else {
            // Order matters: setupCustomView must run before adjustTextLayout, whose single-line
            // checks count the children of contentContainer.
            setupTitle();
            setupMessage();
            setupCustomView();
            inflateButtonStub();
            adjustTextLayout();

            // 0 means no custom background, so the default dialog_background drawable is used.
            if (params.backgroundRes == 0) {
                backgroundContainer.setBackgroundResource(DrawableRes2.dialog_background);
            } else {
                backgroundContainer.setBackgroundResource(params.backgroundRes);
            }

            setCancelable(params.cancelable);

            // Removes itself on the first layout pass, so later relayouts don't re-apply the
            // height cap.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    int change = 0;
                    final int height = rootView.getMeasuredHeight();
                    // change becomes 1 only for dialog types 1001 and 1002; all other types, and
                    // any non-centred dialog, are never capped.
                    if (params.dialogType == 1002 || params.dialogType == 1001) {
                        change = 1;
                    }
                    if (!isAdded() || displayMetrics == null || params.gravity != Gravity.CENTER
                            || change == 0) {
                        return;
                    }
                    // 居中模式下根布局高度超出最大高度时增加最大高度限制
                    if (height > getResources().getDimensionPixelOffset(DimenIds.dialog_max_height)) {
                        FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) rootView
                                        .getLayoutParams();
                        int width;
                        // The width is re-applied to match onStart's sizing: a fixed 270dp for
                        // 1002, and screen width minus 50dp for 1001. For example, a 1080px screen
                        // at density 3 gives 1001 a width of 1080 - 150 = 930px.
                        if (params.dialogType == 1002) {
                            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    270, displayMetrics);
                            layoutParams.width = width;
                        } else if (params.dialogType == 1001) {
                            width = displayMetrics.widthPixels - DensityUtils
                                    .dp2px(getActivity(), 50);
                            layoutParams.width = width;
                        }

                        // The height becomes exactly dialog_max_height, and the message's margins
                        // and right padding are reset from the dimension resources.
                        layoutParams.height = getResources().getDimensionPixelOffset(DimenIds.dialog_max_height);
                        layoutParams.gravity = Gravity.CENTER;
                        rootView.setLayoutParams(layoutParams);
                        LinearLayout.LayoutParams messageParam = (LinearLayout.LayoutParams)
                                messageView.getLayoutParams();

                        messageParam.setMargins(getResources().getDimensionPixelOffset(DimenIds.dialog_content_padding)
                                , getResources().getDimensionPixelOffset(DimenIds.dialog_message_margin)
                                , getResources().getDimensionPixelOffset(DimenIds.dialog_message_margin),
                                getResources().getDimensionPixelOffset(DimenIds.dialog_content_padding));
                        messageView.setLayoutParams(messageParam);
                        messageView.setPadding(messageView.getPaddingLeft(),
                                messageView.getPaddingTop(), getResources()
                                        .getDimensionPixelOffset(DimenIds.dialog_message_margin),
                                messageView.getPaddingBottom());
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Drops view and listener references when the fragment leaves its activity; params is cleared
     * as well, so a later onCreateView on this instance would take the null-params path and close.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        backgroundContainer = null;
        thirdButton = null;
        secondButton = null;
        firstButton = null;
        titleView = null;
        subtitleView = null;
        messageView = null;
        headerLayout = null;
        contentContainer = null;
        buttonStub = null;
        scrollView = null;
        showListener = null;
        dismissListener = null;
        dividerView = null;
        buttonPanel = null;
        extraButtonsContainer = null;
        params = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework handles the dismissal first, then the optional dismissListener is
        // notified.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Window sizing happens here because the dialog's window is available once the dialog exists
     * and is starting.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Filled only while the fragment is still added to a live activity.
        displayMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setFitsSystemWindows(true);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The window covers the whole screen, and the root view is placed inside it by its
                // own FrameLayout params, so the gravity and widths set below act on rootView.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.TOP;
                attributes.y = 1;
                window.setAttributes(attributes);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView
                        .getLayoutParams();
                if (params != null) {
                    // Values of 0 or less leave the theme's window background in place.
                    if (params.windowBackgroundRes > 0) {
                        window.setBackgroundDrawableResource(params.windowBackgroundRes);
                    }
                    // Bottom gravity gives a full-width sheet as tall as its content; any other
                    // gravity is centred and sized by dialogType.
                    if (params.gravity == Gravity.BOTTOM) {
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Widths per type: 1001 is screen width minus 50dp and 1004 minus 105dp;
                        // 1003 fills the screen with dialog_window_background on the window. Any
                        // other type gets 270dp, unless the ResLayout.layoutRes boolean is true,
                        // in which case the inflated width is kept.
                        if (params.dialogType == 1001) {
                            int width = displayMetrics.widthPixels - DensityUtils
                                    .dp2px(getActivity(), 50);
                            layoutParams.width = width;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else if (params.dialogType == 1004) {
                            int width = displayMetrics.widthPixels - DensityUtils
                                    .dp2px(getActivity(), 105);
                            layoutParams.width = width;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else if (params.dialogType == 1003) {
                            window.setBackgroundDrawableResource(ColorRes2.dialog_window_background);
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            final boolean IS_TABLET = getResources().getBoolean(ResLayout.layoutRes);
                            if (!IS_TABLET) {
                                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        270, displayMetrics);
                                layoutParams.width = width;
                            }
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    rootView.setLayoutParams(layoutParams);
                }
            }
        }
        // Fires on every onStart while the dialog is showing, so it can run again when the host
        // comes back to the foreground.
        if (dialog.isShowing() && showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * Both branches act only when contentContainer has exactly one child, i.e. setupCustomView
     * added nothing. Line counts are read inside post() because TextView.getLineCount() reports 0
     * until the text has been laid out.
     */
    private void adjustTextLayout() {
        //The title only
        if (!TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.message)
                && contentContainer.getChildCount() == 1) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task may run after the fragment is detached, when onDetach has
                    // already nulled the views.
                    if (!isAdded()) {
                        return;
                    }
                    //If the title is too long, it will autoWrapAndCenter, grating the padding of the top and bottom.
                    if (titleView.getLineCount() == 1) {
                        // One line: the header gets the fixed height dialog_single_line_height,
                        // centred content and no padding. More lines keep their natural height
                        // with dialog_content_padding on every side.
                        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(DimenIds.dialog_single_line_height)));
                        headerLayout.setPadding(0, 0, 0, 0);
                        headerLayout.setGravity(Gravity.CENTER);
                    } else {
                        headerLayout.setPadding(getResources()
                                .getDimensionPixelOffset(DimenIds.dialog_content_padding), getResources()
                                .getDimensionPixelOffset(DimenIds.dialog_content_padding), getResources()
                                .getDimensionPixelOffset(DimenIds.dialog_content_padding), getResources()
                                .getDimensionPixelOffset(DimenIds.dialog_content_padding));
                    }
                }
            });
        }
        // The message only
        if (!TextUtils.isEmpty(params.message) && TextUtils.isEmpty(params.title)) {
            // When custom content is present, the message only gets top padding and no single-line
            // centring.
            if (contentContainer.getChildCount() == 1) {
                messageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        //If the message is too long, it will autoWrapAndCenter, grating the padding of the top and bottom.
                        if (messageView.getLineCount() == 1) {
                            // A single line gets a fixed-height, centred box with no padding.
                            // Multiple lines keep their left and right margins, lose the top and
                            // bottom ones, and take dialog_content_padding above and below
                            // instead.
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelOffset(DimenIds.dialog_single_line_height));
                            param.gravity = Gravity.CENTER;
                            messageView.setLayoutParams(param);
                            messageView.setPadding(0, 0, 0, 0);
                            messageView.setGravity(Gravity.CENTER);
                        } else {
                            LinearLayout.LayoutParams param = (LinearLayout
                                    .LayoutParams) messageView.getLayoutParams();
                            param.setMargins(param.leftMargin, 0, param.rightMargin, 0);
                            messageView.setPadding(0, getResources()
                                    .getDimensionPixelOffset(DimenIds.dialog_content_padding), 0, getResources()
                                    .getDimensionPixelOffset(DimenIds.dialog_content_padding));
                        }
                    }
                });
            } else {
                messageView.setPadding(0, getResources().getDimensionPixelOffset(DimenIds
                        .dialog_content_padding), 0, 0);
            }
        }
    }

    /**
     * The parameter shadows the field: this.params is the dialog config and params is the clicked
     * button. With autoDismiss set, dismissal is requested before the button's listener runs, so
     * the listener receives a dialog that is already being removed.
     */
    private void onButtonClicked(DialogParams.ButtonParams params) {
        if (this.params.autoDismiss) {
            dismissAllowingStateLoss();
        }

        if (params.clickListener != null) {
            params.clickListener.onButtonClick(this);
        }

    }

    /**
     * Style 0 uses normalTextColor without bold, 1 uses heavyTextColor with fake bold, and 2 keeps
     * the layout's styling; any other value throws IllegalArgumentException during view creation.
     * Nothing is applied when the fragment has no activity.
     */
    private void applyButtonStyle(Button button, int style) {
        if (getActivity() == null) {
            return;
        }
        switch (style) {
            case 0:
                button.getPaint().setFakeBoldText(false);
                button.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), params
                        .normalTextColor));
                break;
            case 2:
                break;
            case 1:
                button.getPaint().setFakeBoldText(true);
                button.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), params
                        .heavyTextColor));
                break;
            default:
                throw new IllegalArgumentException("Button style does not exist");
        }
    }

    /**
     * List positions map to fixed slots: index 0 to firstButton, 1 to secondButton, 2 to
     * thirdButton, and from index 3 on to buttons built inside extraButtonsContainer. The default
     * branch is reached only with three or more entries, since inflateButtonStub skips this method
     * for an empty list. A null entry stops setup there, leaving later slots without text or
     * listeners.
     */
    private void setupButtons() {
        int count = params.buttons.size();
        switch (count) {
            case 1:
                buttonStub.setVisibility(View.VISIBLE);
                firstButton.setVisibility(View.VISIBLE);
                // A lone button needs no divider; the two-button branch shows it.
                dividerView.setVisibility(View.GONE);
                final DialogParams.ButtonParams params0 = this.params.buttons.get(0);
                if (params0 == null) {
                    return;
                }
                // A string resource id takes precedence over text and overwrites text in the
                // params.
                if (params0.textRes != 0) {
                    params0.text = getText(params0.textRes).toString();
                }
                firstButton.setText(params0.text);
                applyButtonStyle(firstButton, params0.textStyle);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params0);
                    }
                });
                break;
            case 2:
                buttonStub.setVisibility(View.VISIBLE);
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                final DialogParams.ButtonParams params1 = this.params.buttons.get(0);
                if (params1 == null) {
                    return;
                }
                if (params1.textRes != 0) {
                    params1.text = getText(params1.textRes).toString();
                }
                firstButton.setText(params1.text);
                applyButtonStyle(firstButton, params1.textStyle);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params1);
                    }
                });
                final DialogParams.ButtonParams params2 = this.params.buttons.get(1);
                if (params2 == null) {
                    return;
                }
                if (params2.textRes != 0) {
                    params2.text = getText(params2.textRes).toString();
                }
                secondButton.setText(params2.text);
                applyButtonStyle(secondButton, params2.textStyle);
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params2);
                    }
                });
                break;
            default:
                buttonStub.setVisibility(View.VISIBLE);
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);
                final DialogParams.ButtonParams params3 = this.params.buttons.get(0);
                if (params3 == null) {
                    return;
                }
                if (params3.textRes != 0) {
                    params3.text = getText(params3.textRes).toString();
                }
                firstButton.setText(params3.text);
                applyButtonStyle(firstButton, params3.textStyle);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params3);
                    }
                });
                final DialogParams.ButtonParams params4 = this.params.buttons.get(1);
                if (params4 == null) {
                    return;
                }
                if (params4.textRes != 0) {
                    params4.text = getText(params4.textRes).toString();
                }
                secondButton.setText(params4.text);
                applyButtonStyle(secondButton, params4.textStyle);
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params4);
                    }
                });
                final DialogParams.ButtonParams params5 = this.params.buttons.get(2);
                if (params5 == null) {
                    return;
                }
                if (params5.textRes != 0) {
                    params5.text = getText(params5.textRes).toString();
                }
                thirdButton.setText(params5.text);
                applyButtonStyle(thirdButton, params5.textStyle);
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(params5);
                    }
                });
                // Exactly three buttons need nothing more.
                if (this.params.buttons.size() <= 3) {
                    return;
                }
                // The container is taken out of the scroll view while children are added and is
                // put back after the loop.
                scrollView.removeView(extraButtonsContainer);
                // Each extra button is preceded by a divider of height dialog_divider_height and
                // is a full-width, background-free button of height dialog_button_height with
                // centred 16sp text; for example, five buttons add two divider/button pairs.
                for (int i = 3; i < this.params.buttons.size(); i++) {
                    final DialogParams.ButtonParams extraParams = this.params.buttons.get(i);
                    if (extraParams == null) {
                        return;
                    }
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    View view = new View(getActivity());
                    view.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(),
                            ColorRes2.dialog_divider));
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(DimenIds
                                    .dialog_divider_height)));
                    extraButtonsContainer.addView(view);
                    Button button = new Button(getContext());
                    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(DimenIds
                                    .dialog_button_height)));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    button.setGravity(Gravity.CENTER);
                    if (extraParams.textRes != 0) {
                        extraParams.text = getText(extraParams.textRes).toString();
                    }
                    button.setText(extraParams.text);
                    button.setBackground(null);
                    applyButtonStyle(button, extraParams.textStyle);
                    extraButtonsContainer.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onButtonClicked(extraParams);
                        }
                    });

                }
                scrollView.addView(extraButtonsContainer);
                break;
        }
    }

    /**
     * More than two buttons use the multiple-buttons layout, and zero to two use the plain one.
     * ViewStub.inflate() replaces the stub and works once per view, and all button views are
     * looked up in the inflated result.
     */
    private void inflateButtonStub() {
        if (params.buttons != null && params.buttons.size() > 2) {
            buttonStub.setLayoutResource(LayoutRes2.dialog_buttons_multiple);
        } else {
            buttonStub.setLayoutResource(LayoutRes2.dialog_buttons);
        }
        View view = buttonStub.inflate();
        thirdButton = (Button) view.findViewById(IdRes2.dialog_third_button);
        secondButton = (Button) view.findViewById(IdRes2.dialog_second_button);
        firstButton = (Button) view.findViewById(IdRes2.dialog_first_button);
        dividerView = view.findViewById(IdRes2.dialog_button_divider);
        extraButtonsContainer = (LinearLayout) view.findViewById(IdRes2.dialog_extra_buttons);
        scrollView = (NestedScrollView) view.findViewById(IdRes2.dialog_button_scroll);
        // With no buttons the whole button panel is hidden.
        if (params.buttons == null || params.buttons.size() == 0) {
            buttonStub.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.GONE);
        } else {
            buttonPanel.setVisibility(View.VISIBLE);
            setupButtons();
        }
    }

    /**
     * messageRes overrides the message string. An empty message hides the view, but gravity,
     * spacing and padding are still applied. Gravity 0 means centred, and lineSpacing adds extra
     * pixels with a multiplier of 1. adjustTextLayout may later replace this padding.
     */
    private void setupMessage() {
        if (params.messageRes != 0) {
            params.message = getText(params.messageRes).toString();
        }

        if (!TextUtils.isEmpty(params.message)) {
            messageView.setText(params.message);
            messageView.setMovementMethod(params.movementMethod);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (params.messageGravity != 0) {
            messageView.setGravity(params.messageGravity);
        } else {
            messageView.setGravity(Gravity.CENTER);
        }
        if (params.lineSpacing != 0) {
            messageView.setLineSpacing(params.lineSpacing, 1f);
        }
        messageView.setPadding(params.messagePaddingLeft, params.messagePaddingTop,
                params.messagePaddingRight, params.messagePaddingBottom);
    }

    /**
     * customLayoutRes wins over a preset customView and is inflated against contentContainer for
     * its layout params. The view is first detached from contentContainer and any other parent,
     * because addView throws for a child that already has one, e.g. a customView reused across
     * dialogs. When custom content is added, the message's bottom margin is zeroed.
     */
    private void setupCustomView() {
        if (params.customLayoutRes != 0) {
            params.customView = LayoutInflater.from(getActivity()).inflate(params.customLayoutRes,
                    contentContainer, false);
        }
        View customView = params.customView;
        if (customView != null) {
            contentContainer.removeView(customView);
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            contentContainer.addView(customView);
        } else {
            customView = createCustomView(contentContainer);

            if (customView == null) {
                return;
            }
            contentContainer.removeView(customView);
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            contentContainer.addView(customView);
        }
        LinearLayout.LayoutParams messageParams = (LinearLayout
                .LayoutParams) messageView.getLayoutParams();
        messageParams.setMargins(messageParams.leftMargin, messageParams.topMargin, messageParams
                .rightMargin, 0);
    }

    /**
     * Resource ids override the plain title and subtitle strings; the header row is hidden only
     * when both end up empty.
     */
    private void setupTitle() {
        if (params.titleRes != 0) {
            params.title = getText(params.titleRes).toString();
        }
        if (!TextUtils.isEmpty(params.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(params.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (params.subTitleRes != 0) {
            params.subTitle = getText(params.subTitleRes).toString();
        }

        if (!TextUtils.isEmpty(params.subTitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(params.subTitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.subTitle)) {
            headerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A marker annotation with no members, kept in source only and discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogStyle {

    }
}

/*
 * Builds a login input row in code from XML attributes. The constructor reads the LoginEditText
 * attributes and creates a country-code label, an EditText, a password-visibility toggle and a
 * clear button. It adds them left to right, with the EditText taking the spare width. Focus
 * changes on the inner EditText are fanned out to a listener list; its first entry shows or hides
 * the toggle and clear button and switches the color of the underline that onDraw paints. Callers
 * reach the text through getText, setText, addTextChangedListener and getEditText, and
 * requestInputFocus focuses the field and shows the keyboard once.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.ssologin.ColorRes;
import com.meituan.ssologin.DrawableRes;
import com.meituan.ssologin.StyleableAttrs;
import com.meituan.ssologin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginEditText extends LinearLayout {

    private EditText editText;   //输入框
    private TextView countryCodeView;    //国家地区区号
    private ImageView passwordToggle;    //显示密码按钮
    private ImageView clearButton;   //清除按钮
    private Paint linePaint;     //画笔

    private boolean showPasswordToggle; //是否显示密码按钮
    private boolean showClearButton;  //是否显示清除按钮
    private String initialText;    //初始文字
    private String hint;    //提示语
    private String countryCode;  //国家地区区号
    private boolean focusable;   //是否可聚焦
    private int imeAction;     //输入法按钮
    private int inputType;   //输入法类型
    private int maxLength;  //最大长度

    private OnCountryCodeClickListener countryCodeListener;
    private boolean focusOnChange;
    /**
     * Listeners run in insertion order whenever the inner EditText's focus changes. The internal
     * one added in initAttributes is always first.
     */
    private List<View.OnFocusChangeListener> focusListeners;
    private boolean hasRequestedFocus = false;

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list must exist before initAttributes runs, because that method registers the
        // internal focus listener into it.
        focusListeners = new ArrayList<>();
        initAttributes(context, attrs);
        // initPaint runs after initAttributes, so code in initAttributes must not touch linePaint
        // directly. The focus listener registered there reads linePaint only when a focus change
        // is dispatched.
        initPaint();
    }

    public interface OnCountryCodeClickListener {
        void onCountryCodeClick();
    }

    public void setOnCountryCodeClickListener(OnCountryCodeClickListener countryCodeListener) {
        this.countryCodeListener = countryCodeListener;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // LinearLayout skips onDraw by default; clearing willNotDraw lets the underline in onDraw
        // be painted.
        setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.LoginEditText);
        showPasswordToggle = a.getBoolean(StyleableAttrs.LoginEditText_showPasswordToggle, false);
        showClearButton = a.getBoolean(StyleableAttrs.LoginEditText_showClearButton, false);
        showPasswordToggle = a.getBoolean(StyleableAttrs.LoginEditText_showPasswordToggle, false);
        showClearButton = a.getBoolean(StyleableAttrs.LoginEditText_showClearButton, false);
        initialText = a.getString(StyleableAttrs.LoginEditText_text);
        hint = a.getString(StyleableAttrs.LoginEditText_hint);
        countryCode = a.getString(StyleableAttrs.LoginEditText_countryCode);
        // An imeAction of 1 means Done and any other value means Next. For inputType, 0 is email,
        // 1 is number, 2 is password and any other value is plain text, as initEditText maps them.
        imeAction = a.getInt(StyleableAttrs.LoginEditText_imeAction, 0);
        inputType = a.getInt(StyleableAttrs.LoginEditText_inputType, 0);
        // focusable defaults to false, so without this attribute the inner EditText cannot take
        // focus, and the toggle and clear button never appear.
        focusable = a.getBoolean(StyleableAttrs.LoginEditText_focusable, false);
        // A maxLength of 0 or less means no length limit.
        maxLength = a.getInt(StyleableAttrs.LoginEditText_maxLength, 0);
        a.recycle();

        // Order matters: initEditText reads hint, initialText, inputType and the other fields set
        // just above, and layoutViews at the end needs all four child views created.
        initCountryCode(context);
        initEditText(context);
        initPasswordToggle(context);
        initClearButton(context);

        // setFilters replaces the whole array, so this set overrides the length filter that
        // initEditText installed. For example, with maxLength 11, typed spaces are dropped and
        // input stops at 11 characters.
        InputFilter[] filters = maxLength > 0
                ? new InputFilter[]{new SpaceInputFilter(), new InputFilter.LengthFilter(maxLength)}
                : new InputFilter[]{new SpaceInputFilter()};
        editText.setFilters(filters);

        // This listener is registered through the fan-out list rather than on a view, so it fires
        // when the inner EditText gains or loses focus, not when this layout does.
        addOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the toggle and clear button follow their attribute flags; on blur,
                // both are hidden. invalidate repaints the underline in the new color.
                if (hasFocus) {
                    linePaint.setColor(getResources().getColor(ColorRes.lineFocused));
                    passwordToggle.setVisibility(showPasswordToggle ? VISIBLE : GONE);
                    clearButton.setVisibility(showClearButton ? VISIBLE : GONE);
                } else {
                    passwordToggle.setVisibility(GONE);
                    clearButton.setVisibility(GONE);
                    linePaint.setColor(getResources().getColor(ColorRes.lineNormal));
                }
                invalidate();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListeners != null) {
                    for (View.OnFocusChangeListener listener : focusListeners) {
                        listener.onFocusChange(v, hasFocus);
                    }
                }
            }
        });
        // For password fields, returning false from onCreateActionMode stops the selection action
        // mode, so no cut, copy or paste menu appears.
        if (inputType == 2) {
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
        layoutViews(context);
    }

    private void initClearButton(final Context context) {
        clearButton = new ImageView(context);
        // This sets gravity on the row itself, centering every child vertically;
        // initPasswordToggle sets it again.
        setGravity(Gravity.CENTER_VERTICAL);
        clearButton.setImageResource(DrawableRes.clearIcon);
        clearButton.setVisibility(GONE);
        int clearButtonPadding = (int) CommonUtils.dipToPx(context, 8);
        clearButton.setPadding(clearButtonPadding, clearButtonPadding, clearButtonPadding, clearButtonPadding);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the field, then asks CommonUtils.showSoftInput to show the keyboard for
                // it with flags 0.
                editText.setText("");
                CommonUtils.showSoftInput(context, editText, 0);
            }
        });
    }

    private void initCountryCode(Context context) {
        countryCodeView = new TextView(context);
        int countryCodePadding = (int) CommonUtils.dipToPx(context, 13);
        countryCodeView.setPadding(countryCodePadding, 0, countryCodePadding, 0);
        countryCodeView.setGravity(Gravity.CENTER_VERTICAL);
        // The label is built even when countryCode is null or empty; layoutViews adds it to the
        // row only if countryCode is non-empty.
        countryCodeView.setText("+" + countryCode);
        countryCodeView.setTextColor(getResources().getColor(ColorRes.countryCodeText));
        countryCodeView.setTextSize(20);
        Drawable countryCodeDrawableRight = getResources().getDrawable(DrawableRes.countryCodeArrow);
        if (countryCodeDrawableRight != null) {
            // Compound drawables need their bounds set explicitly, so the arrow is sized to its
            // minimum width and height and placed to the right of the text.
            countryCodeDrawableRight.setBounds(0, 0, countryCodeDrawableRight.getMinimumWidth(), countryCodeDrawableRight.getMinimumHeight());
            countryCodeView.setCompoundDrawables(null, null, countryCodeDrawableRight, null);
            countryCodeView.setCompoundDrawablePadding((int) CommonUtils.dipToPx(context, 2));
        }
        countryCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setOnCountryCodeClickListener supplies a listener.
                if (countryCodeListener != null) {
                    countryCodeListener.onCountryCodeClick();
                }
            }
        });
    }

    private void initPasswordToggle(Context context) {
        passwordToggle = new ImageView(context);
        setGravity(Gravity.CENTER_VERTICAL);
        passwordToggle.setImageResource(DrawableRes.passwordHidden);
        int passwordTogglePadding = (int) CommonUtils.dipToPx(context, 8);
        passwordToggle.setPadding(passwordTogglePadding, passwordTogglePadding,
                passwordTogglePadding, passwordTogglePadding);
        passwordToggle.setVisibility(GONE);
        passwordToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any input type other than exactly text-password, including the number type,
                // switches to text-password with the hidden icon. Text-password switches to plain
                // text with the visible icon.
                if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(DrawableRes.passwordHidden);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setImageResource(DrawableRes.passwordVisible);
                }
                // Puts the caret after the last character once the input type has changed.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(ColorRes.lineNormal));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void initEditText(Context context) {
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setHint(hint);
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
        }

        editText.setHintTextColor(Color.parseColor("#3D000000"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setMaxLines(1);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setBackground(null);
        // inputType 0 is the attribute default, so leaving the attribute unset gives an
        // email-address keyboard.
        if (inputType == 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 2) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        editText.setFocusable(focusable);
        if (imeAction == 1) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // This filter is replaced later in initAttributes by an array that also drops spaces.
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
    }

    private void layoutViews(Context context) {
        // Only a non-empty countryCode adds the label, followed by a 0.5dp vertical divider with
        // 10dp top and bottom margins and 8dp before the text field.
        if (!TextUtils.isEmpty(countryCode)) {
            LayoutParams countryCodeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(countryCodeView, countryCodeLayoutParams);

            View splitLine = new View(context);
            splitLine.setBackgroundColor(getResources().getColor(ColorRes.lineNormal));
            MarginLayoutParams splitLineLayoutParams = new MarginLayoutParams((int) CommonUtils.dipToPx(context, 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
            splitLineLayoutParams.rightMargin = (int) CommonUtils.dipToPx(context, 8);
            splitLineLayoutParams.topMargin = (int) CommonUtils.dipToPx(context, 10);
            splitLineLayoutParams.bottomMargin = (int) CommonUtils.dipToPx(context, 10);
            addView(splitLine, splitLineLayoutParams);
        }
        // Weight 1 lets the EditText take the width left over after the label, toggle and clear
        // button, which keeps the buttons at the right edge.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(editText, layoutParams);
        LayoutParams pwdParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(passwordToggle, pwdParams);
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(clearButton, clearParams);
    }

    /**
     * Returns InputMethodManager's result, which requestInputFocus uses to decide whether to try
     * again on the next layout pass.
     */
    private boolean showKeyboard(EditText editor, int flags) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean result = inputMethodManager.showSoftInput(editor, flags);
        return result;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }

    /**
     * Listeners cannot be removed; each one is called on every later focus change of the inner
     * EditText.
     */
    public void addOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        focusListeners.add(focusChangeListener);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Disabling clears focus and hides both buttons. showClearButton stays false afterwards, so
     * re-enabling does not bring the clear button back on focus.
     */
    public void setInputEnabled(boolean inputEnabled) {
        editText.setEnabled(inputEnabled);
        if (!inputEnabled) {
            editText.clearFocus();
            showClearButton = false;
            passwordToggle.setVisibility(GONE);
            clearButton.setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line runs from the left edge, 0.5dp above the bottom, to the bottom-right corner, in
        // whichever color the focus listener set last.
        float stopY = getMeasuredHeight();
        float stopX = getMeasuredWidth();
        canvas.drawLine(0, getMeasuredHeight() - CommonUtils.dipToPx(getContext(), 0.5f), stopX, stopY, linePaint);
        super.onDraw(canvas);
    }

    /**
     * When countryCode was empty at construction, the label was never added, so this only changes
     * the text of a view that is not shown.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        countryCodeView.setText("+" + countryCode);
    }

    public void setOnFocusChange(boolean focusOnChange) {
        this.focusOnChange = focusOnChange;
    }

    /**
     * Replaces the text and moves the caret to the end; a null text leaves the field empty.
     */
    public void setText(String text) {
        this.initialText = text;
        if (editText != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 初始化获取焦点和弹出软键盘
     */
    public void requestInputFocus() {
        editText.requestFocus();
        ViewTreeObserver viewTreeObserver = editText.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // It retries on every layout until showKeyboard returns true, then removes
                // itself. The flag is never reset, so a later call
                // focuses the field without showing the keyboard again. Flag 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                if (!hasRequestedFocus) {
                    hasRequestedFocus = showKeyboard(editText, 1);
                }
                if (hasRequestedFocus) {
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * This filter sits first in the filter array, ahead of any length limit.
     */
    class SpaceInputFilter implements InputFilter {
        public SpaceInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a replacement string equal to a single space is dropped, by returning empty.
            // Returning null keeps the input as it is, so pasted text that contains spaces passes
            // through.
            if (" ".equals(source)) {
                return "";
            }
            return null;
        }
    }
}

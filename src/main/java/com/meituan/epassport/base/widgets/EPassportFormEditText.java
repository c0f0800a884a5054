/*
 * Composite form field made of a label, an EditText, a clear button, an error line, an underline
 * and optional start/end slots, all configured from XML attributes in initAttrs. A TextWatcher
 * toggles the clear button, bold typeface and error visibility, and when formatType is 0 it
 * rewrites the text as a phone number and repositions the caret before notifying
 * TextChangeListener. Focus changes on the EditText drive the underline, the keyboard and the
 * listeners. They also add or remove a translucent overlay on the root view, which is only created
 * once the window first gains focus. Touches on the field or the overlay outside the input area
 * clear focus.
 */
package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.StyleableAttrs;
import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.utils.ResourceUtils;

/**
 * 表单输入框控件.
 */
public class EPassportFormEditText extends FrameLayout {

    /** 输入框. */
    EditText editText;

    /** 清除按钮. */
    View clearButton;

    /** 错误信息. */
    TextView errorTextView;

    /** 左边的label文本. */
    TextView labelTextView;

    /** 下划线. */
    TextView lineView;

    /** 左侧自定义布局容器. */
    FrameLayout startContainer;

    /** 右侧自定义布局容器. */
    FrameLayout endContainer;

    /** 根布局. */
    ViewGroup rootContainer;

    /** 输入框焦点变化监听. */
    FocusChangeListener focusChangeListener;

    /**
     * Called from afterTextChanged with the EditText's editable. It stays optional, and while null
     * the watcher skips it.
     */
    TextChangeListener textChangeListener;

    /**
     * Fired each time the EditText gains focus, after focusChangeListener.
     */
    StatisticsListener statisticsListener;

    /** label文本. */
    String textLabel;

    /** 是否在获取焦点时才设置为可获取焦点. */
    boolean focusable;

    /** 格式化类型，0 时按手机号格式化. */
    int formatType;

    /** 是否输入文字加粗. */
    boolean boldText;
    /**
     * Lazily created in onWindowFocusChanged and reused. It is added to rootContainer while the
     * EditText has focus and removed when focus leaves.
     */
    View overlayView;
    /**
     * Re-entrancy guard for phone formatting. It is set before the formatted text is written back,
     * so the nested onTextChanged resets it instead of formatting again.
     */
    boolean formatting;

    public EPassportFormEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EPassportFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Defaults when an attribute is absent: inputType TYPE_NULL, maxLength -1 (no length
        // filter), formatType -1 (no formatting), underline visible, multi-line.
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.EPassportFormEditText);
        textLabel = t.getString(StyleableAttrs.EPassportFormEditText_label);
        String errorText = t.getString(StyleableAttrs.EPassportFormEditText_errorText);
        int inputType = t.getInt(StyleableAttrs.EPassportFormEditText_inputType, EditorInfo.TYPE_NULL);
        String hintText = t.getString(StyleableAttrs.EPassportFormEditText_hint);
        int maxLength = t.getInt(StyleableAttrs.EPassportFormEditText_maxLength, -1);
        formatType = t.getInt(StyleableAttrs.EPassportFormEditText_formatType, -1);
        focusable = t.getBoolean(StyleableAttrs.EPassportFormEditText_focusable, false);
        boolean lineVisible = t.getBoolean(StyleableAttrs.EPassportFormEditText_lineVisible, true);
        boldText = t.getBoolean(StyleableAttrs.EPassportFormEditText_boldText, false);
        boolean singleLine = t.getBoolean(StyleableAttrs.EPassportFormEditText_singleLine, false);
        t.recycle();

        // Inflated with attachToRoot true, so the child lookups below search this frame's own
        // children.
        LayoutInflater.from(context).inflate(LayoutRes2.form_edit_text, this, true);

        // When the focusable attribute is false the frame is focusable right away. When it is
        // true, this is deferred until the EditText gains focus in onEditFocusChanged.
        if (!focusable) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        labelTextView = findViewById(IdRes2.tv_label);
        editText = findViewById(IdRes2.et_content);
        clearButton = findViewById(IdRes2.iv_clear);
        errorTextView = findViewById(IdRes2.tv_error);
        lineView = findViewById(IdRes2.tv_line);
        startContainer = findViewById(IdRes2.fl_start);
        endContainer = findViewById(IdRes2.fl_end);

        if (lineVisible) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
        lineView.setSelected(false);
        labelTextView.setText(textLabel);
        editText.setInputType(inputType);
        editText.setHint(hintText);
        errorTextView.setText(errorText);

        // Single-line mode scrolls horizontally. Otherwise the text wraps and grows up to 3 lines
        // before scrolling vertically.
        if (singleLine) {
            editText.setSingleLine();
            editText.setMaxLines(1);
            editText.setHorizontallyScrolling(true);
            editText.setVerticalScrollBarEnabled(false);
        } else {
            editText.setSingleLine(false);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);
            editText.setVerticalScrollBarEnabled(true);
        }
        // setFilters replaces any existing filters. With maxLength 11, input beyond 11 characters
        // is cut off, while 0 or -1 installs an empty array and so removes any length limit from
        // the layout.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        } else {
            editText.setFilters(new InputFilter[0]);
        }
        // Starts in the regular typeface, and the watcher switches to bold only while text is
        // present and boldText is set.
        editText.setTypeface(Typeface.DEFAULT);

        addListeners();
    }

    private void addListeners() {
        //输入内容变化监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text reverts the typeface and hides the clear button regardless of focus.
                if (TextUtils.isEmpty(s)) {
                    if (EPassportFormEditText.this.boldText) {
                        EPassportFormEditText.this.editText.setTypeface(Typeface.DEFAULT);
                    }
                    EPassportFormEditText.this.clearButton.setVisibility(View.GONE);
                } else {
                    if (EPassportFormEditText.this.boldText) {
                        EPassportFormEditText.this.editText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // The clear button only appears while focused, so text set programmatically on
                    // an unfocused field does not reveal it.
                    if (EPassportFormEditText.this.editText.isFocused()) {
                        EPassportFormEditText.this.clearButton.setVisibility(View.VISIBLE);
                    }
                    // Typing into the focused field hides an error that is currently shown.
                    if (EPassportFormEditText.this.editText.isFocused()
                            && EPassportFormEditText.this.errorTextView.getVisibility() == VISIBLE) {
                        EPassportFormEditText.this.errorTextView.setVisibility(GONE);
                    }
                    String afterNumberStr = null;
                    String num = getText();
                    if (formatType == 0) {
                        afterNumberStr = ResourceUtils.formatPhoneNumber(num);
                    }

                    // A user edit arrives with formatting false and is reformatted. The nested
                    // callback caused by setText below sees formatting true and only resets it.
                    if (formatType == 0 && !formatting) {
                        formatting = true;
                        // 处理格式化成手机号显示
                        if (afterNumberStr == null) {
                            return;
                        }
                        // setText re-enters onTextChanged synchronously. The caret logic below
                        // therefore runs after the nested call has already reset formatting.
                        editText.setText(afterNumberStr);

                        int selection;
                        // start + count is the caret position just after the edit in the raw text.
                        // For start 3 and count 1 that is 4, and when both strings are longer than
                        // 4 the character at index 3 of the formatted text is checked.
                        if (start + count < afterNumberStr.length()
                                && start + count < s.length()) {
                            // A deletion (before > 0) that lands next to a space puts the caret
                            // before the space. With start 3 and count 1, the caret goes to 3.
                            if (before > 0 && start + count - 1 >= 0
                                    && afterNumberStr.charAt(start + count - 1) == ' ') {
                                selection = start + count - 1;
                                editText.setSelection(selection);
                                return;
                            }
                            // An insertion that lands next to a space puts the caret past it. With
                            // start 3 and count 1, the caret goes to 5 instead of 4.
                            if (start + count - 1 >= 0
                                    && afterNumberStr.charAt(start + count - 1) == ' ') {
                                editText.setSelection(start + count + 1);
                                return;
                            }
                            editText.setSelection(start + count);
                        } else {
                            // An edit at or beyond the end of either string puts the caret at the
                            // shorter of the two lengths. A raw length of 8 and a formatted length
                            // of 9 give caret 8.
                            if (afterNumberStr.length() > s.length()) {
                                editText.setSelection(s.length());
                            } else {
                                editText.setSelection(afterNumberStr.length());
                            }
                            return;
                        }
                    } else if (formatting) {
                        formatting = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checked in phone-format mode, where the text is rewritten during the edit.
                if (formatType == 0 && editText.getText() != null && editText.getSelectionEnd() < 0) {
                    // 光标不存在时移到最右侧.
                    editText.setSelection(editText.getText().length());
                }
                if (textChangeListener == null) {
                    return;
                }
                textChangeListener.onTextChange(s);
            }
        });

        // Focus is tracked on the inner EditText, not on this frame.
        editText.setOnFocusChangeListener((v, hasFocus) -> onEditFocusChanged(v, hasFocus));

        clearButton.setOnClickListener(v -> clearText(v));

        // The touch handler always returns false, so the touch still reaches the children after
        // the focus check.
        this.setOnTouchListener((v, event) -> onRootTouch(v, event));
    }

    /**
     * 当焦点发生变化.
     *
     * @param v        view.
     * @param hasFocus 是否有焦点.
     */
    private void onEditFocusChanged(View v, boolean hasFocus) {

        // The external listener is notified before any of the visual updates below.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(hasFocus);
        }
        if (hasFocus) {
            if (statisticsListener != null) {
                statisticsListener.onStatisticsEvent();
            }
        }

        // The clear button needs both non-empty text and focus. Losing focus therefore always
        // hides it.
        boolean showClearBtn = !TextUtils.isEmpty(editText.getText()) && hasFocus;
        clearButton.setVisibility(showClearBtn ? View.VISIBLE : View.GONE);

        if (hasFocus) {
            lineView.setSelected(true);
            // 当错误信息显示的时候，当编辑框重新获取焦点后自动隐藏.
            if (errorTextView.getVisibility() == VISIBLE) {
                errorTextView.setVisibility(GONE);
            }
            // Completes the deferred focusability set up in initAttrs when the focusable attribute
            // was true.
            if (focusable) {
                this.setFocusable(true);
                this.setFocusableInTouchMode(true);
            }
            editText.requestFocus();
            KeyboardUtils.showKeyboard(editText);
            // Both the overlay and the root are set only after onWindowFocusChanged, so before
            // that no overlay is shown.
            if (overlayView != null && rootContainer != null) {
                rootContainer.addView(overlayView);
            }
        } else {
            lineView.setSelected(false);
            editText.clearFocus();
            KeyboardUtils.hideKeyboard(editText);
            if (overlayView != null && rootContainer != null) {
                rootContainer.removeView(overlayView);
            }
        }
    }

    private void clearText(View v) {
        editText.setText("");
    }

    /**
     * 当监View点击的时候.
     *
     * @param v     点击的元素.
     * @param event 点击事件的详细信息.
     * @return 是否拦截触摸事件.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        // A copy is offset so that the original event, which continues to the children, keeps its
        // view-relative coordinates. The copy is recycled below.
        MotionEvent windowEvent = MotionEvent.obtain(event);
        int[] location = {0, 0};
        v.getLocationInWindow(location);
        // The event coordinates are relative to v, and adding v's window position converts them to
        // the window coordinates that isTouchOutsideLabel compares against.
        windowEvent.offsetLocation(location[0], location[1]);
        if (isTouchOutsideLabel(v, windowEvent, getContext())) {
            editText.clearFocus();
        }
        windowEvent.recycle();
        return false;
    }

    /**
     * 当半透明背景的View被点击的时候.
     *
     * @param v     点击的元素.
     * @param event 点击事件的详细信息.
     * @return 是否拦截触摸事件.
     */
    private boolean onOverlayTouch(View v, MotionEvent event) {
        // The overlay fills the root view, so its own event coordinates are compared directly
        // against this field's window bounds. The keyboard is hidden here as well as in the
        // focus-loss path.
        if (isTouchOutsideLabel(this, event, getContext())) {
            KeyboardUtils.hideKeyboard(editText);
            editText.clearFocus();
        }
        return false;
    }

    /**
     * 在编辑框右侧添加自定义View.
     *
     * @param v 右侧需要填充的View.
     */
    public void addEndView(View v) {
        // Each call adds another child, so repeated calls stack views in the container rather than
        // replacing them.
        if (endContainer == null) {
            return;
        }
        endContainer.setVisibility(VISIBLE);
        endContainer.addView(v);
    }

    /**
     * 在编辑框左侧添加自定义View.
     *
     * @param v 左侧需要填充的View.
     */
    public void addStartView(View v) {
        if (startContainer == null) {
            return;
        }
        startContainer.setVisibility(VISIBLE);
        startContainer.addView(v);
    }

    /**
     * 校验当前输入的文本.
     *
     * @return 校验结果.
     */
    public boolean isValid() {
        // Validation rule is delegated entirely to ResourceUtils.isValid applied to getText.
        return ResourceUtils.isValid(getText());
    }

    /**
     * 获取输入框.
     *
     * @return 输入框控件.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 获取输入文本框左侧的文字控件.
     *
     * @return label控件.
     */
    public TextView getLabelTextView() {
        return labelTextView;
    }

    /**
     * 获取当前输入的文本.
     *
     * @return 当前输入的文本.
     */
    public String getText() {
        // Never returns null. It returns an empty string when the editable is absent.
        return editText.getText() == null ? "" : this.editText.getText().toString();
    }

    /**
     * 获取标签文本.
     *
     * @return 标签文本.
     */
    public String getTextLabel() {
        return textLabel;
    }

    /**
     * 判断点击是否在输入框外.
     *
     * @param v       被点击的元素.
     * @param event   点击的事件.
     * @param context 上下文.
     */
    boolean isTouchOutsideLabel(View v, MotionEvent event, Context context) {
        int[] viewLocation = {0, 0};
        v.getLocationInWindow(viewLocation);
        int viewLeft = viewLocation[0];
        int viewTop = viewLocation[1];
        int viewBottom = viewTop + v.getHeight();
        int viewRight = viewLeft + v.getWidth();
        int labelRight = viewLeft + this.labelTextView.getWidth();
        return !(event.getX() > labelRight && event.getX() < viewRight && event.getY() > viewTop
                && event.getY() < viewBottom);
    }

    /**
     * 显示错误信息.
     */
    public void showErrorMsg() {
        errorTextView.setVisibility(VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // The root is refreshed on every window-focus gain, but the overlay is built only
            // once.
            rootContainer = (ViewGroup) getRootView();
            if (overlayView == null) {
                overlayView = new View(getContext());
                // The overlay covers the whole root.
                final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                overlayView.setBackgroundColor(getResources().getColor(ColorRes2.overlay_background));
                overlayView.setLayoutParams(params);
                // Touches on the overlay are routed to onOverlayTouch, which clears the field's
                // focus when they land outside the input area.
                overlayView.setOnTouchListener((v, event) -> onOverlayTouch(v, event));
            }
        }
    }

    /**
     * 设置hint text.
     *
     * @param hint HINT
     */
    public void setContentViewHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * 设置错误信息.
     *
     * @param msg 错误信息.
     */
    public void setErrorMsg(String msg) {
        // Only sets the text. showErrorMsg makes it visible, and focusing or typing into the field
        // hides it again.
        errorTextView.setText(msg);
    }

    /**
     * 设置输入前的文字.
     *
     * @param text 文字.
     */
    public void setLabelViewText(String text) {
        labelTextView.setText(text);
    }

    /**
     * 是否显示底部下划线.
     *
     * @param lineVisible 显示.
     */
    public void setLineVisible(boolean lineVisible) {
        if (lineVisible) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    /**
     * 设置焦点状态监听.
     */
    public void setOnEditTextFocusChangeListener(FocusChangeListener onEditTextFocusChangeListener) {
        this.focusChangeListener = onEditTextFocusChangeListener;
    }

    /**
     * Forwards to the inner EditText, so key events produced while typing reach the listener
     * rather than this frame.
     */
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        editText.setOnKeyListener(onKeyListener);
    }

    /**
     * 光标获取焦点后回调
     */
    public void setStatisticsListener(StatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    /**
     * 设置输入框文本.
     *
     * @param text 输入框的文本.
     */
    public void setText(CharSequence text) {
        // This goes through the TextWatcher, so phone formatting and the bold or clear-button
        // rules apply to programmatic text as well.
        this.editText.setText(text);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * 输入框焦点监听.
     */
    public interface FocusChangeListener {

        /**
         * 当焦点状态改变.
         *
         * @param hasFocus 是否有焦点.
         */
        void onFocusChange(boolean hasFocus);
    }

    public interface StatisticsListener {
        void onStatisticsEvent();
    }

    public interface TextChangeListener {
        /**
         * 输入内容变化时进行监听.
         */
        void onTextChange(Editable editable);
    }

}

/*
 * Form row that wraps a labelled EditText with a clear button, an underline, an error line and
 * optional prefix and suffix slots, all configured once from XML attributes in init. The listeners
 * bound in bindListeners keep these parts in step with the input. Text changes toggle the clear
 * button, bold type and error line, and can reformat the text while keeping the caret near the
 * edit. Focus changes drive the underline, the keyboard and a full-screen dim overlay. The overlay
 * is built in onWindowFocusChanged, so focus changes before the window first gains focus skip it,
 * and callers observe edits, focus changes and focus gains through three optional listener
 * interfaces.
 */
package com.meituan.epassport.manage.customer.view;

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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StyleableAttrs;
import com.meituan.epassport.manage.ViewIds;

public class CustomerFormEditText extends FrameLayout {
    boolean formatting; // 是否正在格式化
    boolean focusableOnFocus; // 点击后获得焦点
    boolean boldText; // 输入后加粗
    String labelText;

    EditText editText;
    View clearButton;
    TextView labelView;
    TextView lineView;
    TextView errorView;
    FrameLayout prefixContainer;
    FrameLayout suffixContainer;

    ViewGroup rootContainer;
    View maskView;

    /**
     * Each listener is optional and checked for null before use; setting one replaces the previous
     * one.
     */
    FocusChangeListener focusChangeListener;
    TextChangeListener textChangeListener;
    StatisticsListener statisticsListener;

    /**
     * Only the value 0 turns on reformatting of the input in onTextChanged; any other value leaves
     * the text as typed.
     */
    int formatType = -1;
    /**
     * Read from the layoutType attribute: 0 picks the type 0 layout, and any other value,
     * including the default of -1, picks the type 1 layout.
     */
    int layoutType = -1;

    public CustomerFormEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.customerFormEditText);
        labelText = typedArray.getString(StyleableAttrs.labelText);
        String hint = typedArray.getString(StyleableAttrs.errorText);
        int inputType = typedArray.getInt(StyleableAttrs.inputType, 0);
        String contentHint = typedArray.getString(StyleableAttrs.hint);
        // The default of -1 means no length limit; see the filter step below.
        int maxLength = typedArray.getInt(StyleableAttrs.maxLength, -1);
        focusableOnFocus = typedArray.getBoolean(StyleableAttrs.focusableOnFocus, false);
        boolean isLineVisible = typedArray.getBoolean(StyleableAttrs.showLine, true);
        boldText = typedArray.getBoolean(StyleableAttrs.boldText, false);
        boolean singleLine = typedArray.getBoolean(StyleableAttrs.singleLine, false);
        layoutType = typedArray.getInt(StyleableAttrs.layoutType, -1);
        typedArray.recycle();

        // 布局加载
        LayoutInflater.from(context).inflate(layoutType == 0 ? LayoutIds.formLayoutType0 : LayoutIds.formLayoutType1, this, true);
        // Without focusableOnFocus the frame is focusable from the start; with it, the frame only
        // becomes focusable once the input has gained focus.
        if (!focusableOnFocus) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        // 控件初始化
        labelView = findViewById(ViewIds.formLabel);
        editText = findViewById(ViewIds.formInput);
        clearButton = findViewById(ViewIds.clearInput);
        errorView = findViewById(ViewIds.formError);
        lineView = findViewById(ViewIds.formLine);
        prefixContainer = findViewById(ViewIds.prefixContainer);
        suffixContainer = findViewById(ViewIds.suffixContainer);

        if (isLineVisible) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
        // The underline's selected state mirrors input focus; it starts unselected and the focus
        // listener flips it.
        lineView.setSelected(false);

        labelView.setText(labelText);
        editText.setInputType(inputType);
        editText.setHint(contentHint);
        // The error text comes from the errorText attribute; its visibility stays as the layout
        // sets it until setErrorViewState or a listener changes it.
        errorView.setText(hint);

        if (singleLine) {
            editText.setSingleLine();
            editText.setMaxLines(1);
            editText.setHorizontallyScrolling(true);
            editText.setVerticalScrollBarEnabled(false);
        } else {
            // Multi-line mode wraps and shows at most three lines before scrolling vertically.
            editText.setSingleLine(false);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);
            editText.setVerticalScrollBarEnabled(true);
        }

        // setFilters replaces every filter on the input, so a non-positive maxLength also drops
        // any length filter declared in the layout XML.
        if (maxLength > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        else
            editText.setFilters(new InputFilter[]{});
        // Starts in the regular face; with boldText, onTextChanged switches to bold while text is
        // present and back to regular when it is empty.
        editText.setTypeface(Typeface.DEFAULT);

        bindListeners();
    }

    private void bindListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, including text emptied by the clear button, hides the clear button
                // and restores the regular face.
                if (TextUtils.isEmpty(s)) {
                    if (boldText) {
                        editText.setTypeface(Typeface.DEFAULT);
                    }
                    clearButton.setVisibility(GONE);
                } else {
                    if (boldText) {
                        editText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // The clear button appears only while the input has focus, so text set on an
                    // unfocused field leaves it hidden.
                    if (editText.isFocused()) {
                        clearButton.setVisibility(VISIBLE);
                    }
                    // 用户编辑状态则屏蔽错误信息
                    if (editText.isFocused() && errorView.getVisibility() == VISIBLE) {
                        errorView.setVisibility(GONE);
                    }

                    String formatText = null;
                    // 用户输入的内容
                    String text = getText();

                    // 格式化输入内容
                    if (formatType == 0) {
                        formatText = ResourceUtils.formatText(text);
                    }

                    // 避免循环调用
                    if (formatType == 0 && !formatting) {
                        formatting = true;
                        if (formatText == null) {
                            return;
                        }

                        // 显示格式化后的内容
                        editText.setText(formatText);

                        // This is the index just past the edited span; inserting one character at
                        // index 3 gives start 3, count 1 and offset 4.
                        int offset = start + count;
                        // 计算光标位置
                        if (offset < formatText.length() && offset < s.length()) {
                            // 用户在进行删除操作
                            if (before > 0 && offset - 1 >= 0 && formatText.charAt(offset - 1) == ' ') {
                                editText.setSelection(offset - 1);
                                return; // 光标向前移动
                            }

                            // When typing lands right after a space, the caret moves one further:
                            // with offset 4 and a space at index 3, it goes to 5.
                            if (offset - 1 >= 0 && formatText.charAt(offset - 1) == ' ') {
                                editText.setSelection(offset + 1);
                            } else
                                editText.setSelection(offset);
                        } else {
                            // When the edit reached the end of either text, the caret goes to the
                            // end of the shorter one, which keeps it within the formatted text.
                            if (formatText.length() > s.length()) {
                                editText.setSelection(s.length());
                            } else
                                editText.setSelection(formatText.length());
                        }
                    } else if (formatting) {
                        formatting = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after onTextChanged. With formatting on, the cursor is moved to the end
                // only when no position was chosen there.
                if (formatType == 0 && editText.getText() != null && editText.getSelectionEnd() < 0)
                    editText.setSelection(editText.getText().length());

                // Runs for every change, including the nested change raised by reformatting and
                // the clear button's reset.
                if (textChangeListener == null) return;
                textChangeListener.onTextChange(s);
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChanged(hasFocus);
                }

                if (hasFocus && statisticsListener != null) {
                    statisticsListener.onFocusStatistics();
                }

                // The clear button is visible only when the input has focus and holds text.
                boolean hideDelete = TextUtils.isEmpty(editText.getText()) || !hasFocus;
                clearButton.setVisibility(hideDelete ? GONE : VISIBLE);

                if (hasFocus) {
                    lineView.setSelected(true);

                    if (errorView.getVisibility() == VISIBLE)
                        errorView.setVisibility(GONE);

                    // A frame whose focusability was deferred by focusableOnFocus becomes
                    // focusable here.
                    if (focusableOnFocus) {
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                    }

                    editText.requestFocus();
                    KeyboardUtils.showKeyboard(editText);

                    // The overlay is added over the root view while editing and removed when focus
                    // leaves; both steps are skipped until onWindowFocusChanged has built it.
                    if (maskView != null && rootContainer != null) {
                        rootContainer.addView(maskView);
                    }
                } else {
                    lineView.setSelected(false);

                    editText.clearFocus();
                    KeyboardUtils.hideKeyboard(editText);

                    if (maskView != null && rootContainer != null) {
                        rootContainer.removeView(maskView);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing through setText runs the text watcher, which hides this button and
                // passes the empty text to textChangeListener.
                editText.setText("");
            }
        });

        // 点击矩形框外部收起键盘
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the label count as outside, so tapping the label also drops input
                // focus.
                if (isTouchOutside(v, event, getContext())) {
                    editText.clearFocus();
                }
                // Returning false leaves the touch unconsumed, so the frame's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The container is shown on first use, and each call appends another view instead of replacing
     * one; layouts without the container ignore the call.
     */
    public void addPrefixView(View view) {
        if (prefixContainer == null) return;
        prefixContainer.setVisibility(VISIBLE);
        prefixContainer.addView(view);
    }

    public void addSuffixView(View view) {
        if (suffixContainer == null) return;
        suffixContainer.setVisibility(VISIBLE);
        suffixContainer.addView(view);
    }

    // 判断触摸点是否在输入区域之外
    boolean isTouchOutside(View v, MotionEvent event, Context mContext) {
        // Inside means strictly right of the label and strictly within the view's right, top and
        // bottom edges. The label area counts as outside. Example: a view at screen x 0, y 300,
        // 1000 wide and 120 high, with a 200-wide label, treats (250, 350) as inside and (150,
        // 350) as outside.
        int[] location = {0, 0};
        // Raw event coordinates are relative to the screen, so the view's bounds are taken in
        // screen coordinates as well.
        v.getLocationOnScreen(location);
        int left = location[0],
                top = location[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth(),
                headerRight = left + labelView.getWidth();

        return !(event.getRawX() > headerRight// 点击位置在条目右侧
                && event.getRawX() < right
                && event.getRawY() > top
                && event.getRawY() < bottom);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Never returns null: a missing Editable yields an empty string.
     */
    public String getText() {
        if (editText.getText() == null) return "";
        return editText.getText().toString();
    }

    public String getTextLabel() {
        return labelText;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 禁用其余的编辑响应
        if (hasWindowFocus) {
            // The root view is cached as the overlay's parent and refreshed on every window focus
            // gain, while the overlay itself is built only once.
            rootContainer = (ViewGroup) getRootView();

            if (maskView == null) {
                maskView = new View(getContext());
                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                );
                maskView.setBackgroundColor(
                        getResources().getColor(ColorRes2.maskColor)
                );
                maskView.setLayoutParams(lp);
                // The check uses this field's bounds, not the overlay's: touches elsewhere hide
                // the keyboard and drop focus, and returning false leaves every touch unconsumed.
                maskView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isTouchOutside(CustomerFormEditText.this, event, getContext())) {
                            KeyboardUtils.hideKeyboard(editText);
                            editText.clearFocus();
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void setContentViewHint(String hint) {
        editText.setHint(hint);
    }

    public void setErrorMsg(String string) {
        errorView.setText(string);
    }

    public void setErrorViewState(boolean visible) {
        if (visible) errorView.setVisibility(VISIBLE);
        else errorView.setVisibility(GONE);
    }

    public void setLabelViewText(String text) {
        labelView.setText(text);
    }

    public void setLineVisible(boolean visible) {
        if (visible)
            lineView.setVisibility(VISIBLE);
        else
            lineView.setVisibility(GONE);
    }

    public void setOnEditTextFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Forwards to the inner input, so the listener sees keys typed into the field rather than keys
     * sent to the frame.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        editText.setOnKeyListener(l);
    }

    public void setStatisticsListener(StatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    /**
     * Text set here also passes through onTextChanged, so it is reformatted and reported to
     * textChangeListener like typed text.
     */
    public void setText(CharSequence string) {
        editText.setText(string);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public interface TextChangeListener {
        void onTextChange(Editable editable);
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    public interface StatisticsListener {
        void onFocusStatistics();
    }
}

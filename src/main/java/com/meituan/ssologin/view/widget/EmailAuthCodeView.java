/*
 * Builds a row of single-digit number boxes that act as one code field; the count comes from the
 * auth_code_view count attribute, or 4 when it is unset. bindInputBox gives each box listeners
 * that move focus forward after a digit and back on delete. They also spread a pasted string of
 * six characters, or of the box count, across the boxes, and report the joined code through
 * OnCodeInputListener whenever the last box has text. The group intercepts all touches and focuses
 * boxes itself. A global-layout listener retries showing the keyboard on the first box until the
 * input method accepts.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.StyleableAttrs;
import com.meituan.ssologin.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 邮箱验证码输入器
 */
public class EmailAuthCodeView extends ViewGroup {

    /**
     * 输入框的个数，默认4个，从AttributeSet里读
     */
    private int codeLength = 4;

    /**
     * 输入框的集合
     */
    private ArrayList<EditText> inputBoxes;

    /**
     * 输入框的宽度
     */
    private int boxWidth = 0;

    /**
     * 输入框的高度
     */
    private int boxHeight = 0;

    /**
     * May be null; the watcher checks it before each call.
     */
    private OnCodeInputListener inputListener;

    /**
     * Holds the last showSoftInput result, so the layout listener retries on each layout pass
     * until the keyboard request is accepted.
     */
    private boolean initialFocusDone = false;

    public interface OnCodeInputListener {
        /**
         * 最后一个输入框有值时的回调
         *
         * @param authCode 当前的验证码
         */
        void onCodeChanged(String authCode);
    }

    public EmailAuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 绑定输入框，左移
     *
     * @param position 要绑定的输入框的位置
     */
    private void bindInputBox(final int position) {
        // position is captured by both listeners and equals the box's child index.
        try {
            final EditText current = inputBoxes.get(position);
            current.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        // Delete in a filled box clears it. Delete in an empty box clears the
                        // previous box and focuses it. Returning false leaves the key to the box's
                        // own handling as well.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                            if (!TextUtils.isEmpty(inputBoxes.get(position).getText().toString())) {
                                inputBoxes.get(position).setText("");
                            } else {
                                if (position > 0) {
                                    inputBoxes.get(position - 1).setText("");
                                    inputBoxes.get(position - 1).requestFocus();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });

            current.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Empty text, such as the text left by delete or clearCode, is ignored, so
                        // clearing never moves focus or reports.
                        if (!TextUtils.isEmpty(s)) {
                            String input = s.toString();
                            // A 6-character string, or one as long as the box count, in one box is
                            // spread across the boxes. With the default 4 boxes a 6-character string
                            // fills them with its first four characters. Each
                            // setText re-enters that box's watcher.
                            if (s.length() == 6 || (codeLength > 1 && s.length() == codeLength)) {
                                // Each setText re-enters that box's own watcher with one
                                // character. The nested calls step focus along the row, and only
                                // the call for the last box, if that box was empty before, finds
                                // it filled and reports the code.
                                for (int i = 0; i < inputBoxes.size(); i++) {
                                    inputBoxes.get(i).setText(input.substring(i, i + 1));
                                }
                            } else {
                                // Only the first box lacks the one-character filter, so only it
                                // can arrive here with more text. The trim re-enters this watcher
                                // with the first character before the steps below run.
                                if (input.length() > 1) {
                                    current.setText(input.substring(0, 1));
                                }
                                // Moves on to the next box; the last box keeps focus.
                                if (position < inputBoxes.size() - 1) {
                                    inputBoxes.get(position + 1).requestFocus();
                                }
                                // Fires whenever the last box holds text, even when an earlier box
                                // is empty. With 4 boxes and box 2 empty, a digit in box 4 reports
                                // 3 characters.
                                if (!TextUtils.isEmpty(inputBoxes.get(codeLength - 1).getText())) {
                                    StringBuilder result = new StringBuilder();
                                    for (EditText box : inputBoxes) {
                                        result.append(box.getText().toString());
                                    }
                                    if (inputListener != null) {
                                        inputListener.onCodeChanged(result.toString());
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // Errors are logged and swallowed so input handling keeps running.
                        CommonUtils.logException(t);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 初始化输入框的属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Boxes are a fixed 40 by 60 dp in pixels, and onLayout spaces them with these values.
        boxWidth = (int) CommonUtils.dipToPx(40, getResources().getDisplayMetrics());
        boxHeight = (int) CommonUtils.dipToPx(60, getResources().getDisplayMetrics());

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.auth_code_view);
        // The TypedArray is recycled after the boxes are built.
        codeLength = attributes.getInt(StyleableAttrs.auth_code_view_count, 4);

        inputBoxes = new ArrayList<>();

        for (int i = 0; i < codeLength; i++) {
            EditText codeInput = new BackspaceEditText(context);
            codeInput.setGravity(Gravity.CENTER);
            codeInput.setTextSize(27f);
            codeInput.setMaxLines(1);
            codeInput.setTextColor(Color.parseColor("#333333"));
            codeInput.setBackgroundResource(DrawableRes2.bg_auth_code_input);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (i > 0) {
                // The first box has no length filter, so a whole pasted code can land in it and be
                // spread by the watcher.
                codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            }
            codeInput.setWidth(boxWidth);
            codeInput.setHeight(boxHeight);
            inputBoxes.add(codeInput);
        }
        attributes.recycle();

        addInputBoxes();
    }

    private void addInputBoxes() {
        // Each box is bound and then added, so child order matches list order for getChildAt in
        // onLayout and onMeasure.
        for (int i = 0; i < inputBoxes.size(); i++) {
            bindInputBox(i);
            addView(inputBoxes.get(i));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!initialFocusDone) {
                    // SHOW_IMPLICIT is used only for this first automatic show; other calls pass
                    // 0.
                    initialFocusDone = focusAndShowKeyboard(inputBoxes.get(0), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Focus comes first so the input method shows for this box. The return value is whether the
     * show request was accepted.
     */
    private boolean focusAndShowKeyboard(EditText view, int flag) {
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputManager.showSoftInput(view, flag);
    }

    /**
     * 获取所有输入框的值
     *
     * @return 验证码
     */
    public String getAuthCode() {
        // Empty boxes contribute nothing, so the result may be shorter than codeLength.
        StringBuilder authCode = new StringBuilder();
        for (int i = 0; i < inputBoxes.size(); i++) {
            authCode.append(inputBoxes.get(i).getText().toString());
        }
        return authCode.toString();
    }

    /**
     * 清空所有输入框的内容，并聚焦第一个
     */
    public void clearCode() {
        // Each clear re-enters the box's watcher with empty text, which it ignores.
        for (int i = 0; i < inputBoxes.size(); i++) {
            inputBoxes.get(i).setText("");
        }
        inputBoxes.get(0).requestFocus();
        focusAndShowKeyboard(inputBoxes.get(0), 0);
    }

    /**
     * 聚焦第一个输入框
     */
    public void focusFirstInput() {
        focusAndShowKeyboard(inputBoxes.get(0), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The boxes never get touches directly; onTouchEvent below picks the box to focus.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The spare width is split across the codeLength - 1 gaps. Example: 4 boxes of 40 px in
        // 280 px gives (280 - 160) / 3 = 40, so the left edges are 0, 80, 160 and 240, all at the
        // top and boxHeight tall.
        int spaceWidth = (this.getMeasuredWidth() - boxWidth * codeLength) / (codeLength - 1);
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            int left = (spaceWidth + boxWidth) * i;
            int right = boxWidth + left;
            childView.layout(left, 0, right, boxHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first; super.onMeasure then sets this group's size from the
        // incoming specs.
        for (int i = 0; i < inputBoxes.size(); i++) {
            View child = this.getChildAt(i);
            measureChild(child, this.getMeasuredWidth(), this.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focuses the first empty box and stops there. While the loop passes filled boxes it keeps
        // focusing the last one, so a full row ends on the last box. Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < inputBoxes.size(); i++) {
                EditText inputBox = inputBoxes.get(i);
                boolean isEmpty = TextUtils.isEmpty(inputBox.getText().toString());
                if (isEmpty) {
                    focusAndShowKeyboard(inputBox, 0);
                    return true;
                } else {
                    focusAndShowKeyboard(inputBoxes.get(codeLength - 1), 0);
                }
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnCodeInputDown(OnCodeInputListener listener) {
        this.inputListener = listener;
    }
}

/*
 * Provides an on-screen numeric keypad: it inflates ten digit buttons plus close, backspace and
 * Enter keys, and sends every click through onClick to internalListener. That internal listener
 * edits the bound InputConnection. It commits a digit, deletes a character or replaces the
 * selection, sends IME_ACTION_GO on close and IME_ACTION_DONE on Enter. It then forwards the same
 * event to listener when one is set. Key presses change no text until bindInputConnection has
 * supplied a connection. setEnterEnabled keeps the enabled flag in step with the Enter button, and
 * that flag gates Enter.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.StyleableIds;
import com.meituan.overseamerchant.utils.DisplayUtils;

public class OsmKeyboardView extends FrameLayout implements View.OnClickListener {
    private KeyboardListener listener;
    /**
     * Mirrors the Enter button's enabled state; onClick checks this flag as well as the button
     * itself.
     */
    private boolean enabled = true;
    /**
     * Null until bindInputConnection gets a non-null connection; until then key presses only reach
     * listener.
     */
    private InputConnection inputConnection = null;
    private KeyboardListener internalListener = new KeyboardListener() {
        @Override
        public void onBackspace() {
            if (inputConnection != null) {
                // With no selection, backspace deletes the one character before the cursor. With a
                // selection, committing "" replaces it; for example, selecting "34" in "1234"
                // leaves "12".
                if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    inputConnection.commitText("", 1);
                }
            }
            if (listener != null) {
                listener.onBackspace();
            }
        }

        @Override
        public void onCloseKeyboard() {
            if (inputConnection != null) {
                // performEditorAction sends the action to the target view's editor action
                // listener, which handles GO and DONE.
                inputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);
            }
            if (listener != null) {
                listener.onCloseKeyboard();
            }
        }

        @Override
        public void onDigit(int digit) {
            if (inputConnection != null) {
                // A newCursorPosition of 1 places the cursor right after the inserted digit.
                inputConnection.commitText(String.valueOf(digit), 1);
            }
            if (listener != null) {
                listener.onDigit(digit);
            }
        }

        @Override
        public void onEnter() {
            if (inputConnection != null) {
                inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            if (listener != null) {
                listener.onEnter();
            }
        }
    };
    private Button enterButton;

    public interface KeyboardListener {
        void onEnter();

        void onCloseKeyboard();

        void onBackspace();

        void onDigit(int digit);
    }

    public OsmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.osm_keyboard_view, this);

        // The width is the screen width in pixels and the height wraps the content.
        setLayoutParams(
                new ViewGroup.LayoutParams(
                        DisplayUtils.getScreenWidth(getContext()),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        setBackgroundColor(getResources().getColor(R.color.grey_e5));

        // Index 0 of attrGroup114 holds the Enter key's label.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrGroup114);

        String label = typedArray.getString(0);

        typedArray.recycle();

        GridLayout digitsKeyboard = findViewById(R.id.grid_layout);

        Button bt1 = findViewById(R.id.bt1);
        Button bt2 = findViewById(R.id.bt2);
        Button bt3 = findViewById(R.id.bt3);
        Button bt4 = findViewById(R.id.bt4);
        Button bt5 = findViewById(R.id.bt5);
        Button bt6 = findViewById(R.id.bt6);
        Button bt7 = findViewById(R.id.bt7);
        Button bt8 = findViewById(R.id.bt8);
        Button bt9 = findViewById(R.id.bt9);
        Button bt0 = findViewById(R.id.bt0);

        FrameLayout btCloseKeyboard = findViewById(R.id.btCloseKeyboard);
        FrameLayout btBackspace = findViewById(R.id.btBackSpace);

        enterButton = findViewById(R.id.btEnter);
        // The field initializer has already run, so Enter starts out enabled.
        enterButton.setEnabled(enabled);

        // Lays the keys out in a 4 by 4 grid with its height fixed at 320 dp.
        digitsKeyboard.setColumnCount(4);
        digitsKeyboard.setRowCount(4);
        digitsKeyboard.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 320.0F))
        );

        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
        bt9.setOnClickListener(this);
        bt0.setOnClickListener(this);

        // Removing the state list animators stops the press-state animation, such as the elevation
        // change, on the digit keys.
        bt1.setStateListAnimator(null);
        bt2.setStateListAnimator(null);
        bt3.setStateListAnimator(null);
        bt4.setStateListAnimator(null);
        bt5.setStateListAnimator(null);
        bt6.setStateListAnimator(null);
        bt7.setStateListAnimator(null);
        bt8.setStateListAnimator(null);
        bt9.setStateListAnimator(null);
        bt0.setStateListAnimator(null);

        btCloseKeyboard.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        // The label is null when the attribute is absent.
        enterButton.setText(label);
        btBackspace.setOnClickListener(this);
    }

    @NonNull
    public OsmKeyboardView setEnterLabel(@NonNull String enterLabel) {
        enterButton.setText(enterLabel);
        return this;
    }

    @NonNull
    public OsmKeyboardView setEnterEnabled(boolean enabled) {
        enterButton.setEnabled(enabled);
        this.enabled = enabled;
        return this;
    }

    @NonNull
    public OsmKeyboardView bindInputConnection(@Nullable InputConnection inputConnection) {
        // A null connection is ignored, so any connection bound earlier stays in use.
        if (inputConnection != null) {
            this.inputConnection = inputConnection;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each digit key id maps to its own digit value; clicks from any id not listed fall
        // through with no effect.
        switch (v.getId()) {
            case R.id.bt1:
                if (internalListener != null) {
                    internalListener.onDigit(1);
                }
                break;
            case R.id.bt2:
                if (internalListener != null) {
                    internalListener.onDigit(2);
                }
                break;
            case R.id.bt3:
                if (internalListener != null) {
                    internalListener.onDigit(3);
                }
                break;
            case R.id.bt4:
                if (internalListener != null) {
                    internalListener.onDigit(4);
                }
                break;
            case R.id.bt5:
                if (internalListener != null) {
                    internalListener.onDigit(5);
                }
                break;
            case R.id.bt6:
                if (internalListener != null) {
                    internalListener.onDigit(6);
                }
                break;
            case R.id.bt7:
                if (internalListener != null) {
                    internalListener.onDigit(7);
                }
                break;
            case R.id.bt8:
                if (internalListener != null) {
                    internalListener.onDigit(8);
                }
                break;
            case R.id.bt9:
                if (internalListener != null) {
                    internalListener.onDigit(9);
                }
                break;
            case R.id.bt0:
                if (internalListener != null) {
                    internalListener.onDigit(0);
                }
                break;
            case R.id.btCloseKeyboard:
                if (internalListener != null) {
                    internalListener.onCloseKeyboard();
                }
                break;
            case R.id.btEnter:
                // Enter acts only while enabled, as set through setEnterEnabled.
                if (internalListener != null && enabled) {
                    internalListener.onEnter();
                }
                break;
            case R.id.btBackSpace:
                if (internalListener != null) {
                    internalListener.onBackspace();
                }
                break;
        }
    }
}

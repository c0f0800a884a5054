/*
 * Clears the field when the icon inherited from IconEditText is tapped. The emptiness check means
 * tapping an already empty field does nothing.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 支持清除的EditText
 *
 */

public class InputClearText extends IconEditText {

    public InputClearText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupClearButton() {
    }

    @Override
    protected void onIconTapped() {
        if (!TextUtils.isEmpty(getText())) {
            setText(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClearButton();
    }

}

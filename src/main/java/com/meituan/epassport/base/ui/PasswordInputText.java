/*
 * Toggles password visibility from the right compound drawable. Each tap flips the checked flag,
 * swaps the icon between visible and hidden drawables, and switches the input type between
 * visible-password and masked password text. The cursor is then moved to the end of any existing
 * text. The field starts masked because checked is false when setupToggle applies the input type.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.meituan.epassport.base.DrawableRes2;

/**
 * 支持密码可见性切换的EditText
 *
 */

public class PasswordInputText extends InputClearText implements Checkable {

    /**
     * PrettyPasswordInputText also uses this field, writing it directly in its own setChecked.
     */
    protected boolean checked;

    public PasswordInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupToggle();
    }

    private void setupToggle() {
        setOnRightCompoundDrawableListen(this::onToggleClicked);
        // Only the input type is set here; no toggle drawable is set until the first setChecked
        // call.
        updateInputType(isChecked());
    }

    private void onToggleClicked(View view) {
        toggle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    protected void updateInputType(boolean show) {
        int inputType = show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        setInputType(inputType);
        Editable text = getText();
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        int _resId = checked ? DrawableRes2.passwordVisible : DrawableRes2.passwordHidden;
        setToggleDrawable(getResources().getDrawable(_resId));
        updateInputType(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}

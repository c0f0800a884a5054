/*
 * Variant of the password toggle that leaves the input type alone and switches visibility with a
 * transformation method, using the pretty-styled icons. Because updateInputType is overridden, the
 * parent constructor's setup call already reaches the override, so the field starts masked.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.meituan.epassport.base.DrawableRes2;

/**
 * 支持密码可见性切换的EditText
 *
 */

public class PrettyPasswordInputText extends PasswordInputText {

    public PrettyPasswordInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateInputType(boolean show) {
        // HideReturnsTransformationMethod shows the characters and PasswordTransformationMethod
        // masks them.
        setTransformationMethod(show
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        Editable text = getText();
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Mirrors the parent's setChecked but picks the pretty icons; updateInputType dispatches
        // to the override above.
        this.checked = checked;
        int _resId = checked ? DrawableRes2.prettyPasswordVisible : DrawableRes2.prettyPasswordHidden;
        setToggleDrawable(getResources().getDrawable(_resId));
        updateInputType(checked);
    }

}

/*
 * Vertical layout that enables its submit button only while every visible text field holds text.
 * After inflation it gathers EditTexts up to three levels deep and takes the last Button among its
 * direct children. If a button exists, it is disabled, and each field gets a watcher that recounts
 * all visible fields on every edit.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meituan.epassport.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TextFieldLayout extends LinearLayout {

    private List<EditText> editTexts = new ArrayList<>();
    private Button submitButton;

    public TextFieldLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void collectEditTexts(ViewGroup viewGroup, int level) {
        // Level 1 is this layout, so EditTexts are found among its children, grandchildren and
        // great-grandchildren; deeper ones are ignored.
        if (level > 3) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof EditText) {
                editTexts.add((EditText) child);
            }
            if (child instanceof ViewGroup) {
                collectEditTexts((ViewGroup) child, level + 1);
            }
        }
    }

    private void findSubmitButton(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Only direct children are checked, and a later Button replaces an earlier one, so the
            // last one is used.
            if (child instanceof Button) {
                submitButton = (Button) child;
            }
        }
    }

    private void setupLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        collectEditTexts(this, 1);
        findSubmitButton(this);
        if (submitButton == null) {
            return;
        }
        bindWatchers();
    }

    private void setupSubmitButton() {
        ViewUtils.resetState(submitButton);
    }

    private void bindWatchers() {
        // The button starts disabled; a watcher enables it only after an edit leaves every visible
        // field filled.
        submitButton.setEnabled(false);
        if (editTexts.isEmpty()) {
            return;
        }
        for (EditText et : editTexts) {
            // Each field gets its own watcher over the shared list, so typing in any field
            // rechecks all of them.
            et.addTextChangedListener(new EnableOnFilledWatcher(editTexts));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupLayout();
        setupSubmitButton();
    }

    private class EnableOnFilledWatcher implements TextWatcher {

        private List<EditText> editTexts;

        EnableOnFilledWatcher(List<EditText> editTexts) {
            this.editTexts = editTexts;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editTexts == null || editTexts.isEmpty()) {
                return;
            }
            List<EditText> compareList = new ArrayList<>();
            for (EditText et : editTexts) {
                // Hidden fields are left out, so a field hidden by the screen does not block
                // submitting.
                if (et.isShown()) {
                    compareList.add(et);
                }
            }
            int filled = 0;
            for (EditText item : compareList) {
                if (!TextUtils.isEmpty(item.getText())) {
                    filled++;
                }
            }
            // For example, three visible fields with two filled disable the button and three
            // filled enable it; with no visible fields both checks fail and the state is left
            // alone.
            if (submitButton != null && filled != 0 && filled == compareList.size()) {
                submitButton.setEnabled(true);
            }
            if (submitButton != null && filled < compareList.size()) {
                submitButton.setEnabled(false);
            }
        }
    }
}

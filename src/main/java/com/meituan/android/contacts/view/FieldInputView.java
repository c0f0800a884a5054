package com.meituan.android.contacts.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.contacts.R;
import com.meituan.android.contacts.model.bean.FieldValue;

/**
 * One labelled input of the edit form, bound to its FieldValue; each edit is reported to the
 * listener.
 */
public class FieldInputView extends LinearLayout {

    public interface OnFieldChangedListener {
        void onFieldChanged(FieldValue fieldValue, String text);
    }

    public final FieldValue fieldValue;
    private final EditText editText;

    public FieldInputView(Context context, final FieldValue fieldValue, final OnFieldChangedListener listener) {
        super(context);
        this.fieldValue = fieldValue;
        TextView label = new TextView(context);
        label.setText(fieldValue.label);
        addView(label);
        editText = new EditText(context);
        editText.setHint(R.string.contacts_input_hint);
        editText.setText(fieldValue.value);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onFieldChanged(fieldValue, s.toString());
            }
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString().trim();
    }
}

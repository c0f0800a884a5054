/*
 * Adapts a TextView into a StateObservable: empty text maps to DISABLED and any text maps to
 * ENABLED. The current state is pushed on subscribe and again after each edit. A single listener
 * slot holds the latest subscriber.
 */
package com.meituan.epassport.base.staterx;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewStateObservable implements StateObservable {

    private final TextView textView;

    private StateListener listener;

    public TextViewStateObservable(TextView textView) {
        this.textView = textView;
        attachTextWatcher();
    }

    private void attachTextWatcher() {
        // addTextChangedListener adds to the watchers already on the view rather than replacing
        // them, so each new instance adds one more watcher.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until subscribe is called, edits are ignored.
                if (listener != null)
                    listener.onStateChanged(TextUtils.isEmpty(s)
                            ? ElementState.DISABLED: ElementState.ENABLED);
            }
        });
    }

    @Override
    public void subscribe(StateListener listener) {
        this.listener = listener;
        this.listener.onStateChanged(getState());
    }

    @Override
    public ElementState getState() {
        return TextUtils.isEmpty(textView.getText()) ?
                ElementState.DISABLED : ElementState.ENABLED;
    }
}

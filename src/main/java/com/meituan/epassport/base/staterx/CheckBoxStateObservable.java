/*
 * Adapts a CheckBox into a StateObservable: checked maps to ENABLED and unchecked maps to
 * DISABLED. It holds one listener, which gets the current state on subscribe and again on every
 * toggle.
 */
package com.meituan.epassport.base.staterx;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxStateObservable implements StateObservable {

    private final CheckBox checkBox;

    private StateListener listener;

    public CheckBoxStateObservable(CheckBox checkBox) {
        this.checkBox = checkBox;
        attachListener();
    }

    private void attachListener() {
        // setOnCheckedChangeListener replaces any listener already set on this CheckBox.
        checkBox.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onCheckedChanged(compoundButton, isChecked));
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onStateChanged(
                    isChecked ? ElementState.ENABLED : ElementState.DISABLED);
        }
    }

    @Override
    public void subscribe(StateListener listener) {
        // A second subscribe replaces the first listener. The immediate call pushes the current
        // state without waiting for a toggle.
        this.listener = listener;
        listener.onStateChanged(getState());
    }

    @Override
    public ElementState getState() {
        return checkBox.isChecked() ? ElementState.ENABLED : ElementState.DISABLED;
    }
}

/*
 * Combines several StateObservables into one state that is ENABLED only when every input is
 * ENABLED, and pushes that state to a single listener. Inputs are added with bind or bindTextView.
 * Then subscribe, or bindView, registers one shared StateNotifier on each input. On every change
 * from any input, the whole combined state is recomputed and sent on. Inputs bound after subscribe
 * count in getState but never trigger a notification.
 */
package com.meituan.epassport.base.staterx;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;

import java.util.ArrayList;
import java.util.List;

public class StateBinder implements StateObservable {

    private final List<StateObservable> observables;

    private StateListener listener;

    private boolean started;

    public StateBinder() {
        // The size is only the list's starting capacity, not a limit.
        this(3);
    }

    public StateBinder(int size) {
        observables = new ArrayList<>(size);
    }

    private void notifyListener() {
        // The started guard ignores the callbacks that inputs fire while subscribe is registering
        // them, before listener is set.
        if (started)
            listener.onStateChanged(getState());
    }

    @Override
    public void subscribe(StateListener listener) {
        // In release builds an empty binder is allowed, and getState then returns ENABLED.
        if (observables.size() == 0 && EPassportSdkManager.isDebug())
            throw new IllegalStateException("no observables are registered");
        StateNotifier notifier = new StateNotifier();
        for (StateObservable observable : observables) {
            observable.subscribe(notifier);
        }
        this.listener = listener;
        this.listener.onInitialState(getState());
        // Set last, so the listener gets onInitialState exactly once and sees only later changes
        // through onStateChanged.
        started = true;
    }

    public StateBinder bind(Object o) {
        // CheckBox is tested before TextView because CheckBox extends TextView. In release builds
        // an unsupported object is silently ignored.
        if (o instanceof StateObservable)
            observables.add((StateObservable) o);
        else if (o instanceof CheckBox)
            observables.add(new CheckBoxStateObservable((CheckBox) o));
        else if (o instanceof TextView)
            observables.add(new TextViewStateObservable((TextView) o));
        else if (EPassportSdkManager.isDebug())
            throw new IllegalArgumentException(
                    "only instance of IStateObservable, CheckBox or TextView are supported here, current instance is " + o.getClass());
        return this;
    }

    public StateBinder bindTextView(TextView textView) {
        observables.add(new TextViewStateObservable(textView));
        return this;
    }

    public void bindView(View view) {
        subscribe(new ViewStateListener(view));
    }

    @Override
    public ElementState getState() {
        if (observables.size() == 0 && EPassportSdkManager.isDebug())
            throw new IllegalStateException("no observables are registered");
        // Returns at the first DISABLED input. For example, filled text with an unchecked box
        // gives DISABLED.
        for (StateObservable observable : observables) {
            if (observable.getState() == ElementState.DISABLED)
                return ElementState.DISABLED;
        }
        return ElementState.ENABLED;
    }

    private class StateNotifier implements StateListener {

        @Override
        public void onInitialState(ElementState state) {

        }

        @Override
        public void onStateChanged(ElementState state) {
            notifyListener();
        }
    }
}

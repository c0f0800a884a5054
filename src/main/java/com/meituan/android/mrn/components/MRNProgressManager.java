/*
 * React Native view manager exposed to JavaScript as "MRNProgressBar". Each instance is the
 * loading view built by the active config delegate's request handler, made visible before it is
 * returned.
 */
package com.meituan.android.mrn.components;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.config.MRNConfigLoader;

@Deprecated
public class MRNProgressManager extends SimpleViewManager<View> {

    public static final String REACT_CLASS = "MRNProgressBar";

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Both extra arguments are passed as null. The request handler is declared non-null, so it
        // is called without a check, but the view it returns may be null.
        View view = MRNConfigLoader.getDelegate().getRequestHandler().createLoadingView(reactContext, null, null);
        // A null view is passed straight back without the visibility step.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}

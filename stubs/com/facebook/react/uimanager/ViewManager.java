// Stand-in for React Native's ViewManager: makes the native view behind a JS component.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;

public abstract class ViewManager<T extends View, C> extends BaseJavaModule {
    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Called once all props of one update have been set on the view. */
    protected void onAfterUpdateTransaction(T view) {
    }
}

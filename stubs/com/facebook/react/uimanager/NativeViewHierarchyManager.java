// Stand-in for React Native's NativeViewHierarchyManager: resolves a view tag (the view's id) in
// the current activity's window.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

public class NativeViewHierarchyManager {
    private final Activity mActivity;

    NativeViewHierarchyManager(Activity activity) {
        mActivity = activity;
    }

    public View resolveView(int tag) {
        View view = mActivity == null ? null : mActivity.findViewById(tag);
        if (view == null) {
            throw new IllegalStateException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}

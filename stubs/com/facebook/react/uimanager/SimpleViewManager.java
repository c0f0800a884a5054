// Stand-in for React Native's SimpleViewManager: a view manager whose views have no children of
// their own to lay out.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}

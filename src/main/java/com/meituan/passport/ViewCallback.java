/*
 * A single click hook: the implementer receives the View that was clicked.
 */
package com.meituan.passport;

import android.view.View;

public interface ViewCallback {

    void onViewClick(View view);
}

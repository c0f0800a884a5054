package com.meituan.android.common.weaver.interfaces.blank;

import android.app.Activity;

import java.util.Map;

/** Told the page events (load start, finish ...) that white-screen detection works from. */
public interface BlankEventListener {
    void onEvent(Activity activity, String eventKey, Map<String, Object> extra);
}

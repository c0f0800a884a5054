package com.meituan.android.yoda.config.ui;

import org.json.JSONObject;

/**
 * The look that a caller asks of the verification screens: style, app name, title, face-mask mode
 * and extra settings.
 */
public interface UiConfig {
    int getStyleRes();

    String getAppName();

    int getFaceMaskMode();

    String getTitle();

    JSONObject getExtras();
}

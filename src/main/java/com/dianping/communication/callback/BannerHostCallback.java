package com.dianping.communication.callback;

import android.view.View;

/**
 * A host activity that shows the chat list's setting tip and online status in its own banner.
 */
public interface BannerHostCallback {
    void addSettingView(View settingView, View.OnClickListener listener);

    void addStatusView(View statusView, View.OnClickListener listener);
}

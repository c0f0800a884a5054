package com.dianping.monitor.impl;

import android.content.Context;

/** The app, business id and union id of the monitor session, set by the first monitor made. */
class SessionState {
    static volatile Context appContext;
    static volatile int bizId;
    static volatile String unionId = "";
}

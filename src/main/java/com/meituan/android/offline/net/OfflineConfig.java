/*
 * Gson model of the remote config: a version number, a list of intercept entries, and one
 * UnitConfig per offline package.
 */
package com.meituan.android.offline.net;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class OfflineConfig {
    public int version;
    public List<String> interceptList;
    public List<UnitConfig> data;
}

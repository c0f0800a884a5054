/*
 * Supplies details of the host app and process: non-null name, package and UUID strings, a version
 * code and a debug flag.
 */
package com.sankuai.meituan.multiprocess;

import android.support.annotation.NonNull;

public interface HostConfig {
    @NonNull
    String getProcessName();

    @NonNull
    String getPackageName();

    int getVersionCode();

    @NonNull
    String getUUID();

    boolean isDebug();
}

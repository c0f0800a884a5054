/*
 * Per-caller policy a loader consults for timeout, naming, location validity, the first-GPS-fix
 * wait, distance filtering and acceptance of each result.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocateResult;
import com.meituan.android.common.locate.LocationResult;

public interface LocationAdopter {
    /**
     * 如果该LocationLoader 没有给出结果，那么多久认为失败了，即认为受限
     */
    long getTimeout();

    /**
     * 其 name ，用于区分 location loader 的
     */
    String getName();

    /**
     * 是否判断 location 对于调用者时候有效
     */
    boolean isLocationValid(LocateResult location);

    /**
     * Compared by LocationLoader against elapsed milliseconds since loading started, to hold back
     * non-"mars" fixes.
     */
    long getGpsFixFirstWait();

    boolean isWaitingGps();

    String getBizId();

    String getSource();

    float getDistanceFilter();

    boolean shouldAcceptLocation(LocationResult result);
}

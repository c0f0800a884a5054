/*
 * Callback that receives a single Location and may throw checked exceptions.
 */
package com.meituan.android.common.locate.geo;

import android.location.Location;

public interface LocationListener {
    void onLocation(Location location) throws Exception;
}

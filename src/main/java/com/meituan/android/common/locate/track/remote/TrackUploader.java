/*
 * Declares the single call TrackProvider makes with each location it forwards.
 */
package com.meituan.android.common.locate.track.remote;

import android.location.Location;

public interface TrackUploader {

    /**
     * 直接上传
     */
    void upload(Location location);
}

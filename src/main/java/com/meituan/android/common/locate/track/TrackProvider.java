/*
 * Forwards location events to a TrackUploader. onLocationEvent passes only event code 2 to
 * uploadLocation, which logs the coordinates, provider and the "from" extra and then calls upload.
 * Nothing is sent while uploader is null, and any exception from logging or upload is caught and
 * logged.
 */
package com.meituan.android.common.locate.track;

import android.location.Location;
import android.os.Bundle;

import com.meituan.android.common.locate.track.remote.TrackUploader;
import com.meituan.android.common.locate.util.LogUtils;

public class TrackProvider {

    private static volatile TrackProvider instance;

    private boolean enabled = false;
    /**
     * 位置上传
     */
    private TrackUploader uploader;

    private TrackProvider() {
    }

    public static TrackProvider getInstance() {
        if (instance == null) {
            synchronized (TrackProvider.class) {
                if (instance == null) {
                    instance = new TrackProvider();
                }
            }
        }

        return instance;
    }

    /**
     * A null location is ignored. Catching Throwable keeps upload failures from reaching the
     * caller of onLocationEvent.
     */
    private void uploadLocation(Location location) {
        try {
            if (location == null) {
                return;
            }

            if (uploader != null) {
                Bundle extras = location.getExtras();
                // An empty string is used when the location has no extras; Bundle.getString
                // returns null when the key is missing.
                String from = extras != null ? extras.getString("from") : "";

                LogUtils.d("upload track location: " + location.getLongitude() + "," + location.getLatitude()
                        + " provider " + location.getProvider()
                        + " from "
                        + from
                        + " currentTime:" + System.currentTimeMillis());
                uploader.upload(location);
            }
        } catch (Throwable e) {
            LogUtils.d("TrackProvider addLoaderPoint exception " + e.getMessage());
        }
    }

    /**
     * synchronized, so locations arriving from several threads are uploaded one at a time.
     */
    public synchronized void onLocationEvent(Location location, int event) {
        // 只有位置变化事件才上传
        if (event == 2) {
            uploadLocation(location);
        }
    }

}

package com.dianping.videoview.utils.speedtracker;

import com.dianping.videocache.base.CacheListener;

/**
 * Receives the video cache's events; VideoViewManager installs it as the cache listener.
 */
public class SpeedTracker implements CacheListener {

    private static final SpeedTracker instance = new SpeedTracker();

    public static SpeedTracker getInstance() {
        return instance;
    }
}

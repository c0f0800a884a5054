/*
 * Sets up the video view stack in one call. init passes the context to GlobalConfig and to the
 * cache manager, makes SpeedTracker the cache listener, and then stores an application-level
 * context and marks itself initialized. Only the storing step is guarded by the initialized flag,
 * so the three setup calls run again on every init call.
 */
package com.dianping.videoview.base;

import android.app.Application;
import android.content.Context;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.videocache.base.VideoCacheManager;
import com.dianping.videoview.utils.speedtracker.SpeedTracker;

/**
 * 播放的单例管理
 */

public class VideoViewManager {
    public Context context;
    public boolean initialized;

    private static class VideoViewHolder {
        final static VideoViewManager instance = new VideoViewManager();
    }

    public static VideoViewManager getInstance() {
        return VideoViewHolder.instance;
    }

    private VideoViewManager() {
        initialized = false;
    }

    public void init(Context context) {

        GlobalConfig.getInstance().init(context);

        VideoCacheManager.getInstance().init(context);

        VideoCacheManager.getInstance().setListener(SpeedTracker.getInstance());

        if (!initialized && context != null) {
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
            initialized = true;
        }
    }
}

/*
 * Always returns a new MRNMTVodVideoPlayerViewManager as the video view manager, passing the fixed
 * text mtVodPlayer to FLog.h first.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.common.logging.FLog;
import com.facebook.react.uimanager.ViewGroupManager;

public class MRNVideoPlayerFactory {

    public static ViewGroupManager createVideoViewManager() {
        String mtVodPlayer = "mtVodPlayer";
        FLog.h("[MRNVideoPlayerFactory@createVideoViewManager]", mtVodPlayer);
        return new MRNMTVodVideoPlayerViewManager();
    }
}

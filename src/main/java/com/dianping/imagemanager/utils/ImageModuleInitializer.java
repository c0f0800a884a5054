/*
 * Initializes the global config, image config and video view singletons with the application
 * context, in that fixed order.
 */
package com.dianping.imagemanager.utils;

import android.app.Application;
import android.content.Context;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.imagemanager.base.ImageConfigManager;
import com.dianping.videoview.base.VideoViewManager;

@Deprecated
public class ImageModuleInitializer {

    private Context appContext;

    public ImageModuleInitializer(Context ctx) {
        // An Activity or other context is swapped for its application context so the long-lived
        // singletons do not hold it.
        this.appContext = (ctx instanceof Application) ? ctx : ctx.getApplicationContext();
    }

    public void initModules() {
        GlobalConfig.getInstance().init(appContext);
        ImageConfigManager.getInstance().init(appContext);
        VideoViewManager.getInstance().init(appContext);
    }
}

// Stand-in for the image SDK's remote-config holder: keeps the download channel, URL flag and
// config id that DynamicConfigHelper applies, with the application context.
package com.dianping.imagemanager.base;

import android.content.Context;

public class ImageConfigManager {

    private static final ImageConfigManager instance = new ImageConfigManager();

    public int downloadChannel;
    public int urlTransformFlag;
    private String configId;
    private String unionId;
    private Context context;

    public static ImageConfigManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            GlobalConfig.getInstance().init(context);
        }
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getUnionId() {
        return unionId;
    }
}

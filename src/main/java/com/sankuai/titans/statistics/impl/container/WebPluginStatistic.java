/*
 * Reports plugin exceptions. ofPluginFailure stamps type WebPluginException, code 12040 and the
 * current time. It stores the throwable's stack trace as the message, along with the plugin name,
 * the plugin version and the lifecycle event passed by the caller.
 */
package com.sankuai.titans.statistics.impl.container;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class WebPluginStatistic extends BaseStatistic {
    public static WebPluginStatistic ofPluginFailure(String pluginName, String pluginVersion, String lifeEvent, Throwable throwable) {
        WebPluginStatistic m = new WebPluginStatistic();
        m.type = "WebPluginException";
        m.code = "12040";
        m.recordTime = System.currentTimeMillis();
        m.message = Log.getStackTraceString(throwable);
        m.pluginName = pluginName;
        m.pluginVersion = pluginVersion;
        // The lifeEvent argument is stored as given and serialized under "lifecycle".
        m.lifecycle = lifeEvent;
        return m;
    }


    @Expose
    @SerializedName("pluginName")
    public String pluginName;

    @Expose
    @SerializedName("pluginVersion")
    public String pluginVersion;

    @Expose
    @SerializedName("lifecycle")
    public String lifecycle;
}

/*
 * Holds one shared instance that turns the inject_debug_js config array into debug plugin
 * descriptions.
 */
package com.sankuai.meituan.android.knb.util;

import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.titans.debug.adapter.plugin.PluginInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugConfig {
    private boolean enabled = false;

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The JVM loads the holder class only when getInstance first reads it, so the instance is
     * built once, on first use.
     */
    private static class SingletonHolder {
        private static final DebugConfig instance = new DebugConfig();
    }

    /**
     * Returns a new list on each call, and an empty list rather than null when the config is
     * missing or empty.
     */
    public List<PluginInfo2> getInjectDebugPlugins() {
        JSONArray injectDebugJS = KNBConfig.getConfig("inject_debug_js", JSONArray.class);
        if (injectDebugJS==null || injectDebugJS.length()==0) {
            return new ArrayList<>();
        }
        List<PluginInfo2>  pluginInfo2List= new ArrayList<>();
        for (int i = 0; i < injectDebugJS.length(); i++) {
            JSONObject jsonObject = injectDebugJS.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and optString turns missing keys into
            // empty strings, so a plugin can have blank fields.
            if (jsonObject != null) {
                String label = jsonObject.optString("label");
                String script = jsonObject.optString("script");
                String labelId = jsonObject.optString("labelId");
                PluginInfo2 pluginInfo2 = new PluginInfo2();
                // The fields map as label to name, script to URL and labelId to version.
                pluginInfo2.pluginName = label;
                pluginInfo2.pluginUrl = script;
                pluginInfo2.pluginVersion = labelId;
                pluginInfo2List.add(pluginInfo2);
            }
        }
        return pluginInfo2List;
    }
}

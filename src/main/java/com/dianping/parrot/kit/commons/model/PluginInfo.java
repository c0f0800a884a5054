/*
 * Holds two plugin keys and returns them with fixed suffixes, _Function for the item key and
 * _ViewHolder for the view key, or an empty string when a key is null or empty.
 */
package com.dianping.parrot.kit.commons.model;

import android.text.TextUtils;

public class PluginInfo {

    private String pluginItemKey;

    private String pluginViewKey;

    public String getPluginItemKey() {
        if (TextUtils.isEmpty(pluginItemKey)) {
            return "";
        }
        return pluginItemKey + "_" + "Function";
    }

    public String getPluginViewKey() {
        if (TextUtils.isEmpty(pluginViewKey)) {
            return "";
        }
        return pluginViewKey + "_" + "ViewHolder";
    }

    public PluginInfo setPluginItemKey(String key) {
        this.pluginItemKey = key;
        return this;
    }

    /**
     * Sets both keys at once, so setPluginKey("x") yields "x_Function" and "x_ViewHolder".
     */
    public PluginInfo setPluginKey(String pluginKey) {
        this.pluginItemKey = pluginKey;
        this.pluginViewKey = pluginKey;
        return this;
    }

    public PluginInfo setPluginViewKey(String key) {
        this.pluginViewKey = key;
        return this;
    }
}

/*
 * Gson model of the script injection payload: an on/off flag and the list of script URLs, both
 * read by GlobalScriptInjector.injectScripts.
 */
package com.sankuai.titans.adapter.base.observers.jsinject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InjectConfig {
    @Expose
    @SerializedName("scriptList")
    public List<String> scriptList;

    @Expose
    @SerializedName("enable")
    public boolean enable;
}

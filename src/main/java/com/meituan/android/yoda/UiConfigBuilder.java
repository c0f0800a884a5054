/*
 * Builds a UiConfig whose setters each store one value and return the same instance for chaining,
 * while the getters return what was stored. Until set, the style is -1, the app name and title are
 * null, the face mask mode is 0 and extras is an empty JSONObject.
 */
package com.meituan.android.yoda;

import android.support.annotation.StyleRes;

import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.monitor.log.MonitorLog;

import org.json.JSONObject;

/**
 * Builder for custom ui configuration.
 *
 */
public final class UiConfigBuilder implements UiConfig {
    private int themeType = 1;
    private int styleRes = -1;
    private String appName = null;
    private String title = null;
    private int faceMaskMode = 0;
    private JSONObject extras = new JSONObject();

    private UiConfigBuilder() {
    }

    public static UiConfigBuilder create() {
        return new UiConfigBuilder();
    }

    @Override
    public int getStyleRes() {
        return styleRes;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public int getFaceMaskMode() {
        return faceMaskMode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    public UiConfigBuilder setFaceMaskMode(int mode){
        // Each mode change is logged and uploaded before the field is assigned.
        MonitorLog.logWithUpload("YodaUIConfig", "setFaceMaskMode, mode = "+mode, true);
        faceMaskMode = mode;
        return this;
    }

    public UiConfigBuilder setTitle(String title){
        this.title = title;
        return this;
    }

    public UiConfigBuilder setStyleRes(@StyleRes int styleRes){
        this.styleRes = styleRes;
        return this;
    }

    public UiConfigBuilder setAppName(String appName){
        this.appName = appName;
        return this;
    }

    public UiConfigBuilder setExtras(JSONObject extras){
        // Null is ignored, so extras stays non-null and keeps its previous object.
        if(extras != null){
            this.extras = extras;
        }
        return this;
    }
}

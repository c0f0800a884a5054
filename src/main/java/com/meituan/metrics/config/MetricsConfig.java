package com.meituan.metrics.config;

/**
 * Abstract set of deprecated getters for scene key, channel, app id, user id and SDK version,
 * supplied by a subclass.
 */
public abstract class MetricsConfig {

    @Deprecated
    public abstract String getSceneKey();

    @Deprecated
    public abstract String getChannel();

    @Deprecated
    public abstract String getAppId();

    @Deprecated
    public abstract String getUserId();

    @Deprecated
    public abstract String getSdkVersion();

}

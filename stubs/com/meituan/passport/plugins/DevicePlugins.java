// Stand-in for the passport SDK's device plugin (its core did not come with the sources): the host
// app registers none, so there is no device id.
package com.meituan.passport.plugins;

public final class DevicePlugins {
    private static final DevicePlugins INSTANCE = new DevicePlugins();

    private DevicePlugins() {
    }

    public static DevicePlugins getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return null;
    }
}

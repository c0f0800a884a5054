// Stand-in for the MSI SDK's AppInfoProvider: the host app's facts.
package com.meituan.msi.provider;

public interface AppInfoProvider {
    boolean isDebugMode();

    String getAppVersion();

    String getAppName();

    String getChannel();

    String getUUID();

    String getUserId();
}

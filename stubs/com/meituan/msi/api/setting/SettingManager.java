// Stand-in for the MSI SDK's SettingManager: a host's settings page for MSI permissions.
package com.meituan.msi.api.setting;

public interface SettingManager {
}

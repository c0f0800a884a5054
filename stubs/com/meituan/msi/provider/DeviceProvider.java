// Stand-in for the MSI SDK's DeviceProvider: device facts a host may supply.
package com.meituan.msi.provider;

public interface DeviceProvider {
}

// Stand-in for the MSI SDK's PermissionProvider: a host's own permission requests.
package com.meituan.msi.privacy.permission;

public interface PermissionProvider {
}

// Stand-in for the MSI SDK's ApiPermissionProvider (outside code): an API names the permission
// groups a call of it needs.
package com.meituan.msi.api;

public interface ApiPermissionProvider {
    String[] getPermissionGroups(String apiName, Object arg);
}

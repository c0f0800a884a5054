// Stand-in for the passport SDK's logout request (not in the sources): what a logout check is
// asked about: the component that starts the logout, its scene, and extra information.
package com.meituan.passport.pojo;

public class LogoutInfo {
    private final String componentName;
    private final int logoutScene;
    private final String logoutExtraInfo;

    public LogoutInfo(String componentName, int logoutScene, String logoutExtraInfo) {
        this.componentName = componentName;
        this.logoutScene = logoutScene;
        this.logoutExtraInfo = logoutExtraInfo;
    }

    public String getComponentName() {
        return componentName;
    }

    public int getLogoutScene() {
        return logoutScene;
    }

    public String getLogoutExtraInfo() {
        return logoutExtraInfo;
    }
}

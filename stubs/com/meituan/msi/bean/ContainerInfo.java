// Stand-in for the MSI SDK's ContainerInfo: the container's name, version and id.
package com.meituan.msi.bean;

public class ContainerInfo {
    public String containerName;
    public String containerVersion;
    public String containerId;

    public ContainerInfo(String containerName, String containerVersion, String containerId) {
        this.containerName = containerName;
        this.containerVersion = containerVersion;
        this.containerId = containerId;
    }
}

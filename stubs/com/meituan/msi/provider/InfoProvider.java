// Stand-in for the MSI SDK's InfoProvider: the container's name and version.
package com.meituan.msi.provider;

public interface InfoProvider {
    String getName();

    String getVersion();
}

package com.meituan.msi.defaultcontext;

import com.meituan.msi.provider.InfoProvider;

/**
 * The container's name and version as its ContainerInfo gives them.
 */
public class DefaultInfoProvider implements InfoProvider {
    private final String name;
    private final String version;

    public DefaultInfoProvider(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }
}

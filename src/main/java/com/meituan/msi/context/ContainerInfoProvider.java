package com.meituan.msi.context;

import com.meituan.msi.bean.ContainerInfo;

/**
 * Supplies the container's name, version and id.
 */
public interface ContainerInfoProvider {
    ContainerInfo getInfo();
}

/*
 * Describes one bundle by name, version, dependency list and file list, read through getters that
 * return the stored arrays themselves; forceUpdate and enabled default to false and true.
 */
package com.meituan.overseamerchant.rn.bean;

/**
 * rn bundle info bean
 */

public class RnBundleInfo {
    private String name;
    private String version;
    private boolean forceUpdate = false;
    private boolean enabled = true;
    private String[] dependencies;
    private String[] files;

    public String getVersion() {
        return version;
    }

    public String[] getFiles() {
        return files;
    }

    public String[] getDependencies() {
        return dependencies;
    }

    public String getName() {
        return name;
    }
}

package com.meituan.android.mrn.config;

/** A bundle the app's config names: its name and, when pinned, its version. */
public class BundleInfo {
    public final String name;
    public final String version;

    public BundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}

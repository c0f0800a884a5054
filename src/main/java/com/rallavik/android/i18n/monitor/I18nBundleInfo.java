package com.rallavik.android.i18n.monitor;

import com.rallavik.android.i18n.client.model.TextPackage;

/**
 * What the monitor reports about one text package.
 */
public class I18nBundleInfo {
    public final String projectId;
    public final String namespaceId;
    public final String namespaceSuffix;
    public final String textVersion;
    public final String textLocale;
    public final String resourceUrl;

    public I18nBundleInfo(String projectId, String namespaceId, String namespaceSuffix, TextPackage pkg) {
        this.projectId = projectId;
        this.namespaceId = namespaceId;
        this.namespaceSuffix = namespaceSuffix;
        this.textVersion = pkg == null ? null : String.valueOf(pkg.getVersion());
        this.textLocale = pkg == null ? null : pkg.getLocale();
        this.resourceUrl = pkg == null ? null : pkg.getUrl();
    }
}

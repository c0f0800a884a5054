package com.rallavik.android.i18n.client.model;

/**
 * One text package the app asks for: its project, its namespace and a name for logs and the
 * monitor.
 */
public class I18nConfig {
    public final String projectId;
    public final String namespaceId;
    public final String name;

    public I18nConfig(String projectId, String namespaceId, String name) {
        this.projectId = projectId;
        this.namespaceId = namespaceId;
        this.name = name;
    }
}

package com.rallavik.android.i18n.monitor;

import java.util.Map;

/**
 * Receives the SDK's metrics (name to value) with their tags; the app hands in its own.
 */
public interface I18nMonitor {
    void report(Map<String, Number> metrics, Map<String, String> tags);
}

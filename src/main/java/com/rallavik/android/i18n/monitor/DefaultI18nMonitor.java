package com.rallavik.android.i18n.monitor;

import com.rallavik.android.i18n.util.I18nLogger;

import java.util.Map;

/**
 * Used when the app hands in no monitor: the metrics go to the log.
 */
public class DefaultI18nMonitor implements I18nMonitor {
    @Override
    public void report(Map<String, Number> metrics, Map<String, String> tags) {
        I18nLogger.info("i18n metrics {0} {1}", metrics, tags);
    }
}

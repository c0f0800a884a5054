/*
 * Serializes one text package to JSON with Gson into a file inside a subdirectory of the locale
 * directory for the cache key, then renames that file within the same directory and reports the
 * outcome to the bundle monitor. As a Runnable, all of this file work happens on whichever thread
 * executes run.
 */
package com.rallavik.android.i18n.client;

import com.google.gson.Gson;
import com.rallavik.android.i18n.MLocale;
import com.rallavik.android.i18n.client.model.TextPackage;
import com.rallavik.android.i18n.monitor.I18nBundleInfo;
import com.rallavik.android.i18n.monitor.I18nMonitor2;
import com.rallavik.android.i18n.util.I18nLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextPackageWriter implements Runnable {
    private static final Gson gson = new Gson();

    private final String cacheKey;
    private final String dirName;
    private final TextPackage textPackage;
    private final I18nBundleInfo monitor;

    public TextPackageWriter(String cacheKey, String dirName, TextPackage textPackage, I18nBundleInfo monitor) {
        this.cacheKey = cacheKey;
        this.dirName = dirName;
        this.textPackage = textPackage;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        final File dir = new File(MLocale.getStorage().getLocaleDir(this.cacheKey), this.dirName);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the locale directory must already
            // exist; if creation fails, run returns without logging or any monitor report.
            if (!dir.mkdir()) return;
        }
        final File file = new File(dir, "");
        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(this.textPackage, writer);
        } catch (IOException e) {
            I18nLogger.error(e, "", file);
            // A write failure ends the run after logging, before the rename and without any
            // monitor report.
            return;
        }
        if (!file.renameTo(new File(dir, ""))) {
            I18nLogger.warn("", file);
            I18nMonitor2.reportUpdateFailure(monitor, "");
        } else {
            I18nMonitor2.reportUpdateSuccess(monitor);
        }
    }
}

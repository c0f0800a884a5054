/*
 * Storage helpers: a probe for whether a URI can be opened for reading through a privacy-wrapped
 * content resolver, and an Android version check.
 */
package com.dianping.imagemanager.utils;

import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageUtils {

    private static final String TAG = "StorageUtils";

    public static boolean canOpenUri(PrivacyContentResolver resolver, Uri uri) {
        if (resolver == null) {
            return false;
        }
        // The descriptor is opened only to test access and is closed in finally on every path,
        // including the early false returns.
        ParcelFileDescriptor fd = null;
        try {
            fd = resolver.openFileDescriptor(uri, "r");
            if (fd == null) {
                return false;
            }
        } catch (FileNotFoundException error) {
            // Only FileNotFoundException becomes false; any other exception is not caught here and
            // propagates.
            return false;
        } finally {
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignored) {
                // A failure to close is only logged; the probe still reports success.
                LogUtils2.logInfo(TAG, ignored.toString());
            }
        }
        return true;
    }

    public static boolean isAndroidPieOrAbove() {
        // True on API level 28 (Android 9) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}

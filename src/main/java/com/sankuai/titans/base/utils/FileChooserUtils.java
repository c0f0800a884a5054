/*
 * Turns a file-chooser activity result into the Uri array a WebView file callback expects, and
 * answers the callback once per call. An existing, non-empty camera file in the static field takes
 * priority. Otherwise the URIs come from the intent's clip data or its data string, and a non-OK
 * result or an empty intent gives null.
 */
package com.sankuai.titans.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.sankuai.titans.base.ServiceRegistry;

import java.io.File;

public class FileChooserUtils {
    private static File cameraFile;

    public static void onFileChosen(final ValueCallback<Uri[]> valueCallback, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera file is cleared once used, so a later result does not pick it up again.
            if (null != cameraFile && cameraFile.exists() && cameraFile.length() > 0) {
                results = new Uri[]{Uri.parse("file://" + cameraFile.getAbsolutePath())};
                cameraFile = null;
            } else {
                ClipData clipData = null;
                String dataString = null;
                // A null intent throws here; the error is reported and the result stays null.
                try {
                    clipData = intent.getClipData();
                    dataString = intent.getDataString();
                } catch (Exception e) {
                    ServiceRegistry.getInstance().getAnalyticsService().reportError("ShowFileChooserUtils", "handleActivityResult", e);
                    clipData = null;
                }

                // Clip data carries one Uri per selected item and takes precedence over the single
                // data string.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        valueCallback.onReceiveValue(results);
    }
}

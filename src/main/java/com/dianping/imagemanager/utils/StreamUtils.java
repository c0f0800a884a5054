/*
 * Opens an input stream for either a content URI or a plain file path.
 */
package com.dianping.imagemanager.utils;

import android.net.Uri;

import com.dianping.imagemanager.base.GlobalConfig;
import com.meituan.android.privacy.interfaces.Privacy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamUtils {
    public static InputStream openInputStream(String uri, String bizId) {
        InputStream is = null;
        try {
            if (isContentUri(uri)) {
                is = Privacy.createContentResolver(GlobalConfig.getInstance().context, bizId)
                        .openInputStream(Uri.parse(uri));
            } else {
                is = new FileInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    public static boolean isContentUri(String uri) {
        return uri != null && uri.length() != 0 && uri.startsWith("content://");
    }
}

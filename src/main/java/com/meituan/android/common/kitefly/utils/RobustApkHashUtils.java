package com.meituan.android.common.kitefly.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** The hash that names the installed APK build: the SHA-1 of the APK file, "" when it can't be read. */
public class RobustApkHashUtils {
    private static volatile String apkHash;

    public static String readRobustApkHash(Context context) {
        if (apkHash == null) {
            String hash = "";
            try {
                File apk = new File(context.getApplicationInfo().sourceDir);
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                InputStream in = new FileInputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        digest.update(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                hash = hex.toString();
            } catch (Throwable e) {
                Logw.e("FLY_DEBUG", "RobustApkHashUtils", e);
            }
            apkHash = hash;
        }
        return apkHash;
    }
}

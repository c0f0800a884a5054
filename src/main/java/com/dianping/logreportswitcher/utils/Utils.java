/*
 * Groups stateless helpers for payloads and app metadata. decrypt runs AES/CBC/PKCS5 with the
 * class's fixed key and IV, and ungzip inflates gzip bytes in memory; both return null for null or
 * empty input. getVersionCode derives an int from the version name, which getVersionName reads
 * from PackageManager and caches in a static field.
 */
package com.dianping.logreportswitcher.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * Cached version name. Once it is non-empty, getVersionName returns it without asking
     * PackageManager.
     */
    public static String versionName;

    private final static String sKey = "YOUR_AES_KEY_16B";
    private final static String ivParameter = "55C930D827BDABFD";

    public static byte[] decrypt(byte[] data) throws Exception {
        if (isEmptyArray(data)) {
            return null;
        }
        // AES accepts only 16-, 24- or 32-byte keys, so a key of any other length makes init
        // throw.
        byte[] raw = sKey.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV must be 16 bytes, the AES block size. A bad pad or wrong key makes doFinal throw.
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] returnBytes = cipher.doFinal(data);

        return returnBytes;
    }

    public static byte[] ungzip(byte[] content) throws IOException {
        if (isEmptyArray(content)) {
            return null;
        }
        GZIPInputStream gzipInputStream = new GZIPInputStream(
                new ByteArrayInputStream(content));
        // The 16 KB start size is only a hint, because the stream grows as inflated data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(16384);
        byte[] dataByte = new byte[4096];
        int len;
        while ((len = gzipInputStream.read(dataByte)) > 0) {
            out.write(dataByte, 0, len);
        }
        gzipInputStream.close();
        out.close();
        return out.toByteArray();
    }

    /**
     * Gives the same ordering as Long.compare, e.g. compare(3, 5) is -1 and compare(5, 5) is 0.
     */
    public static int compare(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static boolean isEmptyArray(byte[] array) {
        if (array == null || array.length == 0) {
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        if(context != null) {
            try {
                String versionName = getVersionName(context);
                // Matches the first run of digits, each optionally followed by a dot. For
                // "10.2.1-beta" it finds "10.2.1", and stripping the dots gives 1021.
                Pattern p = Pattern.compile("(\\d+\\.?)+");
                Matcher m = p.matcher(versionName);
                if (m.find()) {
                    versionCode = Integer.parseInt(m.group().replace(".", ""));
                }
            } catch (Exception e) {
                // Catches a name with too many digits for an int, which leaves 0, the same result
                // as a name without digits or a null context.
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static synchronized String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup stores "", which is still empty, so the next call tries
            // PackageManager again.
            if (versionName == null) {
                versionName = "";
            }
        }

        return versionName;
    }
}

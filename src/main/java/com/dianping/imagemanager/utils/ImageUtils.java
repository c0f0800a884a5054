/*
 * Small static helpers shared by the image code: ASCII encoding, a main-thread guard, list
 * copying, a Wi-Fi check and byte signature matching.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageUtils {

    public static byte[] toAsciiBytes(String in) {
        try {
            return in.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            // ASCII is a standard charset on Java platforms, so the checked exception is rewrapped
            // as unchecked rather than declared.
            throw new RuntimeException("ASCII not found!", e);
        }
    }

    public static void assertNotMainThread(){
        Thread currentThread = Thread.currentThread();
        // Identifies the UI thread by comparing it with the main Looper's thread.
        if (Looper.getMainLooper().getThread() == currentThread) {
            throw new RuntimeException("you can't execute this method in UI Thread");
        }
    }

    public static <T> List<T> copyToList(Collection<T> collection) {
        // Preallocated to the collection size; items keep the collection's iteration order.
        List<T> array = new ArrayList<>(collection.size());
        for (T item : collection) {
            array.add(item);
        }
        return array;
    }


    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean isWIFIConntced = false;
        if (ni != null) {
            // 1 is ConnectivityManager.TYPE_WIFI; a null context or no active network gives false.
            isWIFIConntced = ni.getType() == 1;
        }
        return isWIFIConntced;
    }

    /**
     * @return true if matched
     */
    public static boolean matchesAt(byte[] bytes, int offset, byte[] signature) {
        if (signature == null || bytes == null) {
            return false;
        }
        // Checked before any read: for a 10-byte array, offset 8 and a 3-byte signature, 8 + 3 =
        // 11 > 10, so the result is false. An empty signature within bounds matches.
        if ((offset + signature.length) > bytes.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if (bytes[i + offset] != signature[i]) {
               return false;
            }
        }
        return true;
    }
}

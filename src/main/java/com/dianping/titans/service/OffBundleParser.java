/*
 * Unpacks a bundle zip and passes its contents to a callback supplied by the caller. The zip must
 * hold an info.json entry whose JSON array describes the resources. Those descriptions are
 * delivered first, then each other entry the callback asks for, then a single completion call.
 */
package com.dianping.titans.service;

import android.util.Log;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;

final class OffBundleParser {
    private final static String TAG = "knb_obpr";

    /**
     * Callback order for a successful parse: onOffBundleResInfo once, then isResNeed for each
     * non-info entry with onRes for those accepted, then onFinish(null); an exception calls
     * onFinish with that exception instead.
     */
    interface ICallback {
        void onOffBundleResInfo(final HashMap<String, NetResult.OffBundleResInfo> infos);

        boolean isResNeed(final String path);

        void onRes(final String path, final ByteArrayOutputStream stream);

        void onFinish(final Throwable throwable);
    }

    /**
     * Returns false without calling the callback when entries() is null or no entry is named
     * info.json; if several entries have that name, the last one is used.
     */
    static boolean parse(final File file, final long stamp, final ICallback callback) {
        ZipFile zf = null;
        try {
            zf = new ZipFile(file);
            final Enumeration<? extends ZipEntry> entries = zf.entries();
            if (entries == null) {
                return false;
            }
            final ArrayList<ZipEntry> arr = new ArrayList<>();
            InputStream infoInputStream = null;
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final String path = entry.getName();
                if ("info.json".equals(path)) {
                    infoInputStream = zf.getInputStream(entry);
                } else {
                    arr.add(entry);
                }
            }

            if (infoInputStream == null) {
                //no info.json
                return false;
            }

            final ByteArrayOutputStream infoOutputStream = new ByteArrayOutputStream(4 * 1024);
            FileUtil.copyStreamWithClose(infoInputStream, infoOutputStream);

            final JSONArray info = new JSONArray(new String(infoOutputStream.toByteArray()));
            if (KNBWebManager.isDebug()) {
                Log.e(TAG, "info: " + info);
            }
            final int length = info.length();
            final HashMap<String, NetResult.OffBundleResInfo> uriMap = new HashMap<>();
            // Each array element is read as a string (an object element becomes its JSON text) and
            // keyed by its index, so the map holds "0", "1" and so on; elements for which fromJson
            // returns null are skipped, leaving gaps in the keys.
            for (int i = 0; i < length; i++) {
                final String str = info.optString(i);
                final NetResult.OffBundleResInfo resInfo = Util.fromJson(str, NetResult.OffBundleResInfo.class);
                if (resInfo != null) {
                    // A stamp of 0 is replaced by the stamp passed by the caller.
                    if (resInfo.stamp == 0) {
                        resInfo.stamp = stamp;
                    }
                    uriMap.put(String.valueOf(i), resInfo);
                }
            }
            callback.onOffBundleResInfo(uriMap);

            // One buffer is reused for every entry and reset after onRes, so onRes must consume or
            // copy the bytes before it returns.
            final ByteArrayOutputStream os = new ByteArrayOutputStream(10 * 1024);
            for (ZipEntry entry : arr) {
                final String path = entry.getName();
                if (callback.isResNeed(path)) {
                    final InputStream is = zf.getInputStream(entry);
                    FileUtil.copyStreamWithClose(is, os);
                    os.flush();
                    callback.onRes(path, os);
                    os.reset();
                } else {
                    if (KNBWebManager.isDebug()) {
                        Log.e(TAG, "dropped: " + path);
                    }
                }
            }
            callback.onFinish(null);
            return true;
        } catch (Throwable e) {
            callback.onFinish(e);
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}

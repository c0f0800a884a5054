/*
 * Dispatches upload requests to one process-wide UploadHandler on the KNB thread pool and creates
 * a DefaultUploadHandler on first use unless setHandler installed one.
 */
package com.sankuai.meituan.android.knb.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KNBThreadManager;

import org.json.JSONObject;

public class UploadManager {
    private static UploadHandler handler;

    /**
     * An empty or null type counts as an image: "", null and "image/png" return true, while
     * "video/mp4" returns false.
     */
    public static boolean isImageType(String type) {
        return TextUtils.isEmpty(type) || type.startsWith("image/");
    }

    /**
     * JSON null and absent keys both give null; other values are stringified, so 42 becomes "42".
     */
    public static String getStringOrNull(@NonNull JSONObject json, String name) {
        Object value = json.opt(name);
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            return String.valueOf(value);
        } else {
            return null;
        }
    }

    private static void ensureHandler(String bid) {
        if (handler == null) {
            // The first caller's business id goes into the default handler; later ids are ignored
            // until setHandler replaces it.
            setHandler(new DefaultUploadHandler(bid));
        }
    }

    public static void upload(final String businessId, final JSONObject params,
                              final UploadHost host) {
        ensureHandler(businessId);

        KNBThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                handler.handle(params, host);
            }
        });
    }

    public static void setHandler(UploadHandler handler) {
        UploadManager.handler = handler;
    }
}

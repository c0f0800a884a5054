/*
 * Keeps in-memory logs of URL schemes reported from activity lifecycle hooks. Each put method tags
 * the URL with a stage label and passes it to putUrlSchemeInternal, which adds a timestamp and
 * stores it in listSchemaAll. The create hook also keeps the bare URL in listSchema and, in debug,
 * logs the URL's query parameter names. Both lists are public and static and are filled from the
 * front, so index 0 is the newest entry.
 */
package com.dianping.util;

import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

public class SchemaHelper {
    private static final String TAG = SchemaHelper.class.getSimpleName();
    private final static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Holds untagged, untimestamped URLs and is filled only by putUrlSchemaOnCreate.
     */
    public final static LinkedList<String> listSchema = new LinkedList<String>();
    public final static LinkedList<String> listSchemaAll = new LinkedList<String>();

    public static void putUrlSchema(String urlSchema) {
        if (!TextUtils.isEmpty(urlSchema))
            putUrlSchemeInternal("start: " + urlSchema);
    }

    public static void putUrlSchemaOnCreate(String urlSchema) {
        if (!TextUtils.isEmpty(urlSchema)) {
            putUrlSchemeInternal("create: " + urlSchema);

            Log.d(TAG, "urlSchema: " + urlSchema);

            showUrlSchemeParams(urlSchema);

            // The size is checked before adding, so the list holds at most 11 entries. At 11
            // entries, the tail is dropped and then the new URL takes index 0.
            if (listSchema.size() > 10)
                listSchema.removeLast();
            listSchema.addFirst(urlSchema);
        }
    }

    /** Every recorded scheme event, newest first, one a line. */
    public static String getSchemas() {
        StringBuilder builder = new StringBuilder();
        for (String schema : listSchemaAll) {
            builder.append(schema).append("\n");
        }
        return builder.toString();
    }

    @Deprecated
    public static void putUrlSchemaOnShow(String urlSchema) {
    }

    public static void putUrlSchemaOnResume(String urlSchema) {
        if (!TextUtils.isEmpty(urlSchema))
            putUrlSchemeInternal("show: " + urlSchema);
    }

    private static void putUrlSchemeInternal(String urlSchema) {
        if (TextUtils.isEmpty(urlSchema)) return;
        // The same check-then-add order caps listSchemaAll at 21 entries.
        if (listSchemaAll.size() > 20)
            listSchemaAll.removeLast();
        // An entry reads like "create: <url> yyyy-MM-dd HH:mm:ss", formatted in the default
        // locale.
        listSchemaAll.addFirst(urlSchema + " " + fmt.format(new Date(DateUtils.currentTimeMillis())));
        if (isDebug())
            Log.d(TAG, "putUrlSchemeInternal: " + urlSchema + " " + fmt.format(new Date(DateUtils.currentTimeMillis())));
    }

    // 仅在 debug 时打印 dianping scheme 的 host 及参数名
    private static void showUrlSchemeParams(String urlSchema) {
        if (!isDebug() || TextUtils.isEmpty(urlSchema)) return;
        Uri uri = Uri.parse(urlSchema);
        // Only URLs with this scheme are broken down. For a URL with host shop and query
        // id=1&type=2, the log shows scheme shop, param id and param type.
        if ("dianping".equals(uri.getScheme())) {
            String scheme = uri.getHost();
            Set<String> set = uri.getQueryParameterNames();
            StringBuilder sb = new StringBuilder();
            for (String param : set) {
                sb.append(" param: " + param);
            }
            Log.d(TAG, "showUrlSchemeParams: scheme: " + scheme + sb.toString());
        }
    }

    private static boolean isDebug() {
        // Debug means any Log.LEVEL below Integer.MAX_VALUE. This gates the parameter dump and the
        // internal log line here.
        return Log.LEVEL < Integer.MAX_VALUE;
    }
}

/*
 * Produces a crash record as JSON and as text. buildLog fills a JSON object with category, app,
 * time, device, thread and reason fields. buildReportContent turns every key of that object into a
 * key=value line, appends the full crash reason and the URL schema history, and stores the text
 * back in the object under "crashContent". Keys added after buildReportContent do not appear in
 * the text, so putUuid must run before it.
 */
package com.dianping.crashreport;

import android.os.Build;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.crashreport.init.BaseCrashReportData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class CrashLogBuilder {
    /**
     * Created once at class load and shared by every buildLog call. API level 26 and above use the
     * display-category locale, and lower levels use the plain default locale.
     */
    private static final SimpleDateFormat dateFormat;

    static {
        if (Build.VERSION.SDK_INT >= 26) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    }

    public static String buildReportContent(BaseCrashReportData config, JSONObject crashLog, String crashReason) {
        StringBuilder buffer = new StringBuilder("");
        String ret = "";
        // If anything throws, the empty ret is returned and "crashContent" is not set.
        try {
            Iterator<String> keys = crashLog.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                buffer.append(key + "=" + crashLog.getString(key) + "\n");
            }
            // Three blank lines separate the key=value block from the crash reason, and one more
            // blank line comes before the schema history.
            buffer.append("\n");
            buffer.append("\n");
            buffer.append("\n");
            buffer.append(crashReason + "\n");
            buffer.append("\n");
            buffer.append("Url Schema history full:\n");

            buffer.append(config.getSchemas() + "\n");
            ret = buffer.toString();
            putCrashContent(crashLog, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /***
     * Builds the crash log with app, device and crash information.
     **/
    public static JSONObject buildLog(int crashType, BaseCrashReportData config, String threadName, String reason) {
        JSONObject log = null;
        // Starts from config.getUserInfo() when it is non-null, so those keys travel with the
        // crash fields. Same-named keys are overwritten by the puts below.
        if (null == config.getUserInfo()) {
            log = new JSONObject();
        } else {
            log = config.getUserInfo();
        }
        // A failing put is logged, and the partly filled object is still returned.
        try {
            log.put("category", categoryOf(crashType));
            log.put("appId", config.getAppId());
            log.put("debug", config.isDebug());
            log.put("crashTime", dateFormat.format(new Date(System.currentTimeMillis())));
            log.put("platVersion", Build.VERSION.RELEASE);
            log.put("os-build", Build.ID);
            log.put("deviceBrand", Build.BRAND);
            log.put("deviceModel", Build.MODEL);
            log.put("device-fingerprint", Build.FINGERPRINT);
            log.put("platform", "android");
            log.put("thread", threadName);
            log.put("reason", reason);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            NovaCodeLog.e(CrashLogBuilder.class, "------>" + msg);
        }
        return log;
    }

    /**
     * 3 maps to ANR and 2 to JNI. Every other value, 1 included, yields THROWABLE.
     */
    private static String categoryOf(int crashType) {
        if (crashType == 3) {
            return "ANR";
        }
        if (crashType == 2) {
            return "JNI";
        }
        return "THROWABLE";
    }

    public static void putCrashContent(JSONObject json, String content) {
        try {
            json.put("crashContent", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putUuid(JSONObject json, String uuid) {
        try {
            json.put("uuid", uuid);
        } catch (Exception e) {
            NovaCodeLog.e(CrashLogBuilder.class, e.getMessage());
        }
    }
}

/*
 * Builds crash report data: buildCrashHeader fills a JSON header with category, app, time, device
 * and thread fields, and buildCrashContent turns that header plus the crash log and schema history
 * into readable text. buildCrashContent also writes that text back into the header under
 * crashContent, so the header must be complete, uuid included, before it runs. Failures are caught
 * and printed, leaving a partly filled header or an empty content string.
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

/*generate data to report, as crash event file content*/
public class ReportDataFactory {
    public static final String TAG = ReportDataFactory.class.getSimpleName();
    /**
     * A single formatter shared by all calls; from API 26 on it uses the display locale category.
     */
    private static final SimpleDateFormat fmt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault(Locale.Category.DISPLAY)) :
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    /**
     * 构建上报的头文件
     */
    public static JSONObject buildCrashHeader(int crashType, BaseCrashReportData baseCrashReportData,
            String threadName, String crashReason) {

        JSONObject params;
        // When user info is present, fields are put into the object it returned rather than into a
        // copy, and same-named keys in it are overwritten.
        if (baseCrashReportData.getUserInfo() == null) {
            params = new JSONObject();
        }else {
            params = baseCrashReportData.getUserInfo();
        }

        // A failing put stops the remaining fields, but the partly filled header is still
        // returned.
        try {
            params.put("category", getCrashCategory(crashType));

            params.put("appId", baseCrashReportData.getAppId());

            params.put("debug", baseCrashReportData.isDebug());

            params.put("crashTime", fmt.format(new Date(System.currentTimeMillis())));

            params.put("platVersion", Build.VERSION.RELEASE);

            params.put("os-build", Build.ID);

            params.put("deviceBrand", Build.BRAND);

            params.put("deviceModel", Build.MODEL);

            params.put("device-fingerprint", Build.FINGERPRINT);

            params.put("platform", "android");

            params.put("thread", threadName);

            params.put("reason", crashReason);

        } catch (Exception e) {
            e.printStackTrace();
            NovaCodeLog.e(ReportDataFactory.class, "------>" + e.getMessage());
        }
        return params;
    }

    /**
     * Type 1 and any unknown type fall back to THROWABLE.
     */
    private static String getCrashCategory(int crashType) {
        String category = "THROWABLE";
        if (crashType == 3) {
            category = "ANR";
        } else if (crashType == 2) {
            category = "JNI";
        }

        return category;
    }

    // 不负责保存到文件，只负责生成可读的crash文本,返回的字符串拼配了json与crashLog
    public static String buildCrashContent(BaseCrashReportData baseCrashReportData, JSONObject crashHeader,
            String crashMsg) {

        String crashContent = "";
        StringBuilder printer = new StringBuilder("");

        try {
            // Each header key becomes one key=value line, in the JSONObject's iteration order.
            Iterator<String> keysIterator = crashHeader.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                String val = crashHeader.getString(key);
                printer.append(key + "=" + val + "\n");
            }

            // After the last key line these leave three blank lines before the crash log.
            printer.append("\n");
            printer.append("\n");
            printer.append("\n");
            printer.append(crashMsg);
            printer.append("\n");

            printer.append("\n");
            printer.append("Url Schema history full:\n");
            printer.append(baseCrashReportData.getSchemas() + "\n");

            // Assigned only after the whole text is built, so an exception returns the empty
            // string.
            crashContent = printer.toString();

            //put content into crashHeader
            setCrashContent(crashHeader, crashContent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return crashContent;
    }

    /**
     * Overwrites any earlier crashContent value; failures are printed and ignored.
     */
    public static void setCrashContent(JSONObject crashHeader, String crashContent) {
        try {
            crashHeader.put("crashContent", crashContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are logged and ignored, leaving the header without a uuid.
     */
    public static void setUuid(JSONObject crashHeader, String uuid) {
        try {
            crashHeader.put("uuid", uuid);
        } catch (Exception e) {
            NovaCodeLog.e(ReportDataFactory.class, e.getMessage());
        }
    }
}

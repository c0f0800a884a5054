/*
 * Sends crash stack traces to a remote error endpoint, capped per calendar day. init stores an
 * application Context and an optional HttpClient. doReport then loads the counter from a private
 * preferences file, resets it when the last stamp is not today, and, while under a limit read from
 * config, builds a text report. That report is turned into JSON, gzipped and POSTed. The counter
 * is increased and saved only on a 200 response whose body contains "success". State lives in
 * static fields, and the public entry points are synchronized.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CrashReporter {
    private static final String BASEURL =  "https://api.example/locate/v2/sdk/error";
    private static final String PREF_NAME = "crash_Reporter";
    private static final String PREF_KEY_HAS_REPORT_TIME = "has_report_time";
    private static final String PREF_KEY_LAST_REPORT_TIMESTAMPLE = "last_report_stample";

    /**
     * Reports sent today, reloaded from PREF_KEY_HAS_REPORT_TIME on every doReport.
     */
    private static int mHasReportNumber = 0;
    /**
     * Wall-clock millis of the last report or counter reset; 0 means none recorded.
     */
    private static long mLastReportTimeStample = 0L;
    /**
     * Daily cap. At 0 nothing is sent, because a counter of 0 is not below 0.
     */
    private static long mMaxReportLimit = 0L;
    private static Context mContext;
    /**
     * Created lazily in reportToNetwork when init did not supply one.
     */
    private static HttpClient mHttpClient;

    /**
     * Keeps the application Context rather than the one passed in. A null argument leaves the
     * earlier value unchanged, so init can be called again to fill in only one field.
     */
    public synchronized static void init(Context context, HttpClient httpClient) {
        try {
            if (context != null && context.getApplicationContext() != null) {
                mContext = context.getApplicationContext();
            }
            if (httpClient != null) {
                mHttpClient = httpClient;
            }
        } catch (Throwable t) {
            LogUtils.d("CrashReporter init failed");
        }
    }

    /**
     * Returns "packageName:versionName", or an empty string if the package lookup throws.
     */
    private static String getAppInfo(Context context) {
        String appInfo = "";
        try {
            String pName = context.getApplicationContext().getPackageName();
            PackageManager pManager = context.getPackageManager();
            String versionName = pManager.getPackageInfo(context.getPackageName(), 0).versionName;
            appInfo = pName + ":" + versionName;
        } catch (Throwable t) {
            LogUtils.log(CrashReporter.class, t);
        }
        return appInfo;
    }

    /**
     * Must run before the limit check in doReport, because it refreshes the cap from config and
     * the counter from preferences.
     */
    private static void refreshRestrictAndCounter(Context context, SharedPreferences sharedPreferences) {
        if (context == null || sharedPreferences == null) {
            return;
        }
        mMaxReportLimit = getReportLimitFromConfigCenter(context);
        mHasReportNumber = sharedPreferences.getInt(PREF_KEY_HAS_REPORT_TIME, 0);
        mLastReportTimeStample = sharedPreferences.getLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE, 0L);
        // reset the daily counter when the last report was not today
        if (!isTheTimeToday(mLastReportTimeStample)) {
            mHasReportNumber = 0;
            sharedPreferences.edit().putInt(PREF_KEY_HAS_REPORT_TIME,
                    mHasReportNumber).apply();
            // The reset stamps the current time, so a second call on the same day does not reset
            // again, even if no report has succeeded yet.
            mLastReportTimeStample = System.currentTimeMillis();
            sharedPreferences.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE,
                    mLastReportTimeStample).apply();
        }
    }

    private static int getReportLimitFromConfigCenter(Context context) {
        int crashLimit = 0;
        if (context != null && context.getApplicationInfo() != null) {
            SharedPreferences sharedPreferences = ConfigCenter.getConfigSharePreference(context.getApplicationContext());
            if (sharedPreferences == null) {
                return crashLimit;
            }
            // Clamped into 0..50. A config value of 80 gives 50, -3 gives 0, and a missing key
            // gives 0.
            crashLimit = sharedPreferences.getInt("crash_upload_limit", 0);
            crashLimit = crashLimit < 0 ? 0 : crashLimit;
            crashLimit = crashLimit > 50 ? 50 : crashLimit;
        }
        return crashLimit;
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 yesterday and 00:01 today
     * differ. A stamp of 0 counts as not today, which makes the first use reset the counter.
     */
    private static boolean isTheTimeToday(long lastReportTimeStample) {
        if (lastReportTimeStample == 0L) {
            return false;
        }
        try {
            Calendar cal = Calendar.getInstance();
            int year_now = cal.get(Calendar.YEAR);
            int day_now = cal.get(Calendar.DAY_OF_YEAR);
            cal.setTimeInMillis(lastReportTimeStample);
            int year_last_report = cal.get(Calendar.YEAR);
            int day_last_report = cal.get(Calendar.DAY_OF_YEAR);
            if (year_now == year_last_report && day_now == day_last_report) {
                //The time is today
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            LogUtils.log(CrashReporter.class, t);
        }
        return false;
    }

    /**
     * Returns silently when init never set a context. Every failure is logged and swallowed, so a
     * crash report can never throw into the caller.
     */
    public synchronized static void doReport(Throwable throwable) {
        if (throwable == null || mContext == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return;
            }
            refreshRestrictAndCounter(mContext, sharedPreferences);
            // With a limit of 5 and a counter of 5, nothing is built or sent.
            if (mHasReportNumber < mMaxReportLimit) {
                String time = "time:" + System.currentTimeMillis() + "\n";
                String deviceModel = "deviceModel:" + Build.MODEL + "\n";
                String deviceVersion = "deviceOSVersion:" + Build.VERSION.RELEASE + "\n";
                String appInfo = "AppInfo:" + getAppInfo(mContext) + "\n";
                String stackTraceInfo = "stackTrace:" + getStringStackTrace(throwable) + "\n";
                String reportStr = time + deviceModel + deviceVersion + appInfo + stackTraceInfo;
                // The network call runs while the class lock is held, so concurrent callers wait
                // until it finishes.
                boolean redportIsSuccess = reportToNetwork(reportStr);
                if (redportIsSuccess) {
                    mHasReportNumber++;
                    sharedPreferences.edit().putInt(PREF_KEY_HAS_REPORT_TIME, mHasReportNumber).apply();
                    sharedPreferences.edit().putLong(PREF_KEY_LAST_REPORT_TIMESTAMPLE,
                            System.currentTimeMillis()).apply();
                }
            }
        } catch (Throwable t) {
            LogUtils.log(CrashReporter.class, t);
        }

    }

    /**
     * Gson serializes the public fields message, code and key as the JSON request body.
     */
    private static class uploadBodyPojo {
        public String message;
        public String code = "YOUR_CODE";
        public String key = "YOUR_APP_KEY";
    }

    private static String buildRequestJsonBody(String string) {
        String jsonString = null;
        if (string != null) {
            try {
                uploadBodyPojo uploadBody = new uploadBodyPojo();
                // Newlines become "|" and '=', '#' and '&' are removed, so "a=b\nc" becomes
                // "ab|c".
                uploadBody.message = string.replaceAll("\\n","|").replaceAll("(=|#|&)","");
                Gson gson = new Gson();
                jsonString = gson.toJson(uploadBody);
            } catch (Throwable throwable) {
                LogUtils.d("CrashReporter json Exception");
            }
        }
        return jsonString;
    }

    /**
     * Returns false on any failure: no client, no JSON body, an encoding error, a non-200 status,
     * or a body without "success".
     */
    private static boolean reportToNetwork(String string) {
        boolean reportIsSuccess = false;
        if (mHttpClient == null) {
            try {
                mHttpClient = new DefaultHttpClient();
            } catch (Throwable throwable) {
                LogUtils.log(CrashReporter.class, throwable);
            }
            if (mHttpClient == null) {
                return reportIsSuccess;
            }
        }
        byte[] requestBody = null;
        try {
            String requestJsonBody = buildRequestJsonBody(string);
            if (requestJsonBody == null) {
                return reportIsSuccess;
            }
            //gzip
            requestBody = ReporterUtils.gz(requestJsonBody.getBytes("UTF8"));
        } catch (Throwable throwable) {
            LogUtils.d("CrashReporter json or gzip generate exception");
        }

        if (requestBody != null) {
            try {
                HttpPost request = new HttpPost(BASEURL);
                // This header marks the entity as the output of ReporterUtils.gz rather than plain
                // JSON.
                request.addHeader("gzipped", "1");
                request.setEntity(new ByteArrayEntity(requestBody));
                HttpResponse response = mHttpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (responseString.contains("success")) {
                        LogUtils.d("CrashReporter report success");
                        reportIsSuccess = true;
                    }
                }
            } catch (Throwable throwable) {
                LogUtils.log(CrashReporter.class, throwable);
            }
        }
        return reportIsSuccess;
    }


    /**
     * Captures printStackTrace output, including any "Caused by" chains, as one string; returns an
     * empty string on null or failure.
     */
    private static String getStringStackTrace(Throwable throwable) {
        String stringStackTrace = "";
        if (throwable == null) {
            return stringStackTrace;
        }
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            stringStackTrace = stringWriter.toString();
        } catch (Throwable t) {
            LogUtils.log(CrashReporter.class, t);
        }
        return stringStackTrace;
    }
}

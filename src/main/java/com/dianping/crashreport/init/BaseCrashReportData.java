package com.dianping.crashreport.init;

import org.json.JSONObject;

/** What the app adds to each crash report. */
public interface BaseCrashReportData {
    String getAppId();

    boolean isDebug();

    /** Fields of the app's own put into the report. */
    JSONObject getUserInfo();

    /** The pages (url schemas) visited before the crash, one a line. */
    String getSchemas();
}

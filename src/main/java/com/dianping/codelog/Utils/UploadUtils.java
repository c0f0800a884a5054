package com.dianping.codelog.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.codelog.IExtraLogInfo;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.android.jarvis.ThreadManager;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/** Formats code-log lines and posts them, with the app's extra info, to the log server. */
public class UploadUtils {
    private static final int MAX_LOG_LENGTH = 4096;

    public static String filterTag(String tag) {
        return tag == null ? "" : tag.trim();
    }

    /** The message with line breaks flattened, cut to MAX_LOG_LENGTH characters. */
    public static String filterLog(String msg) {
        if (msg == null) {
            return "";
        }
        String s = msg.replace('\n', ' ').replace('\r', ' ');
        return s.length() > MAX_LOG_LENGTH ? s.substring(0, MAX_LOG_LENGTH) : s;
    }

    public static JSONObject formatMessage(String level, long time, String category, String log) {
        return formatMessage(level, time, category, log, false);
    }

    public static JSONObject formatMessage(String level, long time, String category, String log, boolean isException) {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("time", time);
            json.put("category", category);
            json.put("log", log);
            if (isException) {
                json.put("exception", true);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /** Posts an error line at once; other lines wait for the next batch upload. */
    public static void postLogImmediately(boolean isError, JSONObject log, UploadListener listener) {
        if (!isError) {
            return;
        }
        postLog(new JSONArray().put(log).toString(), listener);
    }

    /** Posts {@code logs} (a JSON array) on a worker thread; the listener hears how it went. */
    public static void postLog(final String logs, final UploadListener listener) {
        if (TextUtils.isEmpty(logs) || !ConfigChecker.isEnableUpload()) {
            return;
        }
        final String url = ConfigChecker.getUploadUrl(ConfigChecker.isEnableOnline());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = NovaCodeLog.getApplicationContext();
        if (context == null) {
            return;
        }
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    JSONObject body = new JSONObject();
                    IExtraLogInfo extra = NovaCodeLog.getExtraLogInfo();
                    if (extra != null) {
                        body.put("appId", extra.getAppId());
                        body.put("unionId", extra.getUnionId());
                        body.put("extra", extra.getExtraInfo());
                    }
                    body.put("logs", new JSONArray(logs));
                    // Sent through the app's NV client, so a debug mock server registered by the app takes it.
                    Request request = new Request.Builder().url(url).addHeaders("Content-Type", "application/json")
                            .post(new ByteArrayInputStream(body.toString().getBytes("UTF-8")));
                    Response response = new NVDefaultNetworkService.Builder(context).enableMock(true).build()
                            .execSync(request);
                    ok = response.statusCode() / 100 == 2;
                } catch (Exception e) {
                    DebugLog.logError("UploadUtils", String.valueOf(e));
                }
                if (listener != null) {
                    if (ok) listener.onSuccess(); else listener.onFail();
                }
            }
        });
    }
}

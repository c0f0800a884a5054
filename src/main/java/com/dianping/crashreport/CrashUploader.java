/*
 * Posts a crash record to a fixed HTTP endpoint on a new background thread, using one OkHttpClient
 * shared by every upload. The content is encoded with EncodeUtils and sent as the request body. A
 * successful response calls the callback except for type 3, and failures are only logged. upload
 * returns at once, without waiting for the result.
 */
package com.dianping.crashreport;

import android.text.TextUtils;

import com.dianping.codelog.Utils.DebugLog;
import com.dianping.util.EncodeUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashUploader {
    public static final String TAG = "b";
    private static OkHttpClient httpClient = new OkHttpClient();

    public static void upload(final int type, final String content, final UploadCallback callback) {
        // Empty or null content returns before any thread starts, and no callback is made.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        DebugLog.logInfo(TAG, content);
        // A separate thread is needed because execute() blocks until the response arrives.
        Thread t = new Thread("send crash report") {
            public void run() {
                try {
                    MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("multipart/form-data");
                    byte[] tmp = EncodeUtils.encode(content, null);
                    RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, tmp);
                    Request.Builder builder = new Request.Builder()
                            .url("http://crash-report.example/broker-service/crashlog")
                            .header("Accept-Encoding", "gzip")
                            .post(requestBody);

                    Request request = builder.build();
                    Response response = httpClient.newCall(request).execute();
                    // The response is closed in finally, so its connection is released even if the
                    // callback throws. That exception is then logged by the outer catch.
                    try {
                        if (response.isSuccessful()) {
                            DebugLog.logInfo(TAG, "Crash report send success");
                            // Type 3 never reaches the callback, matching the null callback
                            // CrashReporter passes for ANR.
                            if (type != 3) {
                                if (null != callback) {
                                    callback.onUploadSuccess();
                                }
                            }
                        } else {
                            DebugLog.logError(TAG, "Failed to send crash report");
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    DebugLog.logError(TAG, "Failed to send crash report " + e);
                }
            }
        };
        t.start();
    }

    /**
     * Invoked on the upload thread, not the caller's thread.
     */
    public interface UploadCallback {
        void onUploadSuccess();
    }
}

/*
 * Fetches a remote configuration on request and hands it to CommandDispatcher. An intent whose
 * "from" extra equals 1 carries a JSON payload in "data"; its "url" field gets the app hash and
 * device UUID appended as path segments, and that URL is requested asynchronously. A response with
 * "enabled" true is passed whole to CommandDispatcher.updateConfig, and any other outcome goes
 * through reportError.
 */
package com.meituan.android.common.holmes.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.CommandDispatcher;
import com.meituan.android.common.holmes.HolmesSettings;
import com.meituan.android.common.holmes.Reporter;
import com.meituan.uuid.GetUUID;
import com.sankuai.common.utils.ServiceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HolmesIntentService extends IntentService {

    private static String threadName = "HolmesIntentService";

    public HolmesIntentService() {
        super(threadName);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        // Intents without "from" default to -1 and, like any value other than 1, are ignored.
        if (intent.getIntExtra("from", -1) == 1) {
            String payload = intent.getStringExtra("data");
            try {
                JSONObject json = new JSONObject(payload);
                // optString yields an empty string when "url" is missing, which the check below
                // reports together with the raw payload.
                String url = json.optString("url");

                if (TextUtils.isEmpty(url)) {
                    reportError(payload, null);
                    return;
                }
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                // For a base url ending in /cfg, the request goes to /cfg/<app hash>/<uuid>, with
                // appendPath encoding each segment.
                uriBuilder.appendPath(HolmesSettings.getAppHash());
                uriBuilder.appendPath(GetUUID.getInstance().getUUID(this.getApplicationContext()));
                String actualUrl = uriBuilder.build().toString();
                requestConfig(actualUrl);
            } catch (JSONException e) {
                reportError(payload, e);
            }
        }
    }

    private void requestConfig(final String url) {
        if (TextUtils.isEmpty(url)) return;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .o(url)
                .g();
        // enqueue returns at once, so the callback may run on the HTTP client's thread after
        // onHandleIntent has finished.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                if (response == null || response.k() == null) {
                    reportError("response or response body is null", null);
                    return;
                }

                String payload = response.k().N();
                try {
                    JSONObject json = new JSONObject(payload);
                    // A missing "enabled" field counts as false, so such payloads are reported
                    // rather than applied.
                    if (json.optBoolean("enabled")) {
                        CommandDispatcher.updateConfig(payload);
                    } else {
                        reportError(payload, null);
                    }
                } catch (JSONException e) {
                    reportError(payload, e);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                reportError(url, e);
            }
        });
    }

    /**
     * Joins desc and the exception message with a dash, e.g. "payload-timeout", and reports the
     * result under the code "-1"; a null exception adds nothing.
     */
    private void reportError(String desc, Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(desc);
        if (e != null) {
            sb.append("-");
            sb.append(e.getMessage());
        }
        Reporter.reportText("-1", sb.toString());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtils.init(this);
    }
}

/*
 * Opens the URL from the page's arguments as an ACTION_VIEW intent, optionally carrying an "extra"
 * string, and finishes the host once the activity has started. An empty URL or a failed launch is
 * reported to the page as JSON with status "fail", a message and a negative errorCode.
 */
package com.dianping.titansadapter.js;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpToSchemeJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        // optString yields an empty string for a missing key, so an absent url lands in the
        // empty-url branch below.
        String url = jsBean().argsJson.optString("url");
        String extra = jsBean().argsJson.optString("extra");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.isEmpty(url)) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("status", "fail");
                jsonData.put("errMsg", "Url is empty");
                jsonData.put("errorCode", -401);
            } catch (JSONException e) {
            }
            jsCallback(jsonData);
        } else {
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("extra", extra);
            }

            // Restrict the target to the host app when the url asks to open in-app
            try {
                // isHierarchical guards getQueryParameter, which throws on opaque URIs such as
                // "mailto:x". Any other throw here is swallowed, and the intent then has no
                // package restriction.
                if (uri.isHierarchical() && "1".equals(uri.getQueryParameter("_knbopeninapp"))) {
                    String pkgName = jsHost().getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        intent.setPackage(pkgName);
                    }
                }
            } catch (Throwable ignored) {
            }

            try {
                // If no activity matches or the start throws, the page gets errorCode -500 and the
                // host stays open, because finish is reached only after a successful start.
                jsHost().startActivityForResult(intent, 110);
            } catch (Exception e) {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("status", "fail");
                    jsonData.put("errMsg", "Cannot find matched activity");
                    jsonData.put("errorCode", -500);
                } catch (JSONException e2) {
                }
                jsCallback(jsonData);
                return;
            }
            jsHost().finish();
        }
    }
}

/*
 * Prepares a request for risk handling. isRiskUrl refreshes the strategy config and asks
 * RiskStrategyManager whether the URL is in scope. buildAuthHeaders collects verification and
 * login-token headers, and appendCommonParams adds identity and client query parameters the URL
 * lacks. Identity values come from UserInfoUtils, AppInfoUtils and ReflectUtils, and each is added
 * only when the caller's URL or body doesn't already carry a non-empty value. toParamString
 * flattens headers and body into text.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.strategy.RiskStrategyManager;
import com.meituan.android.yoda.YodaConfirm;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RiskUrlUtils {

    /**
     * An empty URL or no usable Context gives false. The refresh runs before the check so that a
     * changed config already applies to this URL.
     */
    public static boolean isRiskUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (context == null) {
            context = ReflectUtils.getSystemContext();
            if (context == null) {
                return false;
            }
        }

        RiskStrategyManager.getInstance().refreshConfig(context);
        return RiskStrategyManager.getInstance().isRiskDomainUrl(url);
    }

    /**
     * For GET requests only, adds yodaReady=native when YodaConfirm reports interception ready,
     * and yodaVersion when a version exists. For each passport user with a non-empty token, a
     * header is added unless the body already holds a non-empty value under the same key. Example:
     * body {token: ""} with an mt token "t1" yields header token=t1.
     */
    public static Map<String, String> buildAuthHeaders(Context context, boolean isGet, Map<String, String> body, PassportUser mtPassportUser, PassportUser epPassportUser) {
        Map<String, String> headers = new HashMap<>();
        if (isGet) {
            boolean interceptReady = YodaConfirm.isInterceptReady();
            String version = YodaConfirm.getVersion();
            if (interceptReady) {
                headers.put("yodaReady", "native");
            }
            if (!TextUtils.isEmpty(version)) {
                headers.put("yodaVersion", version);
            }
        }
        if (mtPassportUser != null && !TextUtils.isEmpty(mtPassportUser.token)) {
            if (body == null || body.size() == 0 || !body.containsKey("token") || TextUtils.isEmpty(body.get("token"))) {
                headers.put("token", mtPassportUser.token);
            }
        }
        if (epPassportUser != null && !TextUtils.isEmpty(epPassportUser.token)) {
            if (body == null || body.size() == 0 || !body.containsKey("eptoken") || !body.containsKey("eptoken") || TextUtils.isEmpty(body.get("eptoken"))) {
                headers.put("eptoken", epPassportUser.token);
            }
        }

        return headers;
    }

    public static String appendCommonParams(Context context, String url, PassportUser dpPassportUser, PassportUser epPassportUser) {
        if (context == null || TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        // The builder comes from a fresh parse of the same URL, while uri is only read. The checks
        // below therefore always see the original query, never parameters added here.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        if (TextUtils.isEmpty(uri.getQueryParameter("userid")) && dpPassportUser != null && !TextUtils.isEmpty(dpPassportUser.userId)) {
            uriBuilder.appendQueryParameter("userid", dpPassportUser.userId);
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("uuid"))) {
            String uuid = UserInfoUtils.getUuid(context);
            if (!TextUtils.isEmpty(uuid)) {
                uriBuilder.appendQueryParameter("uuid", uuid);
            }
        }
        // dpid is added only when ReflectUtils' package check matches the host app, since getDpid
        // returns "" elsewhere.
        if (ReflectUtils.isDianpingApp(context) && TextUtils.isEmpty(uri.getQueryParameter("dpid"))) {
            String dpid = UserInfoUtils.getDpid(context);
            if (!TextUtils.isEmpty(dpid)) {
                uriBuilder.appendQueryParameter("dpid", dpid);
            }
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("ep_uid")) && epPassportUser != null && !TextUtils.isEmpty(epPassportUser.userId)) {
            uriBuilder.appendQueryParameter("ep_uid", epPassportUser.userId);
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("c_sec_platform"))) {
            uriBuilder.appendQueryParameter("c_sec_platform", "1");
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("c_sec_versionname"))) {
            uriBuilder.appendQueryParameter("c_sec_versionname", AppInfoUtils.getVersionName(context));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("c_sec_pkgname"))) {
            uriBuilder.appendQueryParameter("c_sec_pkgname", AppInfoUtils.getPackageName(context));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("c_sec_version"))) {
            uriBuilder.appendQueryParameter("c_sec_version", "1.0.0.16");
        }
        return uriBuilder.build().toString();
    }

    /**
     * Copies all body entries into header, so the caller's header map is modified and body values
     * replace header values with the same key. It then writes each non-empty key as "key:value,"
     * on its own line. Example: header {a:1} and body {b:2} give "a:1,\nb:2,\n" in the map's
     * iteration order. A null header gives null.
     */
    public static String toParamString(Map<String, String> header, Map<String, String> body) {
        String result = null;
        if (header == null) {
            return result;
        }
        header.putAll(body);
        Set<Map.Entry<String, String>> entrySet = header.entrySet();
        if (entrySet != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    stringBuilder.append(entry.getValue());
                    stringBuilder.append(",");
                    stringBuilder.append("\n");
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

}

package com.sankuai.meituan.android.knb;

import android.text.TextUtils;

import com.sankuai.meituan.android.knb.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What the pages read of the container's setup: the app's environment and white sets, the debug
 * switch, and the bridge access rules.
 */
public final class KnbWebUtils {
    private static final KnbWebUtils INSTANCE = new KnbWebUtils();
    private static KnbPageInitializer pageInitializer;
    private static AccessVerifier accessVerifier;

    private KnbWebUtils() {
    }

    public static KnbWebUtils getInstance() {
        return INSTANCE;
    }

    public static KNBWebManager.IEnvironment getEnvironment() {
        return KNBWebManager.getEnvironment();
    }

    public static boolean isDebug() {
        return KNBWebManager.isDebug();
    }

    public static Config getConfig() {
        return KNBWebManager.getContext() != null ? new Config(KNBWebManager.getAppName()) : null;
    }

    public static KnbPageInitializer getPageInitializer() {
        return pageInitializer;
    }

    public static void setPageInitializer(KnbPageInitializer initializer) {
        pageInitializer = initializer;
    }

    public static AccessVerifier getAccessVerifier() {
        return accessVerifier;
    }

    public static void setAccessVerifier(AccessVerifier verifier) {
        accessVerifier = verifier;
    }

    /**
     * The bridge methods that only some hosts may call, from the "bridge_access" config:
     * {"method": ["host", ...]}.
     */
    public Map<String, List<String>> getAccessConfig() {
        JSONObject json = KNBConfig.getConfig("bridge_access", JSONObject.class);
        if (json == null) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> access = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String method = keys.next();
            JSONArray hosts = json.optJSONArray(method);
            List<String> list = new ArrayList<>();
            for (int i = 0; hosts != null && i < hosts.length(); i++) {
                list.add(hosts.optString(i));
            }
            access.put(method, list);
        }
        return access;
    }

    /** Whether the url's host is one of the app's own (the host white set). */
    public static boolean isUrlAllowed(String url) {
        KNBWebManager.IWhiteSet whiteSet = KNBWebManager.getWhiteSet();
        return whiteSet != null && UrlUtils.isInWhiteList(url, new ArrayList<>(whiteSet.getHostWhiteSet()));
    }

    /** Whether a page may open a url of this scheme in another app or screen. */
    public static boolean isSafeScheme(String scheme) {
        KNBWebManager.IWhiteSet whiteSet = KNBWebManager.getWhiteSet();
        return !TextUtils.isEmpty(scheme) && whiteSet != null && whiteSet.getSchemeWhiteSet().contains(scheme);
    }

    /** Decides, last, whether a page may call a bridge method. */
    public interface AccessVerifier {
        boolean verify(String method, String pageUrl, boolean allowedByConfig);
    }

    public static class Config {
        private final String appName;

        Config(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}

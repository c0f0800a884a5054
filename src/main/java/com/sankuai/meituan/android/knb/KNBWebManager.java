package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.cache.InterceptorRegistry;
import com.dianping.titansadapter.IJSBPerformer;
import com.dianping.titansadapter.TitansWebManager;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.android.knb.resource.LocalIdResourceHandler;
import com.sankuai.titans.adapter.base.observers.white.WhiteScreenMonitor;
import com.sankuai.titans.config.RemoteConfigLoader;
import com.sankuai.titans.protocol.utils.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Starts the web container for the app: its white sets, settings, JSB performer, name and
 * environment, and the remote configs of its pages and of their white-screen check. Pages read
 * them from here through KnbWebUtils.
 */
public class KNBWebManager {
    private static Context appContext;
    private static IWhiteSet whiteSet;
    private static ISetting setting;
    private static IEnvironment environment;
    private static String appName;
    private static int appId;

    public static void init(Context context, IWhiteSet whiteSet, ISetting setting, IJSBPerformer performer,
                            String appName, int appId, IEnvironment environment) {
        KNBWebManager.appContext = context.getApplicationContext();
        KNBWebManager.whiteSet = whiteSet;
        KNBWebManager.setting = setting;
        KNBWebManager.appName = appName;
        KNBWebManager.appId = appId;
        KNBWebManager.environment = environment;
        KNBConfig.defaultAccessWhiteList.clear();
        KNBConfig.defaultAccessWhiteList.addAll(whiteSet.getHostWhiteSet());
        TitansWebManager.init(performer, "KNB/1.0 App/" + appName + "/" + appId);
        ServiceLocator.setService(new KnbServiceContext());
        InterceptorRegistry.register("localId", new LocalIdResourceHandler());
        loadRemoteConfig(appId);
        WhiteScreenMonitor.initConfig();
    }

    /** The container's config is the remote "webview" config of the app's id; it replaces KNBConfig's when it comes. */
    private static void loadRemoteConfig(int appId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", String.valueOf(appId));
        RemoteConfigLoader.pullConfig("webview", new HornCallback() {
            @Override
            public void onChanged(boolean success, String content) {
                if (!success || TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    KNBConfig.update(new JSONObject(content));
                } catch (JSONException ignored) {
                }
            }
        }, params);
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return setting != null && setting.isDebug();
    }

    public static ISetting getSetting() {
        return setting;
    }

    public static IWhiteSet getWhiteSet() {
        return whiteSet;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }

    public static String getAppName() {
        return appName;
    }

    public static int getAppId() {
        return appId;
    }

    public interface ISetting {
        boolean isDebug();

        int getWebTimeout();
    }

    /**
     * Which schemes a page may open (beside http and https) and which hosts are the app's own.
     */
    public interface IWhiteSet {
        Set<String> getSchemeWhiteSet();

        Set<String> getHostWhiteSet();
    }

    /**
     * The user, device and place a page may learn of.
     */
    public interface IEnvironment {
        String getCityId();

        String getMac();

        String getLat();

        boolean isGeolocationEnabled();

        String getLng();

        String getToken();

        String getImei();

        String getChannel();

        String getDeviceId();

        String getUUID();

        String getUserId();

        String getAppKey();

        /** The app's link that opens a web page. */
        String getWebviewUri();

        /** Headers added to each page load; may be null. */
        Map<String, String> getExtraHeaders();

        String getDeviceLevel();
    }
}

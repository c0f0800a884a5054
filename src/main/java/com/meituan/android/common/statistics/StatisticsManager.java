package com.meituan.android.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.channel.CommonParams;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.unionid.AbsNetworkHandler;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics state behind StatisticsFacade: the channels, the session, the page being shown,
 * and which pages are tracked automatically (on Activity resume and pause) or by hand.
 */
public class StatisticsManager {
    /** Back from the background after this long, the app starts a new session. */
    private static final long SESSION_TIMEOUT = 30 * 1000L;
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    private volatile ChannelManager channelManager;
    private volatile Context context;
    private final CommonParams params = new CommonParams();
    private final Set<String> autoTrackingOff = ConcurrentHashMap.newKeySet();
    private final Set<String> manualTracking = ConcurrentHashMap.newKeySet();
    private volatile String defaultChannelName;
    private volatile String currentPageId;
    private volatile String sessionId = UUID.randomUUID().toString();
    private volatile long backgroundSince;
    private int startedActivities;

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initWithNetworkHandler(Context ctx, AppInfoProvider appInfo, AbsNetworkHandler handler) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getUUID())) {
            params.getParamMap().put("uuid", appInfo.getUUID());
        }
        channelManager = new ChannelManager(context, params, appInfo, new StatisticsConfig(handler));
    }

    public boolean isEnabled() {
        return channelManager != null;
    }

    public ChannelManager getChannelHandler() {
        return channelManager;
    }

    public void setChannelName(String name) {
        defaultChannelName = name;
    }

    public String getChannelName() {
        return defaultChannelName;
    }

    public void setUUID(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            params.getParamMap().put("uuid", uuid);
        }
    }

    public void setCityName(String cityName) {
        putParam("city", cityName);
    }

    public void setCurrentCity(String city) {
        putParam("cityid", city);
    }

    /** Gives the page {@code pageKey} its cid: the page id its later events carry. */
    public void setUserParam(String pageKey, String cid) {
        PageInfoManager.getInstance().createPageInfo(pageKey, null).setCid(cid);
    }

    /** Gives the page {@code pageKey} the channel (category) it reports to. */
    public void setPageAttribute(String pageKey, String attribute) {
        PageInfoManager.getInstance().createPageInfo(pageKey, null).setCategory(attribute);
    }

    /** A deep link that opened the app becomes the source (sc) of later events. */
    public void handleDeepLink(Uri uri) {
        if (uri != null) {
            putParam("sc", uri.toString());
        }
    }

    public void setCustomValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getStoredValue(String key) {
        return prefs().getString(key, null);
    }

    public void startPage(String pageId) {
        currentPageId = pageId;
    }

    public void stopPage(String pageId) {
        if (pageId != null && pageId.equals(currentPageId)) {
            currentPageId = null;
        }
    }

    public void pausePage(String pageId) {
        stopPage(pageId);
    }

    public void resumePage(String pageId) {
        currentPageId = pageId;
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageId);
        if (info != null) {
            info.update();
        }
    }

    /** The page has gone: its info is dropped. */
    public void finishPage(String pageId) {
        stopPage(pageId);
        PageInfoManager.getInstance().remove(pageId);
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void flushEvents() {
        if (channelManager != null) {
            channelManager.getChannel(defaultChannelName).flushAll();
        }
    }

    /** Sends the cached events if the report strategy says it is time. */
    public void reportPending() {
        if (channelManager != null) {
            channelManager.getChannel(defaultChannelName).reportIfDue();
        }
    }

    /** Automatic page tracking off for this page (it writes no events on resume and pause). */
    public void disableAutoPageTracking(String pageKey) {
        autoTrackingOff.add(pageKey);
    }

    /** The page writes its page view and disappear itself. */
    public void enableManualPageTracking(String pageKey) {
        manualTracking.add(pageKey);
    }

    public boolean isPageViewEnabled(String pageKey) {
        return isEnabled() && manualTracking.contains(pageKey);
    }

    public boolean isPageDisappearEnabled(String pageKey) {
        return isEnabled() && manualTracking.contains(pageKey);
    }

    public boolean shouldReportResume(String pageKey) {
        return isEnabled() && !autoTrackingOff.contains(pageKey) && !manualTracking.contains(pageKey);
    }

    public boolean shouldReportPause(String pageKey) {
        return shouldReportResume(pageKey);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        PageInfoManager.getInstance().createPageInfo(
                com.meituan.android.common.statistics.utils.PageUtils.getPageKey(activity), activity.getClass().getName());
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (bundle != null) {
            bundle.putString("statistics_session", sessionId);
        }
    }

    public synchronized void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && backgroundSince > 0
                && System.currentTimeMillis() - backgroundSince > SESSION_TIMEOUT) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            backgroundSince = System.currentTimeMillis();
            reportPending();
        }
    }

    private void putParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.getParamMap().put(key, value);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("statistics_store", Context.MODE_PRIVATE);
    }
}

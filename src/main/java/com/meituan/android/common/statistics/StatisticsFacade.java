/*
 * Static entry point to the statistics library; most calls forward to the StatisticsManager or
 * PageInfoManager singletons, which hold the state. Initialization runs initStatistics, then
 * initWithHttpHandler, then initWithNetworkHandler, which stores the application context and
 * initializes the manager with a new HttpNetworkHandler. Lookups of a page's URL, referrer and
 * category fall back to the current page, and channel lookups fall back from a page's category to
 * the default channel set by setChannelName. Page setters write to PageInfo objects obtained
 * through createPageInfo, and JsToNative turns a JSON event from a web page into an event written
 * to a channel.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.channel.ChannelHandler;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.utils.LogUtils2;
import com.meituan.android.common.unionid.AbsNetworkHandler;
import com.meituan.android.common.unionid.HttpNetworkHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsFacade {

    /**
     * Application context taken from the context given to initWithNetworkHandler; null until that
     * runs.
     */
    private static Context appContext;

    /**
     * 判断统计当前是否处在开启状态
     */
    public static boolean isStatisticsEnabled() {

        return StatisticsManager.getInstance().isEnabled();
    }

    public static void dispatchActivityCreated(Activity activity, Bundle bundle) {

        StatisticsManager.getInstance().onActivityCreated(activity, bundle);
    }

    public static void dispatchActivitySaveInstanceState(Activity activity, Bundle bundle) {

        StatisticsManager.getInstance().onActivitySaveInstanceState(activity, bundle);
    }

    public static void dispatchActivityStopped(Activity activity) {

        StatisticsManager.getInstance().onActivityStopped(activity);
    }

    /**
     * Serialized on the StatisticsFacade class lock; no other method here takes a lock.
     */
    public static synchronized void setCityName(String cityName) {
        StatisticsManager.getInstance().setCityName(cityName);
    }

    public static void setUserParam(String userId, String productName) {
        StatisticsManager.getInstance().setUserParam(userId, productName);
    }

    public static void setCurrentCity(String city) {
        StatisticsManager.getInstance().setCurrentCity(city);
    }

    public static void setPageAttribute(@NonNull String pageKey, String attribute) {
        StatisticsManager.getInstance().setPageAttribute(pageKey, attribute);
    }

    public static void handleDeepLink(Uri uri) {
        StatisticsManager.getInstance().handleDeepLink(uri);
    }

    public static void setCustomValue(String key, String value) {
        StatisticsManager.getInstance().setCustomValue(key, value);
    }

    public static String getStoredValue(String key) {
        return StatisticsManager.getInstance().getStoredValue(key);
    }

    public static void putPageCustomInfo(@NonNull String pageKey, Map<String, Object> infoMap) {
        PageInfoManager.getInstance().putCustomInfo(pageKey, infoMap);
    }

    public static void dispatchActivityStarted(Activity activity) {

        StatisticsManager.getInstance().onActivityStarted(activity);
    }

    /**
     * An empty JSON string is dropped here, so PageInfoManager never receives one.
     */
    public static void addPageInfo(@NonNull String pageKey, @NonNull String infoJson) {
        if (TextUtils.isEmpty(infoJson)) {
            return;
        }
        PageInfoManager.getInstance().addInfo(pageKey, infoJson);
    }

    /**
     * 开始统计页面
     */
    public static void startPage(@NonNull String pageId) {
        StatisticsManager.getInstance().startPage(pageId);
    }

    /**
     * 停止统计页面
     */
    public static void stopPage(@NonNull String pageId) {
        StatisticsManager.getInstance().stopPage(pageId);
    }

    /**
     * 重启页面
     */
    public static void restartPage(@NonNull String pageId) {
        // Stop comes before start, so the page's statistics end and then begin again under the
        // same id.
        stopPage(pageId);
        startPage(pageId);
    }

    /**
     * 暂停页面
     */
    public static void pausePage(@NonNull String pageId) {
        StatisticsManager.getInstance().pausePage(pageId);
    }

    /**
     * 恢复页面
     */
    public static void resumePage(@NonNull String pageId) {
        StatisticsManager.getInstance().resumePage(pageId);
    }

    /**
     * 标记页面已退出
     */
    public static void finishPage(@NonNull String pageId) {
        StatisticsManager.getInstance().finishPage(pageId);
    }

    /**
     * 切换页面
     */
    public static void switchPage(@NonNull String page) {
        // Marks the page finished and then resumes it, in that order.
        finishPage(page);
        resumePage(page);
    }

    /**
     * 设置log日志打印开关
     */
    public static void enableLogging() {

        LogUtils2.setLoggingEnabled(true);
    }

    /**
     * 立刻上传生产的所有数据
     */
    public static void flushEvents() {

        StatisticsManager.getInstance().flushEvents();
    }

    /**
     * 设置渠道名
     *
     * @param name 渠道名
     */
    public static void setChannelName(@NonNull String name) {
        StatisticsManager.getInstance().setChannelName(name);
    }

    /**
     * 获取当前页面所属渠道业务操作类
     *
     * @return ChannelHandler
     */
    public static ChannelHandler getChannelOfCurrentPage() {
        // The current page's category names its channel; with no current page or an empty
        // category, the default channel from setChannelName is used.
        String category = getCurrentPageCategory();
        return TextUtils.isEmpty(category) ? getDefaultChannel() : getChannel(category);
    }

    /**
     * 获取指定的渠道业务操作类
     *
     * @return ChannelHandler
     */
    public static ChannelHandler getChannel(String pageId) {
        // The argument is used as a channel name; callers in this code pass page categories and
        // channel names.
        return StatisticsManager.getInstance().getChannelHandler().getChannel(pageId);
    }

    /**
     * 获取页面key
     *
     * @return id字符串
     */
    public static String getCurrentPageId() {
        return StatisticsManager.getInstance().getCurrentPageId();
    }

    /**
     * 用于获取当前页面的标题
     *
     * @return title or empty
     */
    @Deprecated
    public static String getCurrentPageTitle() {
        // Gives an empty string rather than null when no page is current.
        PageInfo info = PageInfoManager.getInstance().getCurrentPageInfo();
        return info == null ? "" : info.getTitle();
    }

    /**
     * 用于获取当前页面的URL
     *
     * @return URL or empty
     */
    @Deprecated
    public static String getCurrentPageUrl() {
        PageInfo info = PageInfoManager.getInstance().getCurrentPageInfo();
        return info == null ? "" : info.getUrl();
    }

    /**
     * 传空查询当前页面的URL，传入指定的pageKey查询指定pageKey页面的URL，未找到时返回当前页面URL
     *
     * @return URL
     */
    public static String getPageUrl(@NonNull String pageKey) {
        // An empty key and an unknown key both fall back to the current page's URL, which is
        // itself empty when no page is current.
        if (TextUtils.isEmpty(pageKey)) {
            return getCurrentPageUrl();
        }
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
        return info == null ? getCurrentPageUrl() : info.getUrl();
    }

    /**
     * 获取当前页面的来源
     *
     * @return referrer of current page or empty
     */
    @Deprecated
    public static String getCurrentPageReferrer() {
        PageInfo info = PageInfoManager.getInstance().getCurrentPageInfo();
        return info == null ? "" : info.getReferrer();
    }

    /**
     * 传空查询当前页面的来源URL，传入指定的pageKey查询指定pageKey页面的来源，未找到时返回当前页面来源
     *
     * @return 页面来源
     */
    public static String getPageReferrer(@NonNull String pageKey) {
        // Same fallback as getPageUrl, applied to the referrer.
        if (TextUtils.isEmpty(pageKey)) {
            return getCurrentPageReferrer();
        }
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
        return info == null ? getCurrentPageReferrer() : info.getReferrer();
    }

    /**
     * 获取当前页面的类别
     *
     * @return category or empty
     */
    @Deprecated
    public static String getCurrentPageCategory() {
        PageInfo info = PageInfoManager.getInstance().getCurrentPageInfo();
        return info == null ? "" : info.getCategory();
    }

    /**
     * 传空查询当前页面的类别，传入指定的pageKey查询指定pageKey页面的类别，未找到时返回当前页面类别
     *
     * @return 页面类别
     */
    public static String getPageCategory(@NonNull String pageKey) {
        // Same fallback as getPageUrl, applied to the category.
        if (TextUtils.isEmpty(pageKey)) {
            return getCurrentPageCategory();
        }
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
        return info == null ? getCurrentPageCategory() : info.getCategory();
    }

    /**
     * 获取会话ID
     *
     * @return sessionId
     */
    public static String getSessionId() {
        return StatisticsManager.getInstance().getSessionId();
    }

    /**
     * 使用默认的 HttpNetworkHandler 初始化统计
     *
     * @param context application context
     * @param appInfo app info provider
     * @deprecated call {@link #initStatistics(Context, AppInfoProvider)} directly
     */
    @Deprecated
    public static void initWithHttpHandler(Context context, AppInfoProvider appInfo) {
        // A new HttpNetworkHandler is built on each call.
        initWithNetworkHandler(context, appInfo, new HttpNetworkHandler());
    }

    /**
     * 使用指定的网络请求处理器初始化统计
     *
     * @param context        application context
     * @param appInfo        app info provider
     * @param networkHandler network handler
     * @deprecated call {@link #initStatistics(Context, AppInfoProvider)}
     * directly
     */
    @Deprecated
    public static void initWithNetworkHandler(Context context, AppInfoProvider appInfo,
                                              AbsNetworkHandler networkHandler) {
        // The application context is stored first, while the context as given is what the manager
        // receives.
        appContext = context.getApplicationContext();
        StatisticsManager.getInstance().initWithNetworkHandler(context, appInfo, networkHandler);
    }

    /**
     * 初始化统计
     *
     * @param context application context
     * @param appInfo app info provider
     */
    public static void initStatistics(Context context, AppInfoProvider appInfo) {
        // Runs the deprecated chain, so it behaves exactly like initWithHttpHandler.
        initWithHttpHandler(context, appInfo);
    }
    /**
     * 获取默认渠道（setChannelName 所设）的业务操作类
     */
    public static ChannelHandler getDefaultChannel() {
        // Uses the channel name stored by setChannelName.
        return getChannel(StatisticsManager.getInstance().getChannelName());
    }

    public static void setUUID(String uuid) {
        StatisticsManager.getInstance().setUUID(uuid);
    }

    /**
     * 关闭页面的自动 PV/PD
     */
    public static void disableAutoPageTracking(@NonNull String pageKey) {
        StatisticsManager.getInstance().disableAutoPageTracking(pageKey);
    }

    /**
     * 页面自己写 PV/PD
     */
    public static void enableManualPageTracking(@NonNull String pageKey) {
        StatisticsManager.getInstance().enableManualPageTracking(pageKey);
    }

    /** Sets the page's cid. */
    public static void setPageCid(@NonNull String pageKey, String cid) {
        // createPageInfo is called with no class name and the cid is set on the PageInfo it
        // returns; getPageName reads it back for the current page.
        PageInfoManager.getInstance().createPageInfo(pageKey, null).setCid(cid);
    }

    /** Sets the page's labels (val_lab), replacing those it had. */
    public static void setPageValLab(@NonNull String pageKey, Map<String, Object> valLab) {
        // Resetting first makes the new labels replace the old ones instead of merging; with a
        // null map the page is simply left reset.
        PageInfo info = PageInfoManager.getInstance().createPageInfo(pageKey, null);
        info.reset();
        if (valLab != null) {
            info.applyParams(valLab);
        }
    }

    /** The name of the page now shown: its cid, or "" when no page is shown. */
    public static String getPageName() {
        // Looks up the current page id; no PageInfo or no cid gives an empty string.
        PageInfo info = PageInfoManager.getInstance().getPageInfo(getCurrentPageId());
        return info == null || info.getCid() == null ? "" : info.getCid();
    }

    /** Sets the page's category, the channel its events go to. */
    public static void setPageCategory(@NonNull String pageKey, String category) {
        // This category decides the channel getChannelOfCurrentPage picks while this page is
        // current.
        PageInfoManager.getInstance().createPageInfo(pageKey, null).setCategory(category);
    }

    /** Same as {@link #setPageCategory}: a page's channel is its category. */
    public static void setPageChannel(@NonNull String pageKey, String channel) {
        setPageCategory(pageKey, channel);
    }

    /**
     * An event written by a web page (MTNB "log"): a JSON object with the event name "nm", its
     * channel "category" (the default channel when absent), "val_cid", "val_bid" and "val_lab".
     * The event is stored in the channel like a native one.
     *
     * @return the stored event as JSON, or "" when statistics is off or "nm" is no event name
     */
    public static String JsToNative(String data) throws Exception {
        // When statistics is off the data is not parsed at all, so malformed JSON only throws
        // while enabled.
        if (!isStatisticsEnabled()) {
            return "";
        }
        // A malformed string throws a JSONException out to the caller.
        JSONObject json = new JSONObject(data);
        EventInfo info = new EventInfo();
        try {
            // A missing nm yields an empty string, which, like any name that is not an EventName
            // constant, makes valueOf throw and the method return "".
            info.nm = EventName.valueOf(json.optString("nm"));
        } catch (IllegalArgumentException e) {
            return "";
        }
        // The null fallback leaves these fields null when the keys are absent.
        info.val_cid = json.optString("val_cid", null);
        info.val_bid = json.optString("val_bid", null);
        JSONObject lab = json.optJSONObject("val_lab");
        if (lab != null) {
            info.val_lab = new HashMap<>();
            // Each label keeps its JSON value as is, so nested values stay JSONObject or
            // JSONArray.
            for (Iterator<String> keys = lab.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.val_lab.put(key, lab.get(key));
            }
        }
        String category = json.optString("category", null);
        // An absent or empty category sends the event to the default channel.
        ChannelHandler channel = TextUtils.isEmpty(category) ? getDefaultChannel() : getChannel(category);
        channel.writeEvent(info);
        // The returned JSON records the channel actually used, so a caller can see when the
        // default was chosen.
        return info.toJson().put("category", channel.getName()).toString();
    }

    public static void createPageInfo(@NonNull String pageKey, String className) {
        // Forwards the page key and class name to PageInfoManager; the page setters above call it
        // with a null class name.
        PageInfoManager.getInstance().createPageInfo(pageKey, className);
    }
}

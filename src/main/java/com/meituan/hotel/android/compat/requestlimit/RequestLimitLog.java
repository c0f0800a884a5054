/*
 * Collects per-operation enable results and reports them in batches as metrics. addOper adds 100
 * for an enabled operation or 0 for a disabled one to the entry for its biz and name, and starts a
 * 30-second timer if none is pending. When the timer fires on the computation scheduler,
 * sendOperLog sends one metric per non-empty entry, tagged with build type, version and city, and
 * then empties the map. Both methods are synchronized on the class, so a send never interleaves
 * with an add.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.monitor.impl.MetricMonitorService;
import com.meituan.hotel.android.compat.config.AppConfigProvider;
import com.meituan.hotel.android.compat.geo.GeoProvider;
import com.meituan.hotel.android.compat.geo.GeoProviderFactory;
import com.meituan.hotel.android.compat.util.BuildUtil;
import com.meituan.hotel.android.compat.util.ExceptionFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 打印所有限量log的对象
 */
@Keep
public class RequestLimitLog {
    public static final int DIANPING_APP_ID = 1; //Dianping_App
    public static final int MEITUAN_APP_ID = 10; //Meituan_App

    public static final String KEY = "AppRequestLimitRate";

    /**
     * Keyed by buildLimitKey(biz, name, null), e.g. "hotel_search", so calls with the same biz and
     * name share one entry.
     */
    private static HashMap<String, LimitLog> logMap = new HashMap<>();

    /**
     * The pending timer; once it has fired and completed it reports unsubscribed, which lets the
     * next addOper start a new one.
     */
    public static Subscription subscription;


    public static synchronized void addOper(Context context, String biz, String name, int type, boolean isEnable) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            // The timer keeps the context from the call that started it; if that context is null,
            // the timer sends nothing and the entries wait for a later timer.
            final Context contextWatcher = context;
            // Example: three calls within 30 seconds with true, false, true give opers [100.0,
            // 0.0, 100.0] and one report.
            float rate = isEnable ? 100F : 0;
            LimitLog limitLog = logMap.get(RequestLimitSetting.buildLimitKey(biz, name, null));
            if (limitLog == null) {
                limitLog = new LimitLog(biz, name, getTypeName(type));
                logMap.put(RequestLimitSetting.buildLimitKey(biz, name, null), limitLog);
            }
            limitLog.opers.add(rate);

            if (RequestLimitSetting.debug) {
                Log.e(">>>log", "添加log:" + limitLog.biz + " " + limitLog.name + " " + limitLog.opers.toString());
            }
            if (subscription == null || subscription.isUnsubscribed()) {
                if (RequestLimitSetting.debug) {
                    Log.e(">>>log", "建立延时任务:");
                }
                subscription = Observable.timer(30, TimeUnit.SECONDS, Schedulers.computation())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (contextWatcher != null) {
                                    sendOperLog(contextWatcher);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            NovaCodeLog.e(RequestLimitLog.class, "RateLogError", ExceptionFormatter.format(e));
        }
    }

    /**
     * Example: 2 gives "pullrefresh"; 0, 4 or any other value not listed gives "other".
     */
    public static String getTypeName(int type) {
        String typeName;
        switch (type) {
            case 1:
                typeName = "button";
                break;
            case 2:
                typeName = "pullrefresh";
                break;
            case 3:
                typeName = "autosuggest";
                break;
            default:
                typeName = "other";
                break;
        }
        return typeName;
    }

    public static synchronized void sendOperLog(Context context) {
        try {
            for (LimitLog log : logMap.values()) {
                // addOper always adds a rate to a new entry, so an empty list here means the entry
                // was sent by an earlier send that then threw before the map was cleared.
                if (log.opers == null || log.opers.size() == 0) {
                    //空log则不发送cat
                    continue;
                }
                // isDianpingApp is false on every call, so this is MEITUAN_APP_ID.
                int appId = RequestLimitSetting.isDianpingApp() ? DIANPING_APP_ID : MEITUAN_APP_ID;
                MetricMonitorService metricsReporter = new MetricMonitorService(appId, context);
                metricsReporter.addValues(KEY, log.opers);
                final boolean isDebug = RequestLimitSetting.debug || BuildUtil.isDebugBuild();
                GeoProvider geoProvider = GeoProviderFactory.getProvider(context);
                // getCityInfo leaves the name null for an unknown city id, which the fallback
                // below covers.
                String city = geoProvider.getCityInfo(geoProvider.getCityId()).name;
                if (TextUtils.isEmpty(city)) {
                    city = "未知城市";
                }

                metricsReporter.addTags("biz", log.biz);
                // Trailing numbers are removed, so names like "tab_1" and "tab_2" report under one
                // tag value.
                metricsReporter.addTags("name", trimEndNumber(log.name));
                metricsReporter.addTags("type", log.type);
                metricsReporter.addTags("appversion", AppConfigProvider.getConfig().getAppVersion());
                metricsReporter.addTags("platform", "android");
                metricsReporter.addTags("buildType", isDebug ? "debug" : "release");
                metricsReporter.addTags("city", city);

                if (RequestLimitSetting.debug) {
                    Log.e(">>>log", "发送到cat:" + log.biz + " " + log.name + " " + log.opers.toString());
                }
                metricsReporter.send();
                // Reset right after sending, so if a later entry throws, this one is not sent
                // again.
                log.opers = new ArrayList<>();
            }
            // Reached only if every report succeeded. An exception leaves unsent entries in place
            // for the next send.
            logMap.clear();
        } catch (Exception e) {
            NovaCodeLog.e(RequestLimitLog.class, "RateLogError", ExceptionFormatter.format(e));
        }
    }

    /**
     * 裁剪结尾数字
     */
    public static String trimEndNumber(String name) {
        // Null or empty names come back as given, without trimming.
        if (TextUtils.isEmpty(name)) return name;
        String trim = name.trim();
        try {
            // Matches an underscore plus any digits at the end: "hotel_list_12" becomes
            // "hotel_list", "a_1_2" becomes "a_1" and "search_" becomes "search".
            String pattern = "(_[0-9]*)$";
            // 创建 Pattern 对象
            Pattern r = Pattern.compile(pattern);
            // 现在创建 matcher 对象
            Matcher m = r.matcher(trim);
            if (m.find()) {
                return m.replaceAll("");
            }
            // The digits may match nothing, so this find succeeds on every input: "tab3" becomes
            // "tab" and "home" stays "home". The final return is reached only after an exception.
            String pattern2 = "([0-9]*)$";
            // 创建 Pattern 对象
            Pattern r2 = Pattern.compile(pattern2);
            // 现在创建 matcher 对象
            Matcher m2 = r2.matcher(trim);
            if (m2.find()) {
                return m2.replaceAll("");
            }
        } catch (Exception e) {
            if (RequestLimitSetting.debug) {
                Log.e(">>>log", "trimEndNumber", e);
            }
        }
        return trim;
    }

    @Keep
    static class LimitLog {
        public String biz;
        public String name;
        public String type;
        public ArrayList<Float> opers = new ArrayList<>();

        public LimitLog(String biz, String name, String type) {
            this.biz = biz;
            this.name = name;
            this.type = type;
        }
    }

}

/*
 * Builds and hands out per-business ChannelHandler objects that all share one event cache, report
 * strategy, reporter and common-parameter object. The constructor wires the cache, DefaultStrategy
 * and Reporter2 together once, so every channel created later is given the same instances.
 * getChannel turns a business name into a context name and caches one handler per context name
 * under a lock on the sessions map. The package-private getters expose the shared objects, and
 * getParams merges fresh values from the app info provider into the common parameters on every
 * call before returning them.
 */
package com.meituan.android.common.statistics.channel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.Interface.ExtendedInfoProvider;
import com.meituan.android.common.statistics.cache.EventCache;
import com.meituan.android.common.statistics.config.StatisticsConfig;
import com.meituan.android.common.statistics.report.Reporter2;
import com.meituan.android.common.statistics.strategy.DefaultStrategy;
import com.meituan.android.common.statistics.strategy.IReportStrategy;

import java.util.HashMap;
import java.util.Map;

public class ChannelManager {

    /**
     * One cache instance from CacheFactory; the strategy and the reporter are built on this same
     * object.
     */
    private com.meituan.android.common.statistics.cache.EventCache cache;
    /**
     * Keyed by derived context name, not by the raw business name; read and written only inside
     * synchronized(sessions) in getChannel.
     */
    private Map<String,ChannelHandler> sessions;
    /**
     * Receives the provider values merged by getParams; the same object is also handed to
     * Reporter2.
     */
    private CommonParams params;
    private AppInfoProvider infoProvider;
    private Context context;
    private IReportStrategy strategy;
    private StatisticsConfig config;
    private Reporter2 reporter;

    public ChannelManager(Context context,CommonParams params, AppInfoProvider infoProvider,StatisticsConfig config){
        this.context = context;
        sessions = new HashMap<>();
        this.params = params;
        this.infoProvider = infoProvider;
        this.config = config;
        cache = com.meituan.android.common.statistics.cache.CacheFactory.getCache(context);
        // Order matters: the strategy needs the cache, and the reporter needs both the cache and
        // this strategy.
        strategy = new DefaultStrategy(cache);
        reporter = new Reporter2(cache,params,config,strategy);
    }

    /**
     * Not synchronized itself; its only caller, getChannel, already holds the sessions lock.
     */
    private void putChannel(String contextName,ChannelHandler method){
        sessions.put(contextName, method);
    }

    /**
     * Copies each non-empty provider value into a fresh map under its short key; null or empty
     * values are skipped, and a null provider yields an empty map.
     */
    private Map<String, String> buildCommonParams(AppInfoProvider args) {

        Map<String, String> commonParams = new HashMap<>();
        // Any exception from a provider getter is swallowed: keys added before the failure stay in
        // the map, and later ones are missing.
        try {
            if (args != null) {

                String appnm = args.getAppName();
                if (!TextUtils.isEmpty(appnm)) {
                    commonParams.put("appnm", appnm);
                }

                String ch = args.getChannel();
                if (!TextUtils.isEmpty(ch)) {
                    commonParams.put("ch", ch);
                }

                String lat = args.getLat();
                if (!TextUtils.isEmpty(lat)) {
                    commonParams.put("lat", lat);
                }

                String lng = args.getLng();
                if (!TextUtils.isEmpty(lng)) {
                    commonParams.put("lng", lng);
                }

                String subcid = args.getSubcid();
                if (!TextUtils.isEmpty(subcid)) {
                    commonParams.put("subcid", subcid);
                }

                String imsi = args.getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    commonParams.put("imsi", imsi);
                }

                String uid = args.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    commonParams.put("uid", uid);
                }

                String logintype = args.getLoginType();
                if (!TextUtils.isEmpty(logintype)) {
                    commonParams.put("logintype", logintype);
                }

                String cityid = args.getCityId();
                if (!TextUtils.isEmpty(cityid)) {
                    commonParams.put("cityid", cityid);
                }

                String mno = args.getMno();
                if (!TextUtils.isEmpty(mno)) {
                    commonParams.put("mno", mno);
                }

                String ps = args.getPs();
                if (!TextUtils.isEmpty(ps)) {
                    commonParams.put("ps", ps);
                }


                // Extra fields are read only when the provider also implements
                // ExtendedInfoProvider.
                if (args instanceof ExtendedInfoProvider) {
                    ExtendedInfoProvider eargs = (ExtendedInfoProvider) args;

                    String locate_city_id = eargs.getLocateCityId();
                    if (!TextUtils.isEmpty(locate_city_id)) {
                        commonParams.put("locate_city_id", locate_city_id);
                    }
                    String local_source = eargs.getLocalSource();
                    if (!TextUtils.isEmpty(local_source)) {
                        commonParams.put("local_source", local_source);
                    }
                    String iccid = eargs.getIccid();
                    if (!TextUtils.isEmpty(iccid)) {
                        commonParams.put("iccid", iccid);
                    }
                    String apn = eargs.getApn();
                    if (!TextUtils.isEmpty(apn)) {
                        commonParams.put("apn", apn);
                    }
                    String sc = eargs.getSc();
                    if (!TextUtils.isEmpty(sc)) {
                        commonParams.put("sc", sc);
                    }
                    String uuid = eargs.getUuid();
                    if (!TextUtils.isEmpty(uuid)) {
                        commonParams.put("uuid", uuid);
                    }
                    String dpid = eargs.getDpid();
                    if (!TextUtils.isEmpty(dpid)) {
                        commonParams.put("dpid", dpid);
                    }

                    String app = eargs.getApp();
                    if (!TextUtils.isEmpty(app)) {
                        commonParams.put("app", app);
                    }

                    String category = eargs.getCategory();
                    if (!TextUtils.isEmpty(category)) {
                        commonParams.put("category", category);
                    }

                    String androidId = eargs.getAndroidId();
                    if (!TextUtils.isEmpty(androidId)) {
                        // Stored under "android_id", which differs from the getter name.
                        commonParams.put("android_id", androidId);
                    }
                }

            }
        } catch (Exception e) {
        }

        return commonParams;
    }

    /**
     * Returns the same handler for the same name on every call. Example: null or "" maps to
     * "sdk_report", while "pay" maps to "data_sdk_pay".
     */
    public ChannelHandler getChannel(String businessChannelName){
        String contextName;
        ChannelHandler handler = null;
        if(TextUtils.isEmpty(businessChannelName)){
            contextName = "sdk_report";
        } else {
            contextName = "data_sdk_"+businessChannelName;
        }
        // The lock makes check-then-insert atomic, so two threads asking for the same name cannot
        // create two handlers.
        synchronized(sessions) {
            if (sessions.containsKey(contextName)) {
                handler = sessions.get(contextName);
            } else {
                // Passes this manager so the handler is built with access to the shared cache,
                // config, params and reporter.
                handler = new ChannelHandler(contextName, this,context);
                putChannel(contextName, handler);
            }
        }
        return handler;
    }


    EventCache getCache() {
        return cache;
    }

    StatisticsConfig getConfig() {
        return config;
    }

    /**
     * Merges provider values on every call; putAll only adds or replaces keys, so it never removes
     * a key even when that provider value is now empty.
     */
    Map<String, String> getParams() {
        try {
            // With no provider, the parameters are returned without merging.
            if(infoProvider != null) {
                params.getParamMap().putAll(buildCommonParams(infoProvider));
            }
        } catch (Exception e){

        }
        return params.getParamMap();
    }

    Reporter2 getReporter() {
        return reporter;
    }
}

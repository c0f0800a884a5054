/*
 * Lets React Native JavaScript record analytics events under the name RSMStatistics. Each public
 * method tags the call with an event-type code and passes the options map to trackEvent.
 * trackEvent pulls out category, cid, bid and lab and writes to the StatisticsFacade channel named
 * by category. Page views use cid as their identifier; the other four event types send bid, with
 * cid as an extra argument. Each event carries a key that PageUtils derives from the current
 * activity.
 */
package com.meituan.rn.common.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

/**
 * 统计分析模块。
 */
public class StatisticsModule extends ReactContextBaseJavaModule {

    /**
     * 统计参数格式：
     * category：一级分类
     * cid：二级分类
     * bid：四级分类
     * lab：自定义参数。
     *
     * @param context context
     */
    public StatisticsModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "RSMStatistics";
    }

    @ReactMethod
    public void trackPageView(ReadableMap options) {
        trackEvent(Constants.EVENT_TYPE_PAGE_VIEW, options);
    }

    @ReactMethod
    public void trackModuleView(ReadableMap options) {
        trackEvent(Constants.EVENT_TYPE_VIEW, options);
    }

    @ReactMethod
    public void trackModuleClick(ReadableMap options) {
        trackEvent(Constants.EVENT_TYPE_CLICK, options);
    }

    @ReactMethod
    public void trackOrder(ReadableMap options) {
        trackEvent(Constants.EVENT_TYPE_ORDER, options);
    }

    @ReactMethod
    public void trackPay(ReadableMap options) {
        trackEvent(Constants.EVENT_TYPE_PAY, options);
    }


    private void trackEvent(int eventType, ReadableMap options) {
        // A key missing from options keeps its default, so an empty options map writes to the
        // channel for the empty category with empty ids and an empty lab.
        String category = "";//一级分类
        String cid = "";//二级分类
        String bid = "";//四级分类
        ReadableMap lab = Arguments.createMap();//自定义参数
        if (options.hasKey(Constants.P_KEY_CATEGORY)) {
            category = options.getString(Constants.P_KEY_CATEGORY);
        }
        if (options.hasKey(Constants.P_KEY_CID)) {
            cid = options.getString(Constants.P_KEY_CID);
        }

        if (options.hasKey(Constants.P_KEY_BID)) {
            bid = options.getString(Constants.P_KEY_BID);
        }
        if (options.hasKey(Constants.P_KEY_LAB)) {
            // getMap gives a ReadableMap, which every write call below converts with toHashMap.
            lab = options.getMap(Constants.P_KEY_LAB);
        }
        // getCurrentActivity can return null when no activity is attached; the value is passed to
        // PageUtils as it is.
        Object activity = getCurrentActivity();
        // Despite its name, this value is the page info key for the current activity, and it is
        // the first argument of every write call.
        String userId = PageUtils.generatePageInfoKey(activity);
        switch (eventType) {
            case Constants.EVENT_TYPE_PAGE_VIEW:
                // Page views identify the event by cid and ignore bid.
                StatisticsFacade.getChannel(category).writePageView(userId, cid, lab.toHashMap());
                break;
            case Constants.EVENT_TYPE_VIEW:
                // The four non-page events pass bid as the identifier and cid as the last
                // argument.
                StatisticsFacade.getChannel(category).writeModelView(userId, bid, lab.toHashMap(),cid);
                break;
            case Constants.EVENT_TYPE_CLICK:
                StatisticsFacade.getChannel(category).writeModelClick(userId, bid, lab.toHashMap(),cid);
                break;
            case Constants.EVENT_TYPE_ORDER:
                StatisticsFacade.getChannel(category).writeOrder(userId, bid, lab.toHashMap(),cid);
                break;
            case Constants.EVENT_TYPE_PAY:
                StatisticsFacade.getChannel(category).writePay(userId, bid, lab.toHashMap(),cid);
                break;
            // The public methods only ever pass the five codes above, so this branch is never
            // reached from them.
            default:
                break;
        }
    }

    /**
     * The codes matter only for the switch in trackEvent; the key strings must match the keys
     * JavaScript puts in options.
     */
    private static class Constants {
        public static final int EVENT_TYPE_PAGE_VIEW = 0x000001;
        public static final int EVENT_TYPE_VIEW = 0x000002;
        public static final int EVENT_TYPE_CLICK = 0x000003;
        public static final int EVENT_TYPE_ORDER = 0x000004;
        public static final int EVENT_TYPE_PAY = 0x000005;

        public static final String P_KEY_CATEGORY = "category";
        public static final String P_KEY_CID = "cid";
        public static final String P_KEY_BID = "bid";
        public static final String P_KEY_LAB = "lab";
    }
}

/*
 * Builds analytics events from views, contexts and GAUserInfo data and writes them to the
 * Statistics channel, with a copy of each event also written to Logan. setRequestId and the
 * deprecated statisticsEvent both feed uploadGA. uploadGA merges user, page and environment
 * parameters, then either sends a business page-view (MPT) event or hands a view/click event to
 * GAHelper as an MGE event. Exposure tracking works in steps: addGAView registers a view in the
 * activity's map under a "_page_element_index" key, and showGAViewInternal reports a "view" only
 * when the view is on screen and not yet marked for the current request. That mark list is per
 * activity, and its first slot holds GAHelper.requestId. The static page names and GAHelper's
 * request ids are shared state, and most entry points are synchronized on this helper.
 */
package com.dianping.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.interfaces.GAActivityInfo;
import com.dianping.judas.interfaces.GAApplicationInfo;
import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.judas.util.L;
import com.dianping.judas.util.Util;
import com.dianping.networklog.Logan;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.BusinessInfo;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GAHelperDp {
    static String GAReferPageName = null;
    static String GAPageName = null;
    String appType = "1";// 客户端默认为1
    /**
     * Becomes true once a non-empty dpid has been passed to Statistics.setDPID, so later uploads
     * never set the DPID again.
     */
    private boolean mHasEnvironmentInited = false;
    /**
     * Merge source for uploadGA when the context implements neither GAActivityInfo nor
     * GAApplicationInfo.
     */
    private GAUserInfo mDefaultGAUserInfo = new GAUserInfo();

    /**
     * Acts only when the unwrapped context is a GA activity or application. An empty requestId
     * throws only in debuggable builds and is silently ignored otherwise. The argument value
     * itself is not stored: the previous GAHelper.requestId becomes the refer id and a fresh id is
     * taken from Statistics, and a "pageview" upload follows.
     */
    synchronized void setRequestId(Context context, String requestId, GAUserInfo ui, boolean isClearActivityGAViews) {
        Context activityContext = getGAContext(context);
        if (activityContext instanceof GAActivityInfo || activityContext instanceof GAApplicationInfo) {
            if (TextUtils.isEmpty(requestId)) {
                if ((activityContext.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    throw new RuntimeException("setRequestId() failed, requestId is empty");
                }
            } else {
                GAHelper.referRequestId = GAHelper.requestId;
                GAHelper.requestId = Statistics.getRequestId();
                uploadGA(null, activityContext, "pageview", "view", ui, true);
            }
        }
    }

    /**
     * Walks down the ContextWrapper chain until it reaches a GA-aware context or a context that is
     * not a wrapper. For example, a ContextThemeWrapper around a GA activity yields that activity.
     * Because Activity is itself a ContextWrapper, a plain activity is unwrapped further to its
     * base context.
     */
    public Context getGAContext(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof GAActivityInfo) && !(context instanceof GAApplicationInfo)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Writes an event directly, bypassing uploadGA. When info is null, a fresh GAUserInfo is built
     * from title and index. A null type makes the String switch in convertActionToLx throw
     * NullPointerException.
     */
    synchronized void contextStatisticsEvent(Context context, String element_id, String title, int index,
            GAUserInfo info, String type, String pageName) {
        if (info == null) {
            info = new GAUserInfo();
            info.title = title;
            info.index = index;
        }

        EventInfo event = new EventInfo();
        // A new EventInfo may carry no label map, and the loop below writes into it.
        if (null == event.val_lab) {
            event.val_lab = new HashMap<>();
        }
        event.event_type = convertActionToLx(type);
        // event_type carries the converted name, and val_act keeps the caller's original action.
        event.val_act = type;

        // Integer.MAX_VALUE is the "no index" marker, so it is not sent.
        if (info.index != null && info.index != Integer.MAX_VALUE) {
            event.index = String.valueOf(info.index);
        }

        Map<String, String> params = new HashMap<>();
        info.updateGAUserInfo(params, null);
        // index was already sent as its own field, so it is kept out of the labels; entries with
        // empty keys or values are also dropped.
        params.remove("index");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                event.val_lab.put(entry.getKey(), entry.getValue());
            }
        }
        if (TextUtils.isEmpty(event.element_id)) {
            event.element_id = element_id;
        }
        // Derives the bid from page, element and action. For example, pageName "home", element
        // "banner" and type "tap" give "home_banner_tap", and a null pageName gives "_banner_tap".
        if (TextUtils.isEmpty(event.val_bid) && !TextUtils.isEmpty(event.element_id)) {
            event.val_bid = (pageName == null ? "" : pageName) + "_" + event.element_id + "_" + type;
        }
        event.isAuto = 1;
        Logan.w(event.toJson().toString(), 2);
        Statistics.getChannel().writeEvent(event);
        L.d("In Method[contextStatisticsEvent], Event: " + event.toJson().toString());
    }

    /**
     * An index of Integer.MAX_VALUE keeps the view's own index, except that a stored MAX_VALUE is
     * cleared to null. Any other index overwrites it. This changes the GAUserInfo returned for the
     * view before it is uploaded under the view's element id.
     */
    @Deprecated
    synchronized void statisticsEvent(View view, int index, String type) {
        GAUserInfo gaUserInfo = Util.getGaUserInfo(view);
        if (gaUserInfo == null) {
            L.e("invalid gaView, must implements GAViewDotter interface");
            return;
        }
        if (index == Integer.MAX_VALUE) {
            if (gaUserInfo.index != null) {
                if (Integer.MAX_VALUE == gaUserInfo.index) {
                    gaUserInfo.index = null;
                }
            }
        } else {
            gaUserInfo.index = index;
        }
        String elementId = Util.getElementIdByView(view);
        uploadGA(view, view.getContext(), elementId, type, gaUserInfo, false);
    }

    /**
     * Returns without sending unless the application context implements GAApplicationInfo.
     * Parameters are layered in this order: element/type, user info, page name, then application
     * environments. updateEnvironment then pushes the environment values into the channel before
     * the event is sent.
     */
    private synchronized void uploadGA(View view, Context context, String element_id, String type, GAUserInfo info, boolean isClearActivityGAViews) {
        if (context == null || !(context.getApplicationContext() instanceof GAApplicationInfo)) {
            L.e("invalid application, must implements GAApplicationInfo interface");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(element_id)) {
            params.put("element_id", element_id);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("event_type", type);
        }
        // The activity's cloned user info is merged with info, but page_name comes from the static
        // GAPageName rather than from the activity.
        if (context instanceof GAActivityInfo) {
            GAActivityInfo activity = (GAActivityInfo) context;
            activity.getCloneUserInfo().updateGAUserInfo(params, info);
            params.put("page_name", removeDpHost(GAPageName));
        } else if (context instanceof GAApplicationInfo) {
            params.put("page_name", removeDpHost(GAPageName));
        } else {
            mDefaultGAUserInfo.updateGAUserInfo(params, info);
        }

        GAApplicationInfo applicationContext = (GAApplicationInfo) context.getApplicationContext();
        applicationContext.putGAEnvironments(params);
        updateEnvironment(params);
        // A "pageview" element becomes a business MPT event, and everything else becomes an
        // interaction event sent through GAHelper.
        if (TextUtils.equals("pageview", element_id)) {
            BusinessInfo businessInfo = new BusinessInfo();

            if (businessInfo.custom == null) {
                businessInfo.custom = new HashMap<>();
            }
            // Known ids move into typed BusinessInfo slots under different names: category_id
            // becomes cat_id, receipt_id becomes coupon_id and shop_id becomes poi_id. The
            // removals then strip those ids and the environment keys, so custom keeps only the
            // remaining non-empty extras.
            if (info != null) {
                businessInfo.query_id = info.query_id;
                businessInfo.sort_id = (info.sort_id == null) ? null : info.sort_id.toString();
                businessInfo.keyword = info.keyword == null ? null : info.keyword;
                businessInfo.deal_id = info.deal_id == null ? null : info.deal_id.toString();
                businessInfo.cat_id = info.category_id == null ? null : info.category_id.toString();
                businessInfo.coupon_id = info.receipt_id == null ? null : info.receipt_id.toString();
                businessInfo.order_id = info.order_id == null ? null : info.order_id.toString();
                businessInfo.region_id = info.region_id == null ? null : info.region_id.toString();
                businessInfo.poi_id = info.shop_id == null ? null : info.shop_id.toString();
                params.remove("query_id");
                params.remove("sort_id");
                params.remove("keyword");
                params.remove("deal_id");
                params.remove("category_id");
                params.remove("receipt_id");
                params.remove("order_id");
                params.remove("region_id");
                params.remove("app_type");
                params.remove("page_name");
                params.remove("refer_page_name");
                params.remove("timestamp");
                params.remove("request_id");
                params.remove("refer_request_id");
                params.remove("city_id");
                params.remove("locate_city_id");
                params.remove("longitude");
                params.remove("latitude");
                params.remove("app_version");
                params.remove("app_market");
                params.remove("market_source");
                params.remove("platform");
                params.remove("device_type");
                params.remove("platform_version");
                params.remove("model");
                params.remove("idfa");
                params.remove("mac");
                params.remove("key_chain_id");
                params.remove("userid");
                params.remove("dpid");
                params.remove("openudid");
                params.remove("network");
                params.remove("log_id");
                params.remove("user_notification_switch");
                params.remove("event_type");
                params.remove("userid");
                params.remove("element_id");
                params.remove("shop_id");

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        businessInfo.custom.put(entry.getKey(), entry.getValue());
                    }
                }
                // The abtest string is nested as {"dp": value} under the "abtest" key; a JSON
                // failure only prints the stack trace and the event is still sent.
                if (!TextUtils.isEmpty(info.abtest)) {
                    if (businessInfo.ab_test == null) {
                        businessInfo.ab_test = new HashMap<>();
                    }
                    JSONObject abtest;
                    try {
                        abtest = new JSONObject();
                        abtest.put("dp", info.abtest);
                        businessInfo.ab_test.put("abtest", abtest);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // When the context is an Activity, the labels come from its launch intent's URI query.
            Map<String, Object> val_lab = null;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                val_lab = parseVal_lab(activity);
            }
            if (businessInfo != null) {
                EventInfo eventInfo = new EventInfo();
                eventInfo.nm = EventName.MPT;
                eventInfo.val_val = businessInfo;
                // Page-view events are flagged with isAuto 4, while contextStatisticsEvent uses 1.
                eventInfo.isAuto = 4;
                if (val_lab != null) {
                    eventInfo.val_lab = val_lab;
                }
                Logan.w(eventInfo.toJson().toString(), 2);
                Statistics.getChannel().writeEvent(eventInfo);
                L.d(eventInfo.toJson().toString());
            }
        } else {
            // Without an index the MAX_VALUE "none" marker is passed on. The merged params are
            // copied back into the view's GAUserInfo so that GAHelper's statisticsEvent sees them.
            int index = Integer.MAX_VALUE;
            if (info != null && info.index != null) {
                index = info.index;
            }
            if (view instanceof GAViewDotter) {
                GAViewDotter item = (GAViewDotter) view;
                item.getGAUserInfo().updateFromMap(params);
            }
            GAHelper.instance().statisticsEvent(view, index, convertActionToLx(type), type, EventName.MGE);
        }

    }

    /**
     * Splits the raw encoded query on "&" and URL-decodes keys and values as UTF-8. Tracing
     * "a=1&b&=x&c=" gives a→"1", b→"", "=x"→"" and c→"". A part without "=" after its first
     * character keeps its raw, undecoded text as the key. Later duplicates overwrite earlier ones.
     * A decode failure stops the loop but keeps the entries parsed so far, and any failure reading
     * the intent yields an empty map.
     */
    private Map<String, Object> parseVal_lab(Activity activity) {
        Map<String, Object> val_lab = new HashMap<>();
        Uri uri = null;
        Map<String, String> temp_schme = new HashMap<>();
        try {
            uri = activity.getIntent().getData();
        } catch (Throwable e) {
        }
        if (uri != null && !TextUtils.isEmpty(uri.getEncodedQuery())) {
            String encodedQuery = uri.getEncodedQuery();
            String[] split = encodedQuery.split("&");
            try {
                for (String str : split) {
                    int indexOfEqual = str.indexOf("=");
                    String key = str;
                    if (indexOfEqual > 0) {
                        key = URLDecoder.decode(str.substring(0, indexOfEqual), "UTF-8");
                    }

                    String value = "";
                    if (indexOfEqual > 0 && str.length() > indexOfEqual + 1) {
                        value = URLDecoder.decode(str.substring(indexOfEqual + 1), "UTF-8");
                    }
                    temp_schme.put(key, value);
                }
            } catch (Throwable e) {
            }
        }
        try {
            val_lab.putAll(temp_schme);
        } catch (Throwable e) {
        }
        return val_lab;
    }

    /**
     * Maps "tap" to "click" and passes "slide" and "view" through. Any other action gives null,
     * and a null action throws NullPointerException.
     */
    private String convertActionToLx(String action) {
        String result = null;
        switch (action) {
            case "tap":
                result = "click";
                break;
            case "slide":
                result = "slide";
                break;
            case "view":
                result = "view";
                break;
        }
        return result;
    }

    /**
     * Renames param keys to the channel's environment names, for example city_id to cityid,
     * latitude to lat and network to apn. A missing key passes null for that name.
     */
    private void updateEnvironment(Map<String, String> params) {
        if (null == params || params.isEmpty())
            return;
        Statistics.getChannel().updateEnvironment("cityid", params.get("city_id"));
        Statistics.getChannel().updateEnvironment("locate_city_id", params.get("locate_city_id"));
        Statistics.getChannel().updateEnvironment("lat", params.get("latitude"));
        Statistics.getChannel().updateEnvironment("lng", params.get("longitude"));
        Statistics.getChannel().updateEnvironment("uid", params.get("userid"));
        Statistics.getChannel().updateEnvironment("ch", params.get("channel"));
        Statistics.getChannel().updateEnvironment("apn", params.get("network"));

        if (!mHasEnvironmentInited && !TextUtils.isEmpty(params.get("dpid"))) {
            Statistics.setDPID(params.get("dpid"));
            mHasEnvironmentInited = true;
        }
    }

    boolean getUtmAndMarketingSource(GAUserInfo info, Uri uri) {
        boolean hasUtmOrMarketingSource = false;
        if (info == null) {
            return hasUtmOrMarketingSource;
        }
        if (uri != null && "dianping".equals(uri.getScheme())) {
            String utm = uri.getQueryParameter("utm_");
            if (!TextUtils.isEmpty(utm)) {
                hasUtmOrMarketingSource = true;
            } else {
                utm = uri.getQueryParameter("_utm");
                if (TextUtils.isEmpty(utm)) {
                    utm = uri.getQueryParameter("utm");
                }
            }
            String marketingsource = uri.getQueryParameter("marketingsource_");
            if (!TextUtils.isEmpty(marketingsource)) {
                hasUtmOrMarketingSource = true;
            } else {
                marketingsource = uri.getQueryParameter("_marketingsource");
                if (TextUtils.isEmpty(marketingsource)) {
                    marketingsource = uri.getQueryParameter("marketingsource");
                }
            }
            info.utm = utm;
            info.marketing_source = marketingsource;
        } else {
            info.utm = null;
            info.marketing_source = null;
        }
        return hasUtmOrMarketingSource;
    }

    static String getGAPageName() {
        return removeDpHost(GAPageName);
    }

    static String getGAReferPageName() {
        return removeDpHost(GAReferPageName);
    }

    private static String removeDpHost(String name) {
        return !TextUtils.isEmpty(name) ? name.replaceFirst("dianping://", "") : null;
    }

    /**
     * Drops registrations whose key has the page prefix or whose view is null, and drops marked
     * keys with that prefix; an empty page name leaves everything as it is.
     */
    @Deprecated
    void removeGAView(GAActivityInfo gaActivity, String pagename) {
        if (TextUtils.isEmpty(pagename)) {
            return;
        }
        Iterator<Map.Entry<View, String>> iterator = gaActivity.getGAViews().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, String> item = iterator.next();
            if (item.getKey() == null || isKeyContainsPagename(item.getValue(), pagename))
                iterator.remove();
        }
        Iterator<String> iteratorGAViewMarked = gaActivity.getGAViewMarked().iterator();
        while (iteratorGAViewMarked.hasNext()) {
            String item = iteratorGAViewMarked.next();
            if (isKeyContainsPagename(item, pagename))
                iteratorGAViewMarked.remove();
        }
    }

    /**
     * Matches by prefix "_" + pagename + "_", so "_home_banner_2" belongs to "home" but not to
     * "hom".
     */
    private boolean isKeyContainsPagename(String key, String pagename) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(pagename) && key.startsWith("_" + pagename + "_");
    }

    /**
     * Defaults to the activity's page name, with auto-show and a delayed first check.
     */
    void addGAView(final GAActivityInfo gaActivity, final View view, int index) {
        addGAView(gaActivity, view, index, null, true, true);
    }

    /**
     * Integer.MAX_VALUE stands for "no index" in the key.
     */
    void addGAView(final GAActivityInfo gaActivity, final View view) {
        addGAView(gaActivity, view, Integer.MAX_VALUE, null, true, true);
    }

    void addGAView(final GAActivityInfo gaActivity, final View view, int index, String pagename, boolean autoShow) {
        addGAView(gaActivity, view, index, pagename, autoShow, true);
    }

    /**
     * Nothing is registered for a null view or activity, for a view without GAViewDotter, or when
     * the activity disables GA views. An index of -1 is normalized to MAX_VALUE, so both produce
     * the same key. Registering a view again replaces its key. Auto-show either checks immediately
     * or posts the check on the view 500 ms later.
     */
    void addGAView(final GAActivityInfo gaActivity, final View view, int indexSrc, String pagename, boolean autoShow, boolean useDelay) {
        if (view == null || gaActivity == null) {
            return;
        }
        if (!(view instanceof GAViewDotter)) {
            L.e("view must inplements GAViewDotter interface");
            return;
        }

        if (!gaActivity.needShowGAView()) {
            return;
        }

        int index = indexSrc == -1 ? Integer.MAX_VALUE : indexSrc;
        final String key = getGAHashKey(gaActivity, view, index, pagename);
        gaActivity.getGAViews().put(view, key);
        if (autoShow) {
            if (useDelay) {
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showGAViewInternal(gaActivity, view, key);
                    }

                }, 500);
            } else {
                showGAViewInternal(gaActivity, view, key);
            }
        }
    }

    /**
     * Builds keys like "_home_banner_2" for page "home", element "banner" and index 2.
     * showGAViewInternal reads the index back from after the last underscore, so underscores
     * inside page or element ids do not break that parse.
     */
    private String getGAHashKey(final GAActivityInfo gaActivity, final View view, int index, String pagename) {
        return "_" + (pagename == null ? gaActivity.getPageName() : pagename) + "_" + Util.getElementIdByView(view) + "_" + index;
    }

    /**
     * Removes entries whose view is null. With an empty pagename every registered view is checked;
     * otherwise only keys with that page prefix are checked. Each is still filtered against the
     * activity's current page in showGAViewInternal.
     */
    void showGAView(final GAActivityInfo gaActivity, String pagename) {
        Iterator<Map.Entry<View, String>> iterator = gaActivity.getGAViews().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, String> item = iterator.next();
            if (item.getKey() != null) {
                if (!TextUtils.isEmpty(pagename)) {
                    if (isKeyContainsPagename(item.getValue(), pagename)) {
                        showGAViewInternal(gaActivity, item.getKey(), item.getValue());
                    }
                } else {
                    showGAViewInternal(gaActivity, item.getKey(), item.getValue());
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Reports only if three checks pass in order: the key belongs to the activity's current page,
     * the view is on screen, and the key is not yet marked for this request. The marking happens
     * inside isViewShowedBefore, so a view that is off screen is not marked. The index parsed from
     * the key is passed on, and a MAX_VALUE index means no override in statisticsEvent.
     */
    private void showGAViewInternal(GAActivityInfo gaActivity, View view, String key) {
        if (!isKeyContainsPagename(key, gaActivity.getPageName())) {
            return;
        }
        if (!isViewOnScreen(gaActivity, view)) {
            return;
        }

        if (!isViewShowedBefore(key, gaActivity)) {
            int index = Integer.valueOf(key.substring(key.lastIndexOf("_") + 1));
            statisticsEvent(view, index, "view");
        }
    }

    /**
     * Only the view's top y coordinate is tested; horizontal position is ignored. With header 100,
     * footer 50 and screen 1920, a top between 101 and 1869 counts as on screen, while 1870 fails
     * because 1870+50 >= 1920. A failure while reading the location also counts as off screen.
     */
    public boolean isViewOnScreen(final GAActivityInfo gaActivity, final View view) {
        if (view == null || gaActivity == null)
            return false;

        int[] location = new int[2];
        location[1] = 0;
        try {
            view.getLocationOnScreen(location);
        } catch (Exception e) {
            return false;
        }
        if (location[1] <= gaActivity.getGAHeaderHeight() || location[1] + gaActivity.getGAFooterHeight() >= gaActivity.getGAScreenHeight()) {
            return false;
        }

        return true;
    }

    /**
     * Slot 0 of the marked list holds the request id that the marks belong to. A new request id,
     * as set by setRequestId, resets the list so every view can be reported once again. While
     * GAHelper.requestId is null, every view counts as already shown and no exposure is sent.
     * Otherwise the first check of a key records it and returns false, and later checks return
     * true.
     */
    private boolean isViewShowedBefore(String key, final GAActivityInfo gaActivity) {
        if (gaActivity == null || GAHelper.requestId == null)
            return true;
        List<String> gaViewMarked = gaActivity.getGAViewMarked();
        if (gaViewMarked.size() == 0 || !GAHelper.requestId.equals(gaActivity.getGAViewMarked().get(0))) {
            gaActivity.getGAViewMarked().clear();
            gaActivity.getGAViewMarked().add(0, GAHelper.requestId);
            gaActivity.getGAViewMarked().add(key);
            return false;
        }

        if (gaActivity.getGAViewMarked().contains(key)) {
            return true;
        }
        gaActivity.getGAViewMarked().add(key);
        return false;
    }
}

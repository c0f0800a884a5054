/*
 * Turns activity lifecycle events into analytics calls: create, start, stop and state-save go
 * straight to Statistics, resume writes an automatic page-view event and pause writes an automatic
 * page-disappear event. Each event goes to the channel named by the page's PageInfo category, or
 * to the default channel. On resume, the launching intent's URI query and extras are parsed, keys
 * matching business patterns are lifted into BusinessInfo fields, and the assembled val_lab is
 * written back into PageInfo. On pause, that val_lab is moved into the disappear event along with
 * the time since resume, which mPageDurationMap carries between the two callbacks by page id.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.entity.BusinessInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.report.ReportStrategyController;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class StatisticsActivityLifecycleCallbacks implements
        android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Every pattern is applied with String.matches to the lower-cased key, so it must cover the
     * whole key: a leading and trailing .* means "contains", while patterns without them need an
     * exact or prefix form. The order in which they are tested decides which field a key lands in.
     */
    private static final String PTN_PRODUCT = ".*product.*";
    /**
     * Contains order, bill or oid, so order_no and billid both match; since it is tested before
     * cat, order_cat_id becomes order_id.
     */
    private static final String PTN_ORDER = ".*(order|bill|oid).*";
    private static final String PTN_CAT = ".*(cat|cid).*";
    /**
     * Must start with poi, pid, merchant or shop, or be exactly main_id; the lookahead rejects poi
     * followed by optional underscores, at least one character and ame, so poi_id and poiid match
     * but poi_name and poiname do not.
     */
    private static final String PTN_POI = "(poi(?!_*.+ame)|pid|merchant|shop).*|main_id";
    private static final String PTN_DEAL = ".*(deal|did).*";
    private static final String PTN_MOVIE = ".*(movie|mid).*";
    private static final String PTN_GOODS = ".*goods.*";
    private static final String PTN_MAITON = ".*maiton.*";
    private static final String PTN_COUPON = ".*coupon.*";
    private static final String PTN_REGION = ".*(area|region).*";
    private static final String PTN_STID = "stid";
    private static final String PTN_CTPOI = "ct_poi";
    /**
     * Prefix form: keys such as search_key, searchkey, search_id and searchid, with anything after
     * them, match.
     */
    private static final String PTN_SEARCH = "search_?(key|id).*";
    private static final String PTN_TRACE = ".*(trace|track).*";
    private static final String PTN_KEYWORD = "(search_)?keyword";
    private static final String PTN_QUERY = ".*query.*";
    /**
     * Exact forms only: activity_id, activityid, topic_id or topicid.
     */
    private static final String PTN_ACTIVITY = "(activity|topic)_?id";
    private static final String PTN_CINEMA = ".*(cinema|theatre|theater).*";
    private static final String PTN_SORT = ".*sort.*";
    private static final String PTN_SELECT = ".*select.*";
    /**
     * Matched exactly, so only a key that lower-cases to channel fills the channel field.
     */
    private static final String CHANNLE = "channel";

    /**
     * Resume time in epoch milliseconds per page id, written on resume when auto page-view is on
     * and removed on pause when auto page-disappear is on; if the latter is off, an entry stays
     * until the next resume of the same page id overwrites it.
     */
    private HashMap<String, Long> mPageDurationMap = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved state bundle is null on a fresh create and is passed on as is.
        Statistics.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with Statistics.quitEvent in onActivityStopped.
        Statistics.startEvent(activity);
    }

    /**
     * The page view and the duration start time both depend on isAutoPVEnabled, so a page with PV
     * off but PD on sends disappear events without a duration.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // generate page id
        String page_id = AppUtil.generatePageInfoKey(activity);
        // auto_pv statistics
        if (StatisticsDelegate.getInstance().isAutoPVEnabled(page_id)) {
            // Built before the event so intent parameters and the PageInfo val_lab go with the
            // page view; parseVal_lab also replaces PageInfo's val_lab with this result.
            Map<String, Object> val_lab = parseVal_lab(activity);
            // writePV
            String pageCategory = null;
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(page_id);
            if (null != pageInfo) {
                pageCategory = pageInfo.getCategory();
            }
            // An empty or missing category falls back to the default channel; pause makes the same
            // choice.
            if (!TextUtils.isEmpty(pageCategory)) {
                Statistics.getChannel(pageCategory).writeAutoPageView(page_id, val_lab);
            } else {
                Statistics.getChannel().writeAutoPageView(page_id, val_lab);
            }
            // 默认从onResume开始计算page时长
            mPageDurationMap.put(page_id, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // generate page id
        String page_id = AppUtil.generatePageInfoKey(activity);
        //获取当前的PageInfo
        PageInfo currentPageInfo = PageInfoManager.getInstance().getPageInfo(page_id);
        // auto_pd statistics
        if (StatisticsDelegate.getInstance().isAutoPDEnabled(page_id)) {
            // Starts empty on every pause; PageInfo's val_lab, set during resume, is moved in and
            // then cleared so the next resume's addPageInfoValLab does not merge these values
            // again.
            Map<String, Object> val_lab = new HashMap<>();
            if (null != currentPageInfo) {
                //先将pageInfo的val_lab添加到PD中来
                val_lab.putAll(currentPageInfo.getValLab());
                //再将pageInfo中的val_lab清空
                currentPageInfo.clearValLab();
            }
            // When no start time exists the key is not put at all; otherwise resume at 1000 ms and
            // pause at 4500 ms gives duration "3500", stored as a string. Wall-clock time is used,
            // so a system clock change between the two calls skews it.
            Long duration = 0L;
            // 计算page显示的时长
            if (mPageDurationMap.containsKey(page_id)) {
                Long start = mPageDurationMap.get(page_id);
                duration = System.currentTimeMillis() - start;
                val_lab.put("duration", String.valueOf(duration));
                // Removing the entry means a second pause without an intervening resume reports no
                // duration.
                mPageDurationMap.remove(page_id);
            }
            // writePD
            String pageCategory = null;
            // Category picks the channel the same way as on resume.
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(page_id);
            if (null != pageInfo) {
                pageCategory = pageInfo.getCategory();
            }
            if (!TextUtils.isEmpty(pageCategory)) {
                Statistics.getChannel(pageCategory).writeAutoPageDisappear(page_id, val_lab);
            } else {
                Statistics.getChannel().writeAutoPageDisappear(page_id, val_lab);
            }
            // Runs only on the PD-enabled path, after the disappear event is written, with the
            // application context rather than the activity.
            ReportStrategyController.saveCounterToCache(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Counterpart of Statistics.startEvent from onActivityStarted.
        Statistics.quitEvent(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Statistics.onSaveInstanceState(activity, outState);
    }

    /**
     * Nothing is forwarded on destroy, and neither PageInfo nor mPageDurationMap is touched here.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Classifies through getBusinessInfo; when parseVal_lab merges two such maps, the later putAll
     * wins on equal keys.
     */
    private Map<String, Object> getBusinessMap(Map<String, String> content) {
        return getBusinessInfo(content).toMap();
    }

    /**
     * 按key的规则将参数归入BusinessInfo的对应字段,其余放入custom
     */
    @Deprecated
    private BusinessInfo getBusinessInfo(Map<String, String> content) {
        BusinessInfo businessInfo = new BusinessInfo();
        if (content != null && content.size() > 0) {
            for (Map.Entry<String, String> entry : content.entrySet()) {
                // Lower-cased with Locale.ROOT so matching does not depend on the device locale;
                // the original-case key is still what goes into custom.
                String keyLowCache = entry.getKey().toLowerCase(Locale.ROOT);
                //key非空判断
                if (!TextUtils.isEmpty(entry.getKey())) {
                    // The first matching branch wins, so each key fills at most one field; if two
                    // keys map to the same field, the one iterated later overwrites it, and
                    // HashMap iteration order is unspecified. Example: ShopName becomes shopname,
                    // misses product, order and cat, and lands in poi_id.
                    if (keyLowCache.matches(PTN_PRODUCT)) {
                        businessInfo.sku_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_ORDER)) {
                        businessInfo.order_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_CAT)) {
                        businessInfo.cat_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_POI)) {
                        businessInfo.poi_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_DEAL)) {
                        businessInfo.deal_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_MOVIE)) {
                        businessInfo.movie_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_GOODS)) {
                        businessInfo.goods_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_MAITON)) {
                        businessInfo.maiton_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_COUPON)) {
                        businessInfo.coupon_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_REGION)) {
                        businessInfo.region_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_STID)) {
                        businessInfo.stid = entry.getValue();
                    } else if (keyLowCache.matches(PTN_CTPOI)) {
                        businessInfo.ct_poi = entry.getValue();
                    } else if (keyLowCache.matches(PTN_SEARCH)) {
                        businessInfo.search_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_TRACE)) {
                        businessInfo.trace_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_KEYWORD)) {
                        businessInfo.keyword = entry.getValue();
                    } else if (keyLowCache.matches(PTN_QUERY)) {
                        businessInfo.query_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_ACTIVITY)) {
                        businessInfo.activity_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_CINEMA)) {
                        businessInfo.cinema_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_SORT)) {
                        businessInfo.sort_id = entry.getValue();
                    } else if (keyLowCache.matches(PTN_SELECT)) {
                        businessInfo.select_id = entry.getValue();
                    } else if (keyLowCache.matches(CHANNLE)) {
                        businessInfo.channel = entry.getValue();
                    } else {
                        // Created lazily, so custom stays null when every key matched a field.
                        if (businessInfo.custom == null) {
                            businessInfo.custom = new HashMap<>();
                        }
                        businessInfo.custom.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return businessInfo;
    }

    /**
     * 解析intent中data的query参数和extra,转换为String的map
     */
    @Deprecated
    private static Map<String, String> doCalPageContentMap(Activity activity) {
        Map<String, String> content = new HashMap<>();
        Uri ur = null;
        Bundle exter = null;
        // If reading the intent throws, whichever of the URI and extras was not yet read stays
        // null.
        try {
            ur = activity.getIntent().getData();
            exter = activity.getIntent().getExtras();
        } catch (Throwable ignore) {
        }
        // scheme
        if (ur != null && !TextUtils.isEmpty(ur.getEncodedQuery())) {
            // Each &-separated pair is split at its first =, and key and value are URL-decoded as
            // UTF-8, so a=1&b=x%20y gives a to 1 and b to "x y". A pair with no = or starting with
            // = keeps its raw text as key with an empty value, and a= gives a to an empty value.
            String[] pnames = ur.getEncodedQuery().split("&");
            // One decode failure ends the loop, keeping pairs already added; a later duplicate key
            // overwrites an earlier one.
            try {
                for (String pn : pnames) {
                    int p = pn.indexOf("=");
                    String key = p > 0 ? URLDecoder.decode(pn.substring(0, p), "UTF-8") : pn;
                    String val = p > 0 && pn.length() > p + 1 ? URLDecoder.decode(pn.substring(p + 1), "UTF-8") : "";
                    content.put(key, val);
                }
            } catch (Throwable ignore) {
            }
        }
        // extra
        try {
            // Extras are added after query pairs, so an extra with the same key replaces the query
            // value; null values fail every instanceof test and are skipped.
            if (exter != null) {
                for (String key : exter.keySet()) {
                    Object temp = exter.get(key);
                    // 仅处理String/Number/Boolean数据
                    if (temp instanceof Number || temp instanceof Boolean) {
                        // 转换为string
                        content.put(key, temp.toString());
                    } else if (temp instanceof String) {
                        content.put(key, (String) temp);
                    }
                    // 不支持的数据类型，不做处理
                }
            }
        } catch (RuntimeException ignore) {
        }
        return content;
    }

    /**
     * 进行val_lab的拼装,并将页面级别val_lab封装进入
     */
    private Map<String, Object> parseVal_lab(Activity activity) {
        Map<String, Object> val_lab = new HashMap<>();
        // Query pairs and extras are kept apart because only leftover scheme entries are copied
        // raw into val_lab; extras contribute only through their business fields.
        Map<String, String> temp_schme = new HashMap<>();
        Map<String, String> temp_ext = new HashMap<>();
        Uri ur = null;
        Bundle exter = null;
        try {
            ur = activity.getIntent().getData();
            exter = activity.getIntent().getExtras();
        } catch (Throwable ignore) {
        }
        // scheme
        if (ur != null && !TextUtils.isEmpty(ur.getEncodedQuery())) {
            // Parsed as in doCalPageContentMap: split at the first =, UTF-8 decoded, and a bad
            // escape stops the remaining pairs.
            String[] pnames = ur.getEncodedQuery().split("&");
            try {
                for (String pn : pnames) {
                    int p = pn.indexOf("=");
                    String key = p > 0 ? URLDecoder.decode(pn.substring(0, p), "UTF-8") : pn;
                    String val = p > 0 && pn.length() > p + 1 ? URLDecoder.decode(pn.substring(p + 1), "UTF-8") : "";
                    temp_schme.put(key, val);
                }
            } catch (Throwable ignore) {
            }
        }
        // extra
        if (exter != null) {
            try {
                for (String key : exter.keySet()) {
                    Object value = exter.get(key);
                    // Unlike doCalPageContentMap, any non-null extra is kept through toString, so
                    // arrays or Parcelables contribute their toString text.
                    String temp = value != null ? value.toString() : null;
                    if (temp != null) {
                        temp_ext.put(key, temp);
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        //先将pageInfo中的val_lab添加到temp_schme中的
        String page_id = AppUtil.generatePageInfoKey(activity);
        // Merging PageInfo's val_lab into the scheme map overwrites query keys of the same name
        // and sends page-level values through the same classification.
        addPageInfoValLab(page_id, temp_schme);
        //解析参数,将业务参数独立出来
        try {
            // Extras are classified first and the scheme map second, so the scheme-derived value
            // wins on equal keys; an exception anywhere in this block leaves val_lab with whatever
            // was added so far.
            val_lab.putAll(getBusinessMap(temp_ext));
            val_lab.putAll(getBusinessMap(temp_schme));
            // Must follow the getBusinessMap calls, which need the business keys still present.
            tidyMaps(temp_schme);
            tidyMaps(temp_ext);
            val_lab.putAll(temp_schme);
        } catch (Throwable ignore) {

        }

        //将uri封入到custom的mt_aurl
        try {
            // An existing custom entry gets mt_aurl only if it is a JSONObject and a URI exists;
            // otherwise a new JSONObject is stored, empty when there is no URI. JSONObject.put can
            // throw a JSONException, which the catch absorbs.
            if (val_lab.containsKey("custom")) {
                Object object = val_lab.get("custom");
                if (object instanceof JSONObject && ur != null) {
                    ((JSONObject) object).put("mt_aurl", ur.toString());
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                if (ur != null) {
                    jsonObject.put("mt_aurl", ur.toString());
                }
                val_lab.put("custom", jsonObject);
            }
        } catch (Exception ignore) {
        }

        // Replaces PageInfo's val_lab with the full result so onActivityPaused can move it into
        // the disappear event.
        synchroValLabToPageInfo(page_id, val_lab);
        return val_lab;
    }

    /**
     * Drops every key matching a business pattern so it does not appear twice in val_lab. Keys are
     * tested lower-cased, as in classification, and "channel" is not removed.
     */
    private void tidyMaps(Map<String, String> content) {
        Set<String> keys = content.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            // Only the lower-cased copy is tested, while iterator.remove deletes the original
            // entry through the key set view, which removes during iteration without a
            // ConcurrentModificationException; since every branch removes, branch order does not
            // matter here.
            String key = iterator.next().toLowerCase(Locale.ROOT);
            if (key.matches(PTN_PRODUCT)) {
                iterator.remove();
            } else if (key.matches(PTN_ORDER)) {
                iterator.remove();
            } else if (key.matches(PTN_CAT)) {
                iterator.remove();
            } else if (key.matches(PTN_POI)) {
                iterator.remove();
            } else if (key.matches(PTN_DEAL)) {
                iterator.remove();
            } else if (key.matches(PTN_MOVIE)) {
                iterator.remove();
            } else if (key.matches(PTN_GOODS)) {
                iterator.remove();
            } else if (key.matches(PTN_MAITON)) {
                iterator.remove();
            } else if (key.matches(PTN_COUPON)) {
                iterator.remove();
            } else if (key.matches(PTN_REGION)) {
                iterator.remove();
            } else if (key.matches(PTN_STID)) {
                iterator.remove();
            } else if (key.matches(PTN_CTPOI)) {
                iterator.remove();
            } else if (key.matches(PTN_SEARCH)) {
                iterator.remove();
            } else if (key.matches(PTN_TRACE)) {
                iterator.remove();
            } else if (key.matches(PTN_KEYWORD)) {
                iterator.remove();
            } else if (key.matches(PTN_QUERY)) {
                iterator.remove();
            } else if (key.matches(PTN_ACTIVITY)) {
                iterator.remove();
            } else if (key.matches(PTN_CINEMA)) {
                iterator.remove();
            } else if (key.matches(PTN_SORT)) {
                iterator.remove();
            } else if (key.matches(PTN_SELECT)) {
                iterator.remove();
            }
        }
    }

    private void addPageInfoValLab(@NonNull String pageInfoKey, Map<String, String> val_lab) {
        try {
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
            if (null != pageInfo) {
                Map<String, Object> pageVallab = pageInfo.getValLab();
                // Values are flattened to strings: a custom entry holding a Map is spread into
                // top-level keys, skipping null values, while a custom that is not a Map is
                // dropped. A null value under any other key makes toString throw, which stops the
                // copy with earlier keys already in place.
                for (String key : pageVallab.keySet()) {
                    Object value = pageVallab.get(key);
                    //custom中的数据展开后加入
                    if ("custom".equals(key)) {
                        if (value instanceof Map) {
                            Map<String, Object> pageVallabCustom = ((Map<String, Object>) value);
                            for (String pageVallabCustomKey : pageVallabCustom.keySet()) {
                                Object pageVallabCustomValue = pageVallabCustom.get(pageVallabCustomKey);
                                if (null != pageVallabCustomValue) {
                                    val_lab.put(pageVallabCustomKey, pageVallabCustomValue.toString());
                                }
                            }
                        }
                    } else {
                        val_lab.put(key, value.toString());
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    private void synchroValLabToPageInfo(String pageInfoKey, Map<String, Object> val_lab) {
        try {
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
            // Clearing first means keys absent from the new val_lab do not survive; nothing
            // happens when no PageInfo is registered for the key.
            if (null != pageInfo) {
                //先清空pageInfo中的val_lab
                pageInfo.clearValLab();
                //将val_lab中数据回传给PageInfo
                pageInfo.addValLab(val_lab);
            }
        } catch (Exception ignore) {

        }
    }
}

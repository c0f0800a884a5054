/*
 * Turns Android activity lifecycle callbacks into page statistics. Created, started, stopped and
 * save-state callbacks go straight to StatisticsFacade, while resume and pause are reported here
 * through a ChannelHandler. On a reported resume, buildActivityParams merges the launching
 * intent's URI query, its extras and the page's stored custom info into one payload, writes it
 * back into the page's PageInfo, and records the resume time in activityStartTimes. On a reported
 * pause, the page's custom info and the time since that resume are sent, the entry is removed, and
 * pending reports are flushed.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.channel.ChannelHandler;
import com.meituan.android.common.statistics.entity.EventEntity;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.report.ReportManager;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Resume time in milliseconds per page key, written on each reported resume and removed on the
     * matching reported pause, so it only holds pages resumed but not yet paused.
     */
    private HashMap<String, Long> activityStartTimes = new HashMap<String, Long>();

    /**
     * Copies the page's stored custom info into params as strings, flattening one level: the entry
     * named custom, when it is a Map, contributes its own non-null entries, and any other entry is
     * copied under its key. For example custom info {a=1, custom={b=x, c=null}} adds a=1 and b=x.
     * Entries overwrite params with the same key. Without a PageInfo nothing changes, and an
     * exception ends the copy early, keeping what was already put.
     */
    private void fillPageInfo(@NonNull String pageKey, Map<String, String> params) {
        try {
            PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
            if (info == null) {
                return;
            }
            Map<String, Object> temp = info.getCustomInfo();
            Set<String> keys = temp.keySet();
            for (String key : keys) {
                Object value = temp.get(key);
                if ("custom".equals(key)) {
                    if (value instanceof Map) {
                        Map<String, Object> map = (Map<String, Object>) value;
                        Set<String> customKeys = map.keySet();
                        for (String customKey : customKeys) {
                            Object customValue = map.get(customKey);
                            if (customValue != null) {
                                params.put(customKey, customValue.toString());
                            }
                        }
                    }
                } else {
                    params.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sorts each entry into an EventEntity field by matching its lowercased key against the
     * patterns in order, and the first match wins, so shop_cat lands in category, not shopId. The
     * lookahead in the poi pattern rejects names like poi_name, so poi_id becomes shopId while
     * poi_name, matching nothing, goes to extras under its key as given. An empty or null map
     * yields an empty entity.
     */
    @Deprecated
    private EventEntity convertToEntity(Map<String, String> map) {
        EventEntity entity = new EventEntity();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                // Locale.ROOT keeps the matching independent of the device locale.
                String key = entry.getKey().toLowerCase(Locale.ROOT);
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (key.matches(".*product.*")) {
                    entity.product = entry.getValue();
                } else if (key.matches(".*(order|bill|oid).*")) {
                    entity.order = entry.getValue();
                } else if (key.matches(".*(cat|cid).*")) {
                    entity.category = entry.getValue();
                } else if (key.matches("(poi(?!_*.+ame)|pid|merchant|shop).*|main_id")) {
                    entity.shopId = entry.getValue();
                } else if (key.matches(".*(deal|did).*")) {
                    entity.dealId = entry.getValue();
                } else if (key.matches(".*(movie|mid).*")) {
                    entity.movieId = entry.getValue();
                } else if (key.matches(".*goods.*")) {
                    entity.goodsId = entry.getValue();
                } else if (key.matches(".*maiton.*")) {
                    entity.maitonId = entry.getValue();
                } else if (key.matches(".*coupon.*")) {
                    entity.couponId = entry.getValue();
                } else if (key.matches(".*(area|region).*")) {
                    entity.regionId = entry.getValue();
                } else if (key.matches("stid")) {
                    entity.stid = entry.getValue();
                } else if (key.matches("ct_poi")) {
                    entity.ctPoi = entry.getValue();
                } else if (key.matches("search_?(key|id).*")) {
                    entity.searchId = entry.getValue();
                } else if (key.matches(".*(trace|track).*")) {
                    entity.traceId = entry.getValue();
                } else if (key.matches("(search_)?keyword")) {
                    entity.keyword = entry.getValue();
                } else if (key.matches(".*query.*")) {
                    entity.query = entry.getValue();
                } else if (key.matches("(activity|topic)_?id")) {
                    entity.activityId = entry.getValue();
                } else if (key.matches(".*(cinema|theatre|theater).*")) {
                    entity.cinemaId = entry.getValue();
                } else if (key.matches(".*sort.*")) {
                    entity.sortKey = entry.getValue();
                } else if (key.matches(".*select.*")) {
                    entity.select = entry.getValue();
                } else if (key.matches("channel")) {
                    entity.channel = entry.getValue();
                } else {
                    if (entity.extras == null) {
                        entity.extras = new HashMap<String, String>();
                    }
                    entity.extras.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return entity;
    }

    private Map<String, Object> toPayloadMap(Map<String, String> map) {
        EventEntity entity = convertToEntity(map);
        return entity.toMap();
    }

    /**
     * Builds the resume payload in layers: entity fields from the intent extras, then entity
     * fields from the URI query plus page custom info, then the query and custom entries no
     * pattern claimed, and finally a custom JSON object carrying the URI as mt_aurl. The result
     * also replaces the page's PageInfo values.
     */
    private Map<String, Object> buildActivityParams(Activity activity) {
        Map<String, Object> payloadInfo = new HashMap<String, Object>();
        Map<String, String> outerParams = new HashMap<String, String>();
        Map<String, String> innerParams = new HashMap<String, String>();

        Uri uri = null;
        Bundle extras = null;
        // A failure reading the intent leaves uri and extras null, so the payload comes from page
        // info alone.
        try {
            Intent intent = activity.getIntent();
            uri = intent.getData();
            extras = intent.getExtras();
        } catch (Throwable ignored) {
        }

        // 外参
        if (uri != null && !TextUtils.isEmpty(uri.getEncodedQuery())) {
            String query = uri.getEncodedQuery();
            // Splits the raw query on & and decodes key and value separately as UTF-8. For
            // a=1&b&c=&=x this gives a=1, b, c and =x, the last three with empty values, and =x
            // stays undecoded because a key is only split off when = is past the first character.
            // A decoding failure ends the loop, keeping pairs already parsed.
            String[] pairs = query.split("&");
            try {
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    outerParams.put(!(idx > 0) ? pair : URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            !(idx > 0 && pair.length() > idx + 1) ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            } catch (Throwable ignored) {
            }
        }

        if (extras != null) {
            // 内参
            try {
                // Only non-null extras are kept, as their toString form.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        innerParams.put(key, value.toString());
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // Custom info goes into the outer map, overriding URI parameters with the same key. It
        // must be read here, before applyPageInfo below resets the PageInfo.
        fillPageInfo(PageUtils.getPageKey(activity), outerParams);

        try {
            // Outer entity values are merged after inner ones, so any key both maps produce takes
            // the outer value.
            payloadInfo.putAll(toPayloadMap(innerParams));

            payloadInfo.putAll(toPayloadMap(outerParams));

            // Keys already claimed by entity fields are dropped so only unclaimed entries, such as
            // channel, are added raw next.
            removeTagKeys(outerParams);

            removeTagKeys(innerParams);

            payloadInfo.putAll(outerParams);
        } catch (Throwable ignored) {
        }

        //mt_aurl
        try {
            // After this block the payload has a custom entry: an existing JSONObject gains
            // mt_aurl when a URI exists, a non-JSON value is left alone, and when absent a new
            // JSONObject is added, empty if there is no URI.
            if (payloadInfo.containsKey("custom")) {
                Object custom = payloadInfo.get("custom");
                if (custom instanceof JSONObject) {
                    if (uri != null) {
                        ((JSONObject) custom).put("mt_aurl", uri.toString());
                    }

                }
            } else {
                JSONObject newCustom = new JSONObject();
                if (uri != null) {
                    newCustom.put("mt_aurl", uri.toString());
                }
                payloadInfo.put("custom", newCustom);
            }
        } catch (Exception ignored) {
        }

        //保存统计所需要的部分字段到缓存里面
        applyPageInfo(PageUtils.getPageKey(activity), payloadInfo);
        return payloadInfo;
    }

    /**
     * Resets the page's PageInfo before applying the payload, so values from an earlier resume do
     * not carry over; pages without PageInfo are skipped and errors are ignored.
     */
    private void applyPageInfo(String pageKey, Map<String, Object> params) {
        try {
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(pageKey);
            if (pageInfo == null) {
                return;
            }
            pageInfo.reset();
            pageInfo.applyParams(params);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Removes each entry whose lowercased key matches one of the patterns convertToEntity maps to
     * a named field, in the same order; channel and unmatched keys remain. Removing through the
     * iterator keeps the loop valid while the map shrinks.
     */
    private void removeTagKeys(Map<String, String> map) {
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next().toLowerCase(Locale.ROOT);
            if (key.matches(".*product.*")) {
                keys.remove();
            } else if (key.matches(".*(order|bill|oid).*")) {
                keys.remove();
            } else if (key.matches(".*(cat|cid).*")) {
                keys.remove();
            } else if (key.matches("(poi(?!_*.+ame)|pid|merchant|shop).*|main_id")) {
                keys.remove();
            } else if (key.matches(".*(deal|did).*")) {
                keys.remove();
            } else if (key.matches(".*(movie|mid).*")) {
                keys.remove();
            } else if (key.matches(".*goods.*")) {
                keys.remove();
            } else if (key.matches(".*maiton.*")) {
                keys.remove();
            } else if (key.matches(".*coupon.*")) {
                keys.remove();
            } else if (key.matches(".*(area|region).*")) {
                keys.remove();
            } else if (key.matches("stid")) {
                keys.remove();
            } else if (key.matches("ct_poi")) {
                keys.remove();
            } else if (key.matches("search_?(key|id).*")) {
                keys.remove();
            } else if (key.matches(".*(trace|track).*")) {
                keys.remove();
            } else if (key.matches("(search_)?keyword")) {
                keys.remove();
            } else if (key.matches(".*query.*")) {
                keys.remove();
            } else if (key.matches("(activity|topic)_?id")) {
                keys.remove();
            } else if (key.matches(".*(cinema|theatre|theater).*")) {
                keys.remove();
            } else if (key.matches(".*sort.*")) {
                keys.remove();
            } else if (key.matches(".*select.*")) {
                keys.remove();
            }
        }
    }

    /**
     * Created, started, stopped and save-state callbacks are only forwarded to StatisticsFacade,
     * which passes them to StatisticsManager.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StatisticsFacade.dispatchActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StatisticsFacade.dispatchActivityStarted(activity);
    }

    /**
     * Reports only when StatisticsManager allows a resume for this page key. The channel is the
     * one named by the page's PageInfo; without a name it is the current page's category channel,
     * or the default channel when that category is empty.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        String pageKey = PageUtils.getPageKey(activity);
        if (StatisticsManager.getInstance().shouldReportResume(pageKey)) {
            Map<String, Object> map = buildActivityParams(activity);
            String channelName = null;
            PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
            if (info != null) {
                channelName = info.getChannelName();
            }

            ChannelHandler channel = !TextUtils.isEmpty(channelName) ? StatisticsFacade.getChannel(channelName) : StatisticsFacade.getChannelOfCurrentPage();
            channel.reportResume(pageKey, map);
            // Stored only after a reported resume, so onActivityPaused adds a duration only for
            // those.
            activityStartTimes.put(pageKey, System.currentTimeMillis());
        }
    }

    /**
     * Sends the page's custom info plus, when a reported resume is on record, its duration, then
     * asks ReportManager to send pending reports. A resume at 1000 ms and a pause at 4500 ms give
     * duration "3500".
     */
    @Override
    public void onActivityPaused(Activity activity) {
        String pageKey = PageUtils.getPageKey(activity);
        PageInfo info = PageInfoManager.getInstance().getPageInfo(pageKey);
        if (StatisticsManager.getInstance().shouldReportPause(pageKey)) {
            HashMap<String, Object> customInfo = new HashMap<String, Object>();
            // Custom info is copied before reset, so the report keeps the values the page had
            // while shown.
            if (info != null) {
                customInfo.putAll(info.getCustomInfo());
                info.reset();
            }
            if (activityStartTimes.containsKey(pageKey)) {
                Long resumeTime = activityStartTimes.get(pageKey);
                customInfo.put("duration",String.valueOf(System.currentTimeMillis() - resumeTime));
                // Removing the entry means a second pause without a new resume carries no
                // duration.
                activityStartTimes.remove(pageKey);
            }
            String channelName = null;
            // Looked up again after the reset to read the channel name for this report.
            info = PageInfoManager.getInstance().getPageInfo(pageKey);
            if (info != null) {
                channelName = info.getChannelName();
            }

            ChannelHandler channel = !TextUtils.isEmpty(channelName) ? StatisticsFacade.getChannel(channelName) : StatisticsFacade.getChannelOfCurrentPage();
            channel.reportPause(pageKey, customInfo);
            //get applicationContext static method to reportPending
            ReportManager.reportPending(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        StatisticsFacade.dispatchActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        StatisticsFacade.dispatchActivitySaveInstanceState(activity, outState);
    }

    /**
     * Destruction is neither forwarded nor reported.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

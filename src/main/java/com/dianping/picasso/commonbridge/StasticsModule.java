/*
 * Bridge module "statistics" that turns script calls into StatisticsFacade events: tags, module
 * clicks (trackMC), module views (trackMV, batched by trackBatchMV), MGE events and page views.
 * Each event method copies a JSON map argument into a HashMap and sends it on the named channel,
 * or on the default channel when "channel" is empty. Events are keyed by the page key PageUtils
 * derives from the host's context. trackPV also stores the page's cid and val_lab before writing
 * the view, and no method returns anything to script.
 */
package com.dianping.picasso.commonbridge;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.entity.EventType;
import com.meituan.android.common.statistics.entity.StatisticsEntity;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
@PCSBModule(
        name = "statistics",
        stringify = true
)
public class StasticsModule {


    @PCSBMethod(name = "addTag")
    @Keep
    public void addTag(ControllerHost host, JSONObject rawArgs) {
        String key = rawArgs.optString("key");
        JSONObject value = rawArgs.optJSONObject("value");
        Map<String, Object> val_lab = new HashMap<>();
        if (value != null) {
            Iterator iter = value.keys();
            while (iter.hasNext()) {
                String k = (String) iter.next();
                // opt keeps nested objects and arrays as org.json values rather than converting
                // them to maps.
                val_lab.put(k, value.opt(k));
            }
        }
        StatisticsFacade.getDefaultChannel().addTag(key, val_lab);
    }

    @PCSBMethod(name = "trackBatchMV")
    @Keep
    public void trackBatchMV(ControllerHost host, JSONObject rawArgs) {

        JSONArray data = rawArgs.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                if (jsonObject != null) {
                    trackMV(host, jsonObject);
                }
            }
        }
    }

    @PCSBMethod(name = "trackMC")
    @Keep
    public void trackMC(ControllerHost host, JSONObject rawArgs) {
        final String bid = rawArgs.optString("bid");
        final String channel = rawArgs.optString("channel");
        final String cid = rawArgs.optString("cid");
        JSONObject target = rawArgs.optJSONObject("val_lab");
        Map<String, Object> val_lab = new HashMap<>();
        if (target != null) {
            Iterator iter = target.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                val_lab.put(key, target.opt(key));
            }
        }

        // The page key, bid, val_lab and cid are written as a module click; an empty "channel"
        // routes it to the default channel.
        Context context = host.getContext();
        (TextUtils.isEmpty(channel) ? StatisticsFacade.getDefaultChannel() : StatisticsFacade.getChannel(channel))
                .writeModelClick(PageUtils.getPageKey(context), bid, val_lab, cid);
    }

    @PCSBMethod(name = "trackMGE")
    @Keep
    public void trackMGE(ControllerHost host, JSONObject rawArgs) {
        final String elementid = rawArgs.optString("elementId");
        final String eventType = rawArgs.optString("eventType");
        StatisticsEntity statisticsEntity = new StatisticsEntity();
        statisticsEntity.elementId = elementid;
        final  String channel = rawArgs.optString("channel");
        // When "index" is absent it defaults to Integer.MAX_VALUE and is sent as the string
        // "2147483647".
        final  int index = rawArgs.optInt("index", Integer.MAX_VALUE);
        final  String cid = rawArgs.optString("cid");
        JSONObject target = rawArgs.optJSONObject("userInfo");
        Map<String, Object> userInfo = new HashMap<>();
        if (target != null) {
            Iterator iter = target.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                userInfo.put(key, target.opt(key));
            }
        }

        statisticsEntity.type = EventType.MGE;
        statisticsEntity.category = 4;
        // A name is built only when elementId is non-empty: page name, elementId and event type
        // joined by underscores, with "click" renamed "tap", e.g. "home", "btn", "click" gives
        // "home_btn_tap". The action field below keeps the original "click".
        if (!TextUtils.isEmpty(statisticsEntity.elementId)){
            statisticsEntity.name = new StringBuilder().append(StatisticsFacade.getPageName()).append("_")
                    .append(statisticsEntity.elementId).append("_").append(("click".equals(eventType) ? "tap" : eventType)).toString();
        }
        statisticsEntity.action = eventType;
        statisticsEntity.index = String.valueOf(index);
        statisticsEntity.cid = cid;
        statisticsEntity.userInfo = userInfo;
        Context context = host.getContext();
        (TextUtils.isEmpty(channel)? StatisticsFacade.getDefaultChannel() : StatisticsFacade.getChannel(channel))
                .trackEvent(PageUtils.getPageKey(context), statisticsEntity);
    }


    @PCSBMethod(name = "trackMV")
    @Keep
    public void trackMV(ControllerHost host, JSONObject rawArgs) {
        final String bid = rawArgs.optString("bid");
        final  String channel = rawArgs.optString("channel");
        final  String cid = rawArgs.optString("cid");
        JSONObject target = rawArgs.optJSONObject("val_lab");
        Map<String , Object> val_lab = new HashMap<>();
        if (target != null) {
            Iterator iter = target.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                val_lab.put(key, target.opt(key));
            }
        }

        Context context = host.getContext();
        (TextUtils.isEmpty(channel) ? StatisticsFacade.getDefaultChannel() : StatisticsFacade.getChannel(channel))
                .writeModelView(PageUtils.getPageKey(context), bid, val_lab, cid);
    }



    @PCSBMethod(name = "trackPV")
    @Keep
    public void trackPV(ControllerHost host, JSONObject rawArgs) {
        final String channel = rawArgs.optString("channel");
        final String cid = rawArgs.optString("cid");
        JSONObject target = rawArgs.optJSONObject("val_lab");
        Map<String , Object> val_lab = new HashMap<>();
        if (target != null) {
            Iterator iter = target.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                val_lab.put(key, target.opt(key));
            }
        }

        // The cid and val_lab are stored on the page first, then the page view is written with the
        // same values on the chosen channel.
        StatisticsFacade.setPageCid(PageUtils.getPageKey(host.getContext()),cid);
        StatisticsFacade.setPageValLab(PageUtils.getPageKey(host.getContext()),val_lab);
        Context context = host.getContext();
        (TextUtils.isEmpty(channel) ? StatisticsFacade.getDefaultChannel() : StatisticsFacade.getChannel(channel))
                .writePageView(PageUtils.getPageKey(context), cid, val_lab);
    }
}

/*
 * Turns a UI interaction into an analytics EventInfo and writes it to a statistics channel.
 * contextStatisticsEvent maps the action to an event type, copies the parameter fields into
 * labels, derives the element and event ids, and picks the channel from the lx_channel field or
 * the current page. It is synchronized, so calls from several threads are serialized on the
 * helper.
 */
package com.dianping.widget.view;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dianping.judas.util.JudasLogger;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.entity.EventInfo;

class StatisticsHelper
{
  String version = "1";
  private StatisticsParams info = new StatisticsParams();
  
  // Maps the local action name to the reported event type; unknown actions give null
  private String convertEventType(String action)
  {
    // Only slide keeps this initial value; unknown actions reach default and return null.
    String eventType = "slide";
    switch (action)
    {
    case "tap":
      eventType = "click";
      break;
    case "view":
      eventType = "view";
      break;
    case "slide":
      break;
    default:
      eventType = null;
      break;
    }
    return eventType;
  }
  
  synchronized void contextStatisticsEvent(Context context, String elementId, String url, int index, StatisticsParams params, String action, String prefix)
  {
    if (params == null)
    {
      params = new StatisticsParams();
      params.url = url;
      params.index = Integer.valueOf(index);
    }
    EventInfo event = new EventInfo();
    if (event.labels == null) {
      event.labels = new HashMap<>();
    }
    event.eventType = convertEventType(action);
    event.action = action;
    Integer paramsIndex = params.index;
    // Integer.MAX_VALUE is treated as no index, so event.index stays unset.
    if ((paramsIndex != null) && (paramsIndex.intValue() != Integer.MAX_VALUE)) {
      event.index = String.valueOf(params.index);
    }
    Map<String, String> fields = new HashMap<>();
    params.fillMap(fields, null);
    String channel = fields.get("lx_channel");
    // index and lx_channel are removed so they don't become labels; the channel value is kept
    // aside to choose where to write.
    fields.remove("index");
    fields.remove("lx_channel");
    for (Map.Entry<String, String> entry : fields.entrySet())
    {
      if ((TextUtils.isEmpty(entry.getKey())) || (TextUtils.isEmpty(entry.getValue()))) {
        continue;
      }
      // The custom field is parsed into a JSON object; if parsing fails it is logged and left out
      // of the labels.
      if (entry.getKey().equals("custom"))
      {
        try
        {
          JSONObject object = new JSONObject(entry.getValue());
          ((Map) event.labels).put(entry.getKey(), object);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          JudasLogger.log("Invalid custom field!");
        }
        continue;
      }
      ((Map) event.labels).put(entry.getKey(), entry.getValue());
    }
    if (TextUtils.isEmpty(event.elementId)) {
      event.elementId = elementId;
    }
    if ((TextUtils.isEmpty(event.eventId)) && (!TextUtils.isEmpty(event.elementId))) {
      // For example, prefix null, element id btn and action tap give _btn_tap.
      event.eventId = (prefix == null ? "" : prefix) + "_" + event.elementId + "_" + action;
    }
    event.reportType = 1;
    (TextUtils.isEmpty(channel) ? StatisticsFacade.getChannelOfCurrentPage()
        : StatisticsFacade.getChannel(channel)).writeEvent(event);
    JudasLogger.log("In Method[contextStatisticsEvent], Event: " + event.serialize().toString());
  }
}

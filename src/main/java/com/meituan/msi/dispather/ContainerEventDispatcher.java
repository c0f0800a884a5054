/*
 * Turns event calls into BroadcastEvents and hands them to an EventSink as JSON. The publish
 * variants add viewId and pageId UI data when these are set. dispatch then resolves the event
 * type, using EventTypeHelper with the container's id when the event carries none. It rewrites
 * org.json data into plain maps and lists, serializes the event with JsonUtils, delivers it and
 * logs the JSON. publish alone skips all of this and passes the raw string through.
 */
package com.meituan.msi.dispather;

import com.meituan.msi.MsiEngine;
import com.meituan.msi.api.EventTypeHelper;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerEventDispatcher implements EventDispatcher {
    private final EventSink sink;
    private final MsiEngine.ContainerContext container;
    private String pageId;
    private String viewId;
    private boolean jsonConverted;

    public ContainerEventDispatcher(EventSink sink, MsiEngine.ContainerContext container) {
        this.sink = sink;
        this.container = container;
    }

    /**
     * Raw path: no BroadcastEvent, no UI data and no logging, and nothing happens without a sink.
     */
    @Override
    public void publish(String eventName, String data) {
        if (sink != null) {
            sink.deliverRaw(eventName, data);
        }
    }

    @Override
    public void publishData(String eventName, Object data) {
        publishEvent(null, eventName, data);
    }

    @Override
    public void publishEvent(String scope, String eventName, Object data) {
        BroadcastEvent event = new BroadcastEvent(eventName, scope, data);
        if (viewId != null) {
            event.addUiData("viewId", viewId);
        }
        if (pageId != null) {
            event.addUiData("pageId", pageId);
        }
        dispatch(event);
    }

    @Override
    public void dispatch(BroadcastEvent event) {
        String containerId = null;
        if (container != null && container.getContainerInfo() != null) {
            ContainerInfo containerInfo = container.getContainerInfo().getInfo();
            if (containerInfo != null) {
                containerId = containerInfo.containerId;
            }
        }
        EventType eventType = event.getEventType();
        // A type already set on the event, as ViewEventDispatcher sets VIEW_EVENT, takes priority
        // over the lookup.
        if (eventType == null) {
            eventType = EventTypeHelper.getEventType(event.getScope(), event.getName(), containerId);
        }
        if (sink != null) {
            // Only JSONObject payloads are converted; other data types are serialized as they are.
            if (!jsonConverted && event.getData() != null && event.getData() instanceof JSONObject) {
                JSONObject data = (JSONObject) event.getData();
                if (data != null) {
                    event.setData(convertObject(data));
                }
            }
            String json = JsonUtils.toJson(event);
            sink.deliver(eventType, event.getName(), json, event);
            // The event is logged only after deliver returns.
            MsiLogger.log("MSIEvent " + json);
        }
    }

    /**
     * Recurses into nested arrays and objects; other elements, including JSONObject.NULL, are kept
     * unchanged.
     */
    public List<Object> convertArray(JSONArray jsonArray) {
        List<Object> array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            if (value instanceof JSONObject) {
                array.add(convertObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.add(convertArray((JSONArray) value));
            } else {
                array.add(value);
            }
        }
        return array;
    }

    /**
     * Example: {"a":{"b":[1,{"c":2}]}} becomes a Map whose a holds a Map whose b is a List of 1
     * and a Map of c to 2. A null object gives an empty map, and key order is not kept because the
     * result is a HashMap.
     */
    public Map<String, Object> convertObject(JSONObject obj) {
        Map<String, Object> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = obj.opt(key);
            if (value instanceof JSONObject) {
                map.put(key, convertObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.put(key, convertArray((JSONArray) value));
            } else {
                map.put(key, value);
            }
        }
        return map;
    }
}

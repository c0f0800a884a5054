/*
 * Collects the outcome of one probe, named by id and type: errors, infos, named timings, links,
 * text, maps, trace logs and converted objects. Callers add raw objects with addOriginalObject.
 * ObjectConverter.convertOriginalObjects later turns each one into a HolmesObject, stores it under
 * the same key in getObjects and records how long that took. Errors, infos, time and
 * originalObjects start empty, while most other fields stay null until set.
 */
package com.meituan.android.common.holmes.bean;

import com.meituan.android.common.holmes.util.ExceptionUtils2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Data {
    public static final String TYPE_DB = "db";
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_NETWORK = "network";
    public static final String TYPE_OBJECT = "object";
    public static final String TYPE_PERMISSION = "permission";
    public static final String TYPE_SP = "sp";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TRACE = "trace";
    public int version = 2;
    private final String id;
    private final String type;
    private final List<String> errors = new ArrayList<>();
    private final List<String> infos = new ArrayList<>();
    /**
     * The TreeMap keeps timings sorted by name, and addTime with an existing name replaces the
     * earlier cost.
     */
    private final Map<String, Long> time = new TreeMap<>();
    private String response;
    private Set<String> blackSet;
    private List<String> links;
    private String text;
    private Map<String, String> resultMap;
    // 统一用Map<String, HolmesObject>作为value
    private Map<String, HolmesObject> objects;
    private List<Map<String, String>> mapList;
    private String thread;
    private List<List<TraceLog>> traceLog;
    private Integer code;
    private List<StackTraceElement> stackTrace;

    /**
     * Marks strings meant to be one of the TYPE_* constants; with SOURCE retention it is dropped
     * from the class file and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    /**
     * LinkedHashMap keeps insertion order, which is the order convertOriginalObjects visits the
     * entries in; transient keeps them out of Java serialization.
     */
    private transient Map<String, Object> originalObjects = new LinkedHashMap<>();

    public Data(String id, @TYPE String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Accepts any string, null included, unlike addInfo.
     */
    public void addError(String error) {
        errors.add(error);
    }

    /**
     * Stores one string built by ExceptionUtils2.stackTraceToString, not the throwable itself.
     */
    public void addError(Throwable e) {
        errors.add(ExceptionUtils2.stackTraceToString(e));
    }

    /**
     * Null and empty strings are ignored, so infos never holds them.
     */
    public void addInfo(String info) {
        if (info != null && info.length() > 0)
            infos.add(info);
    }

    /**
     * The list is created on the first call, so links stays null until something is added.
     */
    public void addLink(String link) {
        if (links == null)
            links = new ArrayList<>();
        links.add(link);
    }

    /**
     * A second value under the same name replaces the first, so only the last one gets converted.
     */
    public void addOriginalObject(String name, Object value) {
        originalObjects.put(name, value);
    }

    public void addTime(String name, long cost) {
        time.put(name, cost);
    }

    public Set<String> getBlackSet() {
        return blackSet;
    }

    public Integer getCode() {
        return code;
    }

    public List<String> getErrors() {
        return errors;
    }

    public String getId() {
        return id;
    }

    public List<String> getInfos() {
        return infos;
    }

    public List<Map<String, String>> getMapList() {
        return mapList;
    }

    /**
     * Creates an empty LinkedHashMap on first access, so convertOriginalObjects can put into it
     * directly; it returns null only if setObjects stored null.
     */
    public Map<String, HolmesObject> getObjects() {
        if (objects == null)
            objects = new LinkedHashMap<>();
        return objects;
    }

    public Map<String, Object> getOriginalObjects() {
        return originalObjects;
    }

    public String getResponse() {
        return response;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public List<StackTraceElement> getStackTrace() {
        return stackTrace;
    }

    public String getText() {
        return text;
    }

    public String getThread() {
        return thread;
    }

    public Map<String, Long> getTime() {
        return time;
    }

    public List<List<TraceLog>> getTraceLog() {
        return traceLog;
    }

    @TYPE
    public String getType() {
        return type;
    }

    public void setBlackSet(Set<String> blackSet) {
        this.blackSet = blackSet;
    }

    /**
     * Boxes into the Integer field, so getCode returns null until this is called.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMapList(List<Map<String, String>> mapList) {
        this.mapList = mapList;
    }

    public void setObjects(Map<String, HolmesObject> objects) {
        this.objects = objects;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    public void setStackTrace(List<StackTraceElement> stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setTraceLog(List<List<TraceLog>> traceLog) {
        this.traceLog = traceLog;
    }
}

/*
 * Holds the result of one instant command run: the args it ran with, its time, and an optional map
 * list, result map, black set and trace logs. The constructor puts the single id into the parent's
 * id set, and more ids can still be added through addIds.
 */
package com.meituan.android.common.holmes.bean;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstantResult extends Result {
    private long time;
    private Map<String, String> args;
    private List<Map<String, String>> mapList;
    private Map<String, String> resultMap;
    private Set<String> blackSet;
    private List<List<TraceLog>> traceLog;
    /**
     * args is stored as given, not copied, so later changes to the caller's map show here.
     */
    public InstantResult(String id, String commandName, Map<String, String> args) {
        super(Collections.singleton(id), commandName);
        this.args = args;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public Set<String> getBlackSet() {
        return blackSet;
    }

    public List<Map<String, String>> getMapList() {
        return mapList;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    /**
     * Stays 0 until setTime is called.
     */
    public long getTime() {
        return time;
    }

    public List<List<TraceLog>> getTraceLog() {
        return traceLog;
    }

    public void setBlackSet(Set<String> blackSet) {
        this.blackSet = blackSet;
    }

    public void setMapList(List<Map<String, String>> mapList) {
        this.mapList = mapList;
    }

    public void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTraceLog(List<List<TraceLog>> traceLog) {
        this.traceLog = traceLog;
    }
}

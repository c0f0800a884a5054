/*
 * Base class for command results: a command name, a set of ids without duplicates, and lists of
 * error and info strings that start empty.
 */
package com.meituan.android.common.holmes.bean;

import com.meituan.android.common.holmes.util.ExceptionUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Result {
    private String commandName;
    private List<String> errors = new ArrayList<>();
    private List<String> infos = new ArrayList<>();
    /**
     * The HashSet drops duplicate ids and keeps no order.
     */
    private Set<String> ids = new HashSet<>();

    /**
     * ids must not be null because addIds calls addAll on it; an empty collection leaves the set
     * empty.
     */
    public Result(Collection<? extends String> ids, String commandName) {
        this.commandName = commandName;
        addIds(ids);
    }

    public void addError(Throwable throwable) {
        errors.add(ExceptionUtils2.stackTraceToString(throwable));
    }

    public void addIds(Collection<? extends String> ids) {
        this.ids.addAll(ids);
    }

    public void addInfo(String info) {
        // Null and empty infos are skipped.
        if (info != null && info.length() > 0) {
            infos.add(info);
        }
    }

    public String getCommandName() {
        return commandName;
    }

    public List<String> getErrors() {
        return errors;
    }

    public Set<String> getIds() {
        return ids;
    }

    public List<String> getInfos() {
        return infos;
    }
}

/*
 * Holds the result of one method-level command, named by a method signature. It carries execution
 * and serialization times, the thread, a stack trace, text and a list of converted HolmesObject
 * nodes. The raw value of type T sits in a transient field, so Java serialization leaves it out.
 */
package com.meituan.android.common.holmes.bean;

import java.util.Collections;
import java.util.List;

public class MethodResult<T> extends Result {
    /**
     * Both times are plain longs that stay 0 until set, in whatever unit the caller passes.
     */
    private long executeTime;
    private String methodSignature;
    private List<HolmesObject> objects;
    private long serialTime;
    private List<StackTraceElement> stackTrace;
    private String text;
    private String thread;
    private transient T value;

    /**
     * Starts the id set with the single given id; setMethodSignature can replace the signature
     * later.
     */
    public MethodResult(String id, String commandName, String methodSignature) {
        super(Collections.singleton(id), commandName);
        this.methodSignature = methodSignature;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public String getMethodSignature() {
        return methodSignature;
    }

    public List<HolmesObject> getObjects() {
        return objects;
    }

    public long getSerialTime() {
        return serialTime;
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

    public T getValue() {
        return value;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void setMethodSignature(String methodSignature) {
        this.methodSignature = methodSignature;
    }

    public void setObjects(List<HolmesObject> objects) {
        this.objects = objects;
    }

    public void setSerialTime(long serialTime) {
        this.serialTime = serialTime;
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

    public void setValue(T value) {
        this.value = value;
    }
}

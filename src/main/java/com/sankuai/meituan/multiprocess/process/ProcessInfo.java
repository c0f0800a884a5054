package com.sankuai.meituan.multiprocess.process;

import android.support.annotation.Keep;

@Keep
public class ProcessInfo {
    private String processName;
    private Class processReceiver;
    private Class processService;
    private Class processUI;
    /**
     * New entries start PENDING, and ProcessPool puts recycled entries back to PENDING.
     */
    private ProcessState state = ProcessState.PENDING;

    public ProcessInfo() {
    }

    /**
     * Arguments are UI, receiver, service, in that order; processService is the class ProcessPool
     * starts and binds to.
     */
    public ProcessInfo(String str, Class cls, Class cls2, Class cls3) {
        this.processName = str;
        this.processUI = cls;
        this.processReceiver = cls2;
        this.processService = cls3;
    }

    public String getProcessName() {
        return this.processName;
    }

    public Class getProcessReceiver() {
        return this.processReceiver;
    }

    public Class getProcessService() {
        return this.processService;
    }

    public Class getProcessUI() {
        return this.processUI;
    }

    public ProcessState getState() {
        return this.state;
    }

    public void setProcessName(String str) {
        this.processName = str;
    }

    public void setProcessReceiver(Class cls) {
        this.processReceiver = cls;
    }

    public void setProcessService(Class cls) {
        this.processService = cls;
    }

    public void setProcessUI(Class cls) {
        this.processUI = cls;
    }

    public void setState(ProcessState processState) {
        this.state = processState;
    }

    @Override
    public String toString() {
        return "MCProcessInfo{processName='" + this.processName + "', state=" + this.state + '}';
    }
}

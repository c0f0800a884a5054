/*
 * Mutable record of one managed process: its full process name, the UI, receiver and service
 * classes tied to it, and a ProcessState. ProcessPool reads the service class to start or bind the
 * process, scans the state to find PRELOAD entries, and resets the state to PENDING when it
 * recycles the process.
 */
package com.sankuai.meituan.multiprocess.process;

import android.support.annotation.Keep;

@Keep
public class ProcessInfo {
    private String processName;
    private Class processReceiver;
    private Class processService;
    private Class processUI;
    /**
     * PENDING by default, so an entry from either constructor stays unused until a caller sets
     * another state.
     */
    private ProcessState state = ProcessState.PENDING;

    public ProcessInfo() {
    }

    public ProcessInfo(String processName, Class processUI, Class processReceiver, Class processService) {
        this.processName = processName;
        this.processUI = processUI;
        this.processReceiver = processReceiver;
        this.processService = processService;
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

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessReceiver(Class processReceiver) {
        this.processReceiver = processReceiver;
    }

    public void setProcessService(Class processService) {
        this.processService = processService;
    }

    public void setProcessUI(Class processUI) {
        this.processUI = processUI;
    }

    public void setState(ProcessState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // ProcessPool prints this form in its kill and recycle log lines.
        return "MCProcessInfo{processName='" + this.processName + "', state=" + this.state + '}';
    }
}

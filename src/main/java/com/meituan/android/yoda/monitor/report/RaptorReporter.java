/*
 * Reports an event name and state code through RaptorUploader, attaching the request code given at
 * construction as a JSON property. It then mirrors the event to MonitorLog with upload on;
 * reportWithDefaultCode is report with state 700.
 */
package com.meituan.android.yoda.monitor.report;

import com.google.gson.JsonObject;

import com.meituan.android.yoda.monitor.log.MonitorLog;

/**
 * Description: 上报raptor的reporter实现类
 */
public class RaptorReporter implements Reporter2 {

    String requestCode;

    public RaptorReporter(String requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void report(String name, int state) {
        JsonObject jsonObject = new JsonObject();
        // Gson stores a null requestCode as a JSON null rather than skipping the property.
        jsonObject.addProperty("requestCode", this.requestCode);
        RaptorUploader.upload(name, state, 10, jsonObject);
        MonitorLog.logWithUpload("YodaRaptor", "raptor上报：" + name + " code:" + state, true);
    }

    @Override
    public void reportWithDefaultCode(String name) {
        report(name, 700);
    }
}

/*
 * Runs queued traffic messages on the executor it is given and routes each by its what code. Codes
 * 1000 and 1001 go to TrafficProcessor.processRecord along with the code. Code 1002 goes to
 * TrafficDetailReporter when the record has detail, and 1003 goes to
 * TrafficProcessor.updateRecord. A message is discarded when MetricsManager has no context or the
 * payload is null. A source-retained method annotation is declared alongside.
 */
package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.report.TrafficDetailReporter;
import com.meituan.metrics.util.TaskHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ScheduledExecutorService;

public class TrafficRecordProcessHandler extends TaskHandler {
    // 创建一个新的 TrafficRecordProcessHandler 的构造函数
    TrafficRecordProcessHandler(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
    }

    // 重写 handleRecord 方法以处理流量记录
    @Override
    public void handleRecord(TaskHandler.Message record) {
        // 从 MetricsManager 获取 Context
        Context context = MetricsManager.getInstance().getContext();
        // Checked first, so every message handled before MetricsManager has a context is dropped,
        // whatever its code.
        if (context == null) {// 如果 Context 为 null，则退出方法
            return;
        }
        // The payload must be a TrafficRecord or null. Any other type throws ClassCastException
        // here.
        TrafficRecord trafficRecord = (TrafficRecord) record.obj;
        if (trafficRecord == null) {
            return;
        }

        // There is no default branch, so codes other than 1000 to 1003 are ignored.
        switch (record.what) {
            case 1000:
            // Both codes fall through to one call, and the code is passed on so that processRecord
            // can tell them apart.
            case 1001:
                TrafficProcessor.getInstance().processRecord(context, trafficRecord, record.what);
                break;
            case 1002:
                // Records without detail are not sent to the detail reporter.
                if (trafficRecord.detail != null) {
                    TrafficDetailReporter.getInstance().report(trafficRecord);
                }
                break;
            case 1003:
                TrafficProcessor.getInstance().updateRecord(trafficRecord);
                break;
        }
    }

    // 定义一个名为 TrafficRecordProcessThread 的注解，目标是方法声明
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.METHOD)
    public @interface TrafficRecordProcessThread {
    }
}

package com.sankuai.meituan.multiprocess.process;

import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MetricsData;

/**
 * Default listener installed by the ProcessManager constructor: each event is sent as a metric,
 * and onCreate and onBind also update ProcessPool's mappings.
 */
public class ProcessLifeCycleImpl implements ProcessLifeCycleListener {
    @Override
    public void onInit(String str) {
        MetricsData.create().addInt("MP_PROCESS_ONINIT", 1).addString(
                "processName", str).send();
    }

    @Override
    public void onBind(String str, String str2, String str3) {
        MetricsData.create().addInt("MP_PROCESS_ONBIND", 1).addString(
                "processName", str).setIdentifier(str2, str3).send();
        // Arguments are swapped here: the third argument becomes the stored name, and the first, a
        // suffix, locates the pid.
        ProcessPool.getInstance().bindProcess(str3, str);
    }

    @Override
    public void onHide(String str, String str2, String str3) {
        MetricsData.create().addInt("MP_PROCESS_ONHIDE", 1).addString(
                "processName", str).setIdentifier(str2, str3).send();
    }

    @Override
    public void onKill(String str) {
        MetricsData.create().addInt("MP_PROCESS_ONKILL", 1).addString(
                "processName", str).send();
    }

    @Override
    public void onCreate(String str) {
        MetricsData.create().addInt("MP_PROCESS_ONCREATE", 1).addString(
                "processName", str).send();
        // registerProcess prefixes the package name, so str must be a suffix such as ":miniapp1".
        ProcessPool.getInstance().registerProcess(str);
    }

    @Override
    public void onReuse(String str) {
        // onReuse only logs and sends no metric.
        Logger.logError("IProcessLifeCycle", "mulprocess onReuse=" + str);
    }

    @Override
    public void onShow(String str, String str2, String str3) {
        MetricsData.create().addInt("MP_PROCESS_ONSHOW", 1).addString(
                "processName", str).setIdentifier(str2, str3).send();
    }
}

/*
 * Default lifecycle listener that reports each process event as a metric counter tagged with the
 * reporting process. For bind, show and hide it also adds the biz and the mini app id. Two events
 * update the process pool as well: onCreate registers an IPC connection for the process, and
 * onBind records which mini app runs in it. onReuse sends no metric.
 */
package com.sankuai.meituan.multiprocess.process;

import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MetricsData;

public class ProcessLifeCycleImpl implements ProcessLifeCycleListener {
    @Override
    public void onInit(String fromProcess) {
        MetricsData.create().addInt("MP_PROCESS_ONINIT", 1).addString(
                "processName", fromProcess).send();
    }

    @Override
    public void onBind(String fromProcess, String biz, String miniAppId) {
        MetricsData.create().addInt("MP_PROCESS_ONBIND", 1).addString(
                "processName", fromProcess).setIdentifier(biz, miniAppId).send();
        // Maps the pid of package name plus fromProcess to miniAppId, so
        // getBinderByName(miniAppId) can later reach the connection that onCreate stored under
        // that pid.
        ProcessPool.getInstance().bindProcess(miniAppId, fromProcess);
    }

    @Override
    public void onHide(String fromProcess, String biz, String miniAppId) {
        MetricsData.create().addInt("MP_PROCESS_ONHIDE", 1).addString(
                "processName", fromProcess).setIdentifier(biz, miniAppId).send();
    }

    @Override
    public void onKill(String fromProcess) {
        MetricsData.create().addInt("MP_PROCESS_ONKILL", 1).addString(
                "processName", fromProcess).send();
    }

    @Override
    public void onCreate(String fromProcess) {
        MetricsData.create().addInt("MP_PROCESS_ONCREATE", 1).addString(
                "processName", fromProcess).send();
        // registerProcess prefixes the package name, so fromProcess must be a suffix such as ":miniapp1".
        ProcessPool.getInstance().registerProcess(fromProcess);
    }

    @Override
    public void onReuse(String fromProcess) {
        // Only logged; no metric is sent for reuse.
        Logger.logError("IProcessLifeCycle", "mulprocess onReuse=" + fromProcess);
    }

    @Override
    public void onShow(String fromProcess, String biz, String miniAppId) {
        MetricsData.create().addInt("MP_PROCESS_ONSHOW", 1).addString(
                "processName", fromProcess).setIdentifier(biz, miniAppId).send();
    }
}

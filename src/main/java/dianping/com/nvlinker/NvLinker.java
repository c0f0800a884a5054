package dianping.com.nvlinker;

import dianping.com.nvlinker.stub.MonitorStub;

/** The registry that hands the app's monitor to the network stack. */
public final class NvLinker {
    private static volatile MonitorStub monitorService;

    private NvLinker() {
    }

    public static MonitorStub getMonitorService() {
        return monitorService;
    }

    public static void setMonitorService(MonitorStub service) {
        monitorService = service;
    }
}

/*
 * A process-wide singleton holding debug flags. Enabling debug is also passed on to TunnelLog,
 * while the print-log flag is only stored for isPrintLog.
 */
package com.dianping.nvtunnelkit.debug;

import com.dianping.nvtunnelkit.logger.TunnelLog;

public class DebugConfig {

    private static final DebugConfig instance = new DebugConfig();

    private boolean debugEnabled;
    private boolean printLog;

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return instance;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;

        TunnelLog.setDebug(enabled);
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }
}

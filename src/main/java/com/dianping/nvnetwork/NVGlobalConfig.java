package com.dianping.nvnetwork;

import java.util.List;

/**
 * Routing settings of the NV network client. With no remote configuration, every request goes
 * over plain HTTP (tunnel 3): no white-listed hosts, no special lists, the TCP tunnel closed.
 */
public class NVGlobalConfig {
    private static final NVGlobalConfig INSTANCE = new NVGlobalConfig();

    public static NVGlobalConfig instance() {
        return INSTANCE;
    }

    public boolean isUseNioTunnel() {
        return false;
    }

    public int getMaxpostdata() {
        return 100 * 1024;
    }

    public List<String> getContentType() {
        return null;
    }

    public boolean isAllHostVerify() {
        return false;
    }

    public List<String> getWhiteHosts() {
        return null;
    }

    public List<String> getHttpSpecialList() {
        return null;
    }

    public List<String> getCipSpecialList() {
        return null;
    }

    public List<String> getHttpsGreenNameList() {
        return null;
    }

    public int getDefaultTunnel() {
        return 3;
    }

    public boolean isCloseTcpTunnel() {
        return true;
    }

    public boolean isDegradeSharkpush() {
        return false;
    }

    public boolean isEncriptVersion() {
        return false;
    }

    public boolean isCloseEncrypt() {
        return true;
    }
}

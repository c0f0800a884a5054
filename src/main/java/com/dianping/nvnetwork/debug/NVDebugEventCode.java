package com.dianping.nvnetwork.debug;

public class NVDebugEventCode {
    public static final int NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD = 1;
    public static final int NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD = 2;
    public static final int NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE = 3;
}

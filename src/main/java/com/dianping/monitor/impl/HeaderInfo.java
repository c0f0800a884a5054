package com.dianping.monitor.impl;

import java.util.HashMap;

/** The request and response details of a full (network) record. */
class HeaderInfo {
    String deviceId;
    String deviceModel;
    String name;
    String appPackage;
    HashMap<String, String> requestHeaders;
    HashMap<String, String> responseHeaders;
    int type;
    int value;
    int code;
    int responseSize;
    int extraA;
    int extraB;
    int extraC;
    String key;
    String referer;
    String extraInfo;
    String extraText;
}

/*
 * Reports a network-config error by prefixing the message with "[NetConfig] ", sending the code
 * and message as optional params of a Babel log under a fixed tag and channel, and, when
 * NetConfigHolder.isDebug() is true, also writing the message to Logan.
 */
package com.sankuai.meituan.kernel.net.report;

import com.meituan.android.common.kitefly.Log;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;

import java.util.HashMap;
import java.util.Map;

public class ConfigExceptionReporter {
    public static void reportException(int errCode, String errMsg) {
        // The prefix is applied before both sinks, so Babel and Logan receive identical text.
        errMsg = "[NetConfig] " + errMsg;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        com.meituan.android.common.babel.Babel.report(new Log.Builder("").optional(params).tag("privacy_config_location_exception").reportChannel("babel-general").lv4LocalStatus(true).newLogStatus(true).build());
        if (NetConfigHolder.isDebug()) {
            com.dianping.networklog.Logan.w(errMsg, 3);
        }
    }
}

package com.meituan.android.common.dfingerprint.raptor;

import com.dianping.codelog.NovaCodeLog;

/** Records how long a guard/fingerprint API call took, in the code log. */
public class RaptorUtil {
    public static void raptorFakeAPI(String api, long costMillis) {
        NovaCodeLog.i(RaptorUtil.class, api, "cost=" + costMillis);
    }
}

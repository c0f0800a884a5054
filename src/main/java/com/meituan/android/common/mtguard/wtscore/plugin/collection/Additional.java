/*
 * Fetches a block of device data as bytes through NBridge.main, passing the flag 1 and the
 * application context, and returns it or null.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.collection;

import com.meituan.android.common.dfingerprint.raptor.RaptorUtil;
import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class Additional {
    public static byte[] deviceInfo() {
        byte[] ret = null;
        long tempStart = System.currentTimeMillis();
        Object[] args = new Object[2];
        args[0] = 1;
        args[1] = NBridge.getAppContext();
        Object[] rstArr;
        rstArr = (Object[]) NBridge.main(501, args);
        // A null result array yields null. An Integer in slot 0 is an error number: it is logged
        // and null is returned. Only a non-Integer slot 0 is reported with its elapsed
        // milliseconds and cast to byte[].
        if (rstArr != null) {
            if (rstArr[0] instanceof Integer) {
                MTGuardLog.error(new RuntimeException("fetch additional data failed errno: " + rstArr[0]));
            } else {
                RaptorUtil.raptorFakeAPI("deviceInfo", System.currentTimeMillis() - tempStart);
                ret = (byte[]) rstArr[0];
            }
        }
        return ret;
    }
}

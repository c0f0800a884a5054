/*
 * Sends the bytes to sign, the adapter's app key and the mode's integer to NBridge.main with code
 * 203. It returns the signature string, or a numeric error string on failure.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.mtguard.NBridge;

class WTSign {
    static String makeHeader(byte[] doSign, MODE mode) {
        String mtgsig = "";
        if (doSign == null) {
            // Error results are strings: "-2003" for null input, "-1001" when there is no result
            // array, and otherwise the Integer in slot 0 appended to "", so -7 becomes "-7".
            mtgsig = "-2003";
        } else {
            String appKey = MTGuard.getAdapter().mAppKey;
            Object[] args = new Object[3];
            args[0] = appKey;
            args[1] = doSign;
            args[2] = mode.mode;
            Object[] rstArr = null;
            rstArr = (Object[]) NBridge.main(203, args);
            if (rstArr == null) {
                mtgsig = "-1001";
            } else {
                if (rstArr[0] instanceof Integer) {
                    mtgsig = mtgsig + rstArr[0];
                } else {
                    mtgsig = (String) rstArr[0];
                }
            }
        }
        return mtgsig;
    }

    public enum MODE {
        HIGH(1),
        FAST(2);

        /**
         * The integer passed to the bridge: 1 for HIGH, 2 for FAST.
         */
        public int mode = 0;

        MODE(int mode) {
            this.mode = mode;
        }
    }
}

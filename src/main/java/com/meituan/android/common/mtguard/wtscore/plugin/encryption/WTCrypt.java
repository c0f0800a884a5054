/*
 * Encrypts or decrypts a byte array with the given siua string through NBridge.main, returning the
 * resulting bytes or null.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.encryption;

import android.text.TextUtils;

import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class WTCrypt {
    /**
     * 加密/解密
     */
    public static byte[] crypt(byte[] toBeCrypted, String siua, MODE mode) {
        byte[] result = null;
        // Null data or an empty siua skips the bridge call and returns null.
        if (toBeCrypted != null && !TextUtils.isEmpty(siua)) {
            Object[] args = new Object[2];
            args[0] = toBeCrypted;
            args[1] = siua;
            // DEC selects code 102. ENC, and any other mode value including null, selects 101.
            Object[] rstArr = (Object[]) NBridge.main(mode == MODE.DEC ? 102 : 101, args);
            if (rstArr != null) {
                // An Integer in slot 0 is an error number: it is logged and null is returned.
                if (rstArr[0] instanceof Integer) {
                    MTGuardLog.error(new RuntimeException("crypt failed errno: " + rstArr[0]));
                } else {
                    result = (byte[]) rstArr[0];
                }
            }
        }
        return result;
    }

    public enum MODE {
        ENC,
        DEC
    }
}

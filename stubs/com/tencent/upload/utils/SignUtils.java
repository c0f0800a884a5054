// Stand-in for the Tencent Cloud upload SDK's signature check (no cloud service here): 0 for a signature that is there, -1 for none.
package com.tencent.upload.utils;

public class SignUtils {

    public static int checkSign(String appId, String sign) {
        return sign == null || sign.isEmpty() ? -1 : 0;
    }
}

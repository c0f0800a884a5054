/*
 * Checks whether an installed package is signed with an accepted certificate. getSign fetches the
 * package's signing bytes through PackageManager. checkSign hashes those bytes with TomDigest and
 * looks the MD5 up in a fixed list. Failures are sent to the UUIDHelper event log provider.
 */
package com.meituan.uuid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * APP签名校验类
 */
class PackageSignatureChecker {

    /**
     * Lowercase hex MD5 digests; checkSign matches these strings exactly.
     */
    private static final List<String> SIGN_MD5S = Arrays.asList(
            "69898dff4a7be36cf36a49cf9970d19a",

            "e5c418104f3e3e404b254ebcd484bc8a",

            "70e6aa01811e50d4f114125e9a0e09d9",

            "c5004af5f0b10acbcb031e9e61df2fd8"
    );

    /**
     * Returns only the first signature with non-null bytes. It returns null if the package is
     * missing or none qualify.
     */
    @SuppressLint("PackageManagerGetSignatures")
    static byte[] getSign(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            int signatureLen = packageInfo.signatures.length;
            for (int i = 0; i < signatureLen; i++) {
                Signature signature = packageInfo.signatures[i];
                byte[] buf = signature.toByteArray();
                if (buf != null) {
                    return buf;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            UUIDHelper.getInstance().getEventLogProvider().throwableReport(ex);
        }
        return null;
    }

    /**
     * An empty name fails at once. If getSign returns null, the String constructor throws; the
     * catch reports it and the result stays false. The bytes are turned into a String before
     * hashing, so the digest is of that String, not of the raw bytes.
     */
    static boolean checkSign(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        try {
            String packageSignMD5 = TomDigest.getStringMd5(new String(getSign(context, packageName)));
            result = SIGN_MD5S.contains(packageSignMD5);
        } catch(Exception e) {
            UUIDHelper.getInstance().getEventLogProvider().throwableReport(e);
        }
        return result;
    }

}

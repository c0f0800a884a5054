package com.meituan.android.common.mtguard;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.mtguard.wtscore.plugin.detection.Env;
import com.meituan.android.singleton.ContextSingleton;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Plain stand-in for the guard's native library, which cannot be had here. It answers the calls
 * the Java side makes, by code: 203 signs bytes (HMAC-SHA256 under the app key, as a JSON
 * signature), 101/102 encrypt/decrypt bytes (AES under a key made from the user identification),
 * 301 runs an environment check (nothing is ever detected here), 501 collects the device
 * description; through main3, 53 tells whether a collection is banned (never). Each answer is an
 * Object[] whose first element is the result.
 */
public final class NBridge {
    private NBridge() {
    }

    public static Context getAppContext() {
        return ContextSingleton.getInstance();
    }

    public static Object main(int code, Object[] args) {
        try {
            switch (code) {
                case 203:
                    return new Object[]{sign((String) args[0], (byte[]) args[1], (Integer) args[2])};
                case 101:
                    return new Object[]{crypt(Cipher.ENCRYPT_MODE, (byte[]) args[0], (String) args[1])};
                case 102:
                    return new Object[]{crypt(Cipher.DECRYPT_MODE, (byte[]) args[0], (String) args[1])};
                case 301:
                    return new Object[]{((Integer) args[0]) == Env.DYN.which ? "{}" : (Object) 0};
                case 501:
                    return new Object[]{deviceInfo().getBytes("UTF-8")};
                default:
                    return new Object[]{-1};
            }
        } catch (Exception e) {
            return new Object[]{-2};
        }
    }

    /**
     * Code 53 asks whether the native side bans the collection that a check code names
     * (args[0]); nothing is banned here.
     */
    public static Object[] main3(int code, Object[] args) {
        return code == 53 ? new Object[]{Boolean.FALSE} : null;
    }

    private static String sign(String appKey, byte[] data, int mode) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((appKey == null || appKey.isEmpty() ? "mtguard" : appKey).getBytes("UTF-8"), "HmacSHA256"));
        JSONObject sig = new JSONObject();
        sig.put("a0", "1.0");
        sig.put("a1", appKey == null ? "" : appKey);
        sig.put("a2", System.currentTimeMillis());
        sig.put("a3", mode);
        sig.put("a5", hex(mac.doFinal(data)));
        return sig.toString();
    }

    private static byte[] crypt(int mode, byte[] data, String siua) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(siua.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static String deviceInfo() throws Exception {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("release", Build.VERSION.RELEASE);
        Context context = getAppContext();
        if (context != null) {
            info.put("package", context.getPackageName());
        }
        return info.toString();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

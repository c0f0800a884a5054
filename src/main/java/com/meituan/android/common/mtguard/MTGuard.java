package com.meituan.android.common.mtguard;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.mtguard.wtscore.plugin.collection.Additional;
import com.meituan.android.common.mtguard.wtscore.plugin.detection.Env;
import com.meituan.android.common.mtguard.wtscore.plugin.detection.EnvCheck;
import com.meituan.android.common.mtguard.wtscore.plugin.encryption.WTCrypt;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.core.AddSigUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The security guard: request signatures, the device identification, environment checks and
 * AES, all done by the guard's native bridge (NBridge).
 */
public final class MTGuard {
    public static class Adapter {
        public String mAppKey;
    }

    /** The native bridge is there (its stand-in always is) and ready. */
    public static boolean isLoaded = true;
    public static boolean initSuccess = true;
    /** The device fingerprint id, once the fingerprint service gave one. */
    public static String DfpId = "";

    private static final Adapter ADAPTER = new Adapter();

    private MTGuard() {
    }

    /** The app's guard settings; the app key defaults to the app's package name. */
    public static Adapter getAdapter() {
        if (ADAPTER.mAppKey == null) {
            Context context = NBridge.getAppContext();
            if (context != null) {
                ADAPTER.mAppKey = context.getPackageName();
            }
        }
        return ADAPTER;
    }

    /** The device identification (a JSON description of the device), or null. */
    public static byte[] userIdentification() {
        return Additional.deviceInfo();
    }

    public static byte[] siuaCache() {
        return userIdentification();
    }

    public static String deviceFingerprintData(String extra) {
        byte[] info = userIdentification();
        return info == null ? null : new String(info);
    }

    /** The signature headers (mtgsig ...) of a request. */
    public static Map<String, String> requestSignatureForBabelV4(String method, String url, String userAgent,
            String contentEncoding, String contentType, byte[] body) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> original = new HashMap<>();
        if (!TextUtils.isEmpty(contentEncoding)) {
            original.put("Content-Encoding", contentEncoding);
        }
        if (!TextUtils.isEmpty(contentType)) {
            original.put("Content-Type", contentType);
        }
        URI uri = URI.create(url);
        if ("GET".equalsIgnoreCase(method) && body == null) {
            AddSigUtils.get(uri, userAgent, contentType, headers);
        } else {
            AddSigUtils.other(uri, body, userAgent, contentType, headers, method, original);
        }
        return headers;
    }

    /** {@code url} with its signature added as the query parameter mtgsig. */
    public static String requestSignatureForBabel(String url, String method, String userAgent,
            String contentEncoding, String contentType, byte[] body) throws Exception {
        String sig = requestSignatureForBabelV4(method, url, userAgent, contentEncoding, contentType, body).get("mtgsig");
        if (TextUtils.isEmpty(sig)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "mtgsig=" + URLEncoder.encode(sig, "UTF-8");
    }

    /** The risk-control settings, from the config key "mtguard_risk_config". */
    public static String getRiskConfig() {
        return HornManager.getConfig("mtguard_risk_config");
    }

    public static String getEnvCheckDyn() {
        return EnvCheck.checkEnvDyn(Env.DYN, "");
    }

    public static boolean isEmu() {
        return EnvCheck.checkEnv(Env.EMULATOR) != 0;
    }

    public static boolean isRoot() {
        return EnvCheck.checkEnv(Env.ROOT) != 0;
    }

    public static boolean hasMalware() {
        return EnvCheck.checkEnv(Env.MALWARE) != 0;
    }

    public static boolean isDarkSystem() {
        return EnvCheck.checkEnv(Env.DARK_SYSTEM) != 0;
    }

    public static boolean isVirtualLocation() {
        return EnvCheck.checkEnv(Env.VIRTUAL_LOCATION) != 0;
    }

    public static boolean isRemoteCall() {
        return EnvCheck.checkEnv(Env.REMOTE_CALL) != 0;
    }

    /** True when the app's signature check found nothing wrong. */
    public static boolean isSigCheckOK() {
        return EnvCheck.checkEnv(Env.SIG_CHECK) == 0;
    }

    public static boolean inSandBox() {
        return EnvCheck.checkEnv(Env.SANDBOX) != 0;
    }

    public static boolean isHook() {
        return EnvCheck.checkEnv(Env.HOOK) != 0;
    }

    public static boolean isDebug() {
        return EnvCheck.checkEnv(Env.DEBUG) != 0;
    }

    public static boolean isProxy() {
        return EnvCheck.checkEnv(Env.PROXY) != 0;
    }

    public static boolean isCameraHack() {
        return EnvCheck.checkEnv(Env.CAMERA_HACK) != 0;
    }

    /** AES under a key made from {@code key}. */
    public static byte[] encryptAES(byte[] data, byte[] key, String algorithm) {
        return WTCrypt.crypt(data, new String(key), WTCrypt.MODE.ENC);
    }

    public static byte[] decryptAES(byte[] data, byte[] key, String algorithm) {
        return WTCrypt.crypt(data, new String(key), WTCrypt.MODE.DEC);
    }
}

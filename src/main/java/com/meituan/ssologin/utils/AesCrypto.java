/*
 * Turns strings into Base64 ciphertext and back through MTGuard's AES calls, and the output of
 * encrypt (NO_WRAP Base64 of the encrypted bytes) is the form decrypt expects. Both methods return
 * an empty string for empty or null input and for any failure, logging the exception, so a caller
 * cannot tell a failed decrypt from an empty value. The constructor also builds a key string from
 * the device id and an optional suffix.
 */
package com.meituan.ssologin.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.ssologin.entity.AppInfo;

public class AesCrypto {
    private String deviceKey;
    private String keySuffix;

    /**
     * Uses no suffix.
     */
    public AesCrypto() {
        this("");
    }

    /**
     * Hashes the new device id plus the suffix to SHA-256 hex; if that hash comes back empty, it
     * falls back to the default device id with the suffix appended, unhashed.
     */
    public AesCrypto(String keySuffix) {
        deviceKey = "";
        this.keySuffix = keySuffix;

        String hashKey = CommonUtils.sha256Hex(AppInfo.getInstance().getNewDeviceId() + keySuffix);
        if (!TextUtils.isEmpty(hashKey)) {
            deviceKey = hashKey;
        } else {
            deviceKey = AppInfo.getInstance().getDefaultDeviceId() + keySuffix;
        }
    }

    public String decrypt(String encryptText) {
        String decryptResult = "";
        if (TextUtils.isEmpty(encryptText)) return decryptResult;
        try {
            byte[] decoded = Base64.decode(encryptText, Base64.NO_WRAP);
            byte[] decrypted = MTGuard.decryptAES(decoded, "aesKey".getBytes(), "AES");
            // Bytes become text in the platform default charset, which matches the getBytes() call
            // in encrypt.
            decryptResult = new String(decrypted);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return decryptResult;
    }

    public String encrypt(String originValue) {
        String encryptResult = "";
        if (TextUtils.isEmpty(originValue)) return encryptResult;
        try {
            byte[] encrypted = MTGuard.encryptAES(originValue.getBytes(), "aesKey".getBytes(), "AES");
            encryptResult = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return encryptResult;
    }
}

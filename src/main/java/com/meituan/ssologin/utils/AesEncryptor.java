/*
 * AES/ECB/PKCS5Padding encryption of a UTF-8 string, returned as Base64; if any step throws, the
 * error is logged and null is returned.
 */
package com.meituan.ssologin.utils;

import com.meituan.ssologin.utils.base64.Base64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    /**
     * 加密
     *
     * @param content  需要加密的内容
     * @param password 加密密码
     * @return 加密后base64
     */
    public static String encrypt(String content, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] byteContent = content.getBytes("UTF-8");
            // The key is password.getBytes() in the platform default charset. A length other than
            // 16, 24 or 32 bytes makes init throw, so the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(password.getBytes(), "AES"));
            byte[] result = cipher.doFinal(byteContent);
            return Base64Encoder.encode(result);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }
}

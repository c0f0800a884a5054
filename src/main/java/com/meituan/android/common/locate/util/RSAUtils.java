/*
 * Encrypts bytes with an embedded RSA public key using PKCS#1 v1.5 padding. Input longer than one
 * RSA block is split into chunks. restorePublicKey decodes and parses the Base64 X.509 key on
 * every call. RSAEncode uses that key to encrypt the content chunk by chunk into a single output
 * array. Any failure yields null.
 */
package com.meituan.android.common.locate.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * Base64 X.509 public key material, split across string lines.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE1WjUrP0/5FQwxUPPxFCJUlk0\n" +
            "zGFWaYlGPBFzOaOWjX0Cr8hC18TKibFAnsBR0gPaROf0dHWAN8FwkiLmcCxt9tX9\n" +
            "VAfe6zw8YIkmR0Wzt8EQwOxC69DrMhvjXLarCC3fdiMjjoaP04RBAjcNpr5qJmdP\n" +
            "S85BNrH+vjeSuWPefQIDAQAB";

    /**
     * @return PublicKey 解析失败返回null
     */
    public static PublicKey restorePublicKey() {
        X509EncodedKeySpec x509keySpec = new X509EncodedKeySpec(
                Base64.decode(PUBLIC_KEY.getBytes(), Base64.NO_PADDING));
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            publicKey = keyFactory.generatePublic(x509keySpec);
        } catch (Exception e) {
            LogUtils.d("restorePublickey exception: " + e.getMessage());
        }
        return publicKey;
    }

    /**
     * RSA 公钥加密
     *
     * @param content
     *            等待加密的数据
     * @return 加密后的数据 or null
     */
    public static byte[] RSAEncode(byte[] content) {
        PublicKey publicKey = restorePublicKey();
        byte[] endata = null;

        try {
            Cipher cp = Cipher.getInstance(CIPHER_ALGORITHM);
            cp.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = content.length;
            int offset = 0;
            int i = 0;
            // 117 equals the 128-byte output block of a 1024-bit key minus the 11 bytes of PKCS#1
            // padding overhead.
            int MAX_ENCRYPT_BLOCK = 117;
            int INPUT_TOTAL_LEN = 128;
            // 对数据分段加密
            int outputTotalLen = ((inputLen - 1) / MAX_ENCRYPT_BLOCK + 1) * INPUT_TOTAL_LEN;
            endata = new byte[outputTotalLen];
            int outputLen = 0; //doFinal的return
            while (true) {
                // Full 117-byte chunks go here only while more than 117 bytes remain. The last
                // chunk, of 1 to 117 bytes, goes through the else branch, so an input of exactly
                // 117 bytes takes one pass.
                if (inputLen - offset > MAX_ENCRYPT_BLOCK) {
                    outputLen += cp.doFinal(content, offset, MAX_ENCRYPT_BLOCK, endata, outputLen);
                } else {
                    cp.doFinal(content, offset, inputLen - offset, endata, outputLen);
                    break;
                }
                i++;
                // The offset is recomputed from the chunk index, so the next chunk starts at 117,
                // 234 and so on.
                offset = i * MAX_ENCRYPT_BLOCK;
            }
        } catch (Exception e) {
            LogUtils.d("RSAEncode exception: " + e.getMessage());
            // Any exception drops the partly filled array, so callers see either a full result or
            // null.
            endata = null;
        }
        return endata;
    }

}

/*
 * Computes lowercase hexadecimal MD5 digests of strings or byte arrays. Null input and a missing
 * MD5 algorithm both return null.
 */
package com.dianping.nvnetwork.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        // The string is encoded with the platform default charset before hashing.
        return md5Hex(string.getBytes());
    }

    public static String md5Hex(final byte[] source) {
        if (source == null) {
            return null;
        }
        StringBuffer result = new StringBuffer("");
        MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        md5.update(source);
        byte[] digest = md5.digest();
        for (int i = 0; i < digest.length; i++) {
            // Java bytes are signed, so negative values are shifted into 0 to 255. For example, -1
            // becomes 255, which is "ff".
            int val = digest[i];
            if (val < 0) {
                val += 256;
            }
            // Pads single hex digits, so 10 becomes "0a" and every digest comes out as 32
            // characters.
            if (val < 16) {
                result.append("0");
            }
            result.append(Integer.toHexString(val));
        }
        return result.toString();
    }
}

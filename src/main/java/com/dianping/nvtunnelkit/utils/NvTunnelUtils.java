/*
 * Static helpers that share no state: building a two-key JSON request string, computing Fibonacci
 * numbers recursively, pulling the textual IP out of a socket address, hashing a string to a
 * non-negative int, and reading a millisecond clock that only moves forward.
 */
package com.dianping.nvtunnelkit.utils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NvTunnelUtils {

    /**
     * An empty method yields "" rather than JSON; otherwise the method name goes under key "f" and
     * the payload under "d".
     */
    public static String buildRequestJson(String method, String data) {
        if (StringUtils2.isEmpty(method)) {
            return "";
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("f", method);
        map.put("d", data);
        return new JSONObject(map).toString();
    }

    /**
     * Non-positive input gives 0; each call splits into two smaller calls, e.g. fibonacci(5) =
     * fibonacci(4) + fibonacci(3) = 3 + 2 = 5.
     */
    public static int fibonacci(int num) {
        if (num <= 0) {
            return 0;
        }

        if (num == 1) {
            return 1;
        }

        if (num == 2) {
            return 1;
        }
        return fibonacci(num - 1) + fibonacci(num - 2);
    }

    /**
     * 从socket地址信息中提取IP
     *
     * @param socketAddress socket地址信息
     * @return ip地址
     */
    public static String getIpAddress(SocketAddress socketAddress) {
        // Stays "" when the address is not an InetSocketAddress or is unresolved, since getAddress
        // then returns null.
        String ip = "";
        if (socketAddress instanceof InetSocketAddress) {
            InetAddress inetAddress = ((InetSocketAddress) socketAddress).getAddress();
            if (inetAddress != null) {
                ip = inetAddress.getHostAddress();
            }
        }
        return ip;
    }

    public static int bkdrHash(String str) {
        // Empty input maps to the fixed value 1000 instead of being hashed.
        if (StringUtils2.isEmpty(str)) {
            return 1000;
        }

        final long seed = 131; // 31 131 1313 13131 131313 etc..
        long hash = 0;

        for (int i = 0; i < str.length(); i++) {
            // Example: "ab" gives 97 * 131 + 98 = 12805; long arithmetic wraps silently on long
            // strings.
            hash = (hash * seed) + (str.charAt(i));
        }

        // Masking keeps the low 31 bits, so the result is never negative.
        return (int) (hash & 0x7FFFFFFF);
    }

    public static long monotonicMillis() {
        // Derived from nanoTime, so only differences between calls mean anything; it is not
        // wall-clock time.
        return System.nanoTime() / 1000000L;
    }
}

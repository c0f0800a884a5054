/*
 * Static helpers for the push code: a request-id counter with a random start, big-endian decoding
 * of bytes into long and char, and a fold of a string hash down to 16 bits.
 */
package com.dianping.sharkpush;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

class PushUtils {
    /**
     * The counter starts from a random seeded value, so ids differ between process runs;
     * getAndIncrement silently wraps from Integer.MAX_VALUE to Integer.MIN_VALUE.
     */
    private static final AtomicInteger reqId = new AtomicInteger(new Random(System.nanoTime()).nextInt());

    public static int generateRequestId() {
        return reqId.getAndIncrement();
    }

    /**
     * Reads exactly the first eight bytes as big-endian, e.g. {0,0,0,0,0,0,1,2} gives 258; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static long bytes2long(byte[] data) {
        long res = 0;
        for (int i = 0; i < 8; i++) {
            res <<= 8;
            // The mask stops a negative byte from sign-extending over the bits already shifted in.
            long temp = data[i] & 0xff;
            res |= temp;
        }
        return res;
    }

    public static char byte2char(byte[] data) {
        // Big-endian pair: {0x01, 0x02} gives the char 0x0102.
        char result = (char) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
        return result;
    }

    public static int hash16(String name) {
        int hash = name.hashCode();
        // XORs the high and low halves of the hash, so the result is always in 0..65535.
        return (hash >>> 16) ^ (hash & 0xffff);
    }
}

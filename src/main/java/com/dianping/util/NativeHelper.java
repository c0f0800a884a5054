package com.dianping.util;

/**
 * The SDK's native body cipher. Its native library does not ship with this build, so A (loaded)
 * stays false and callers take their Java path; the two natives are never reached then.
 */
public class NativeHelper {
    public static final boolean A;

    static {
        boolean loaded;
        try {
            System.loadLibrary("dpencrypt");
            loaded = true;
        } catch (Throwable t) {
            loaded = false;
        }
        A = loaded;
    }

    public static native byte[] ndug(byte[] data, byte[] key, byte[] iv);

    public static native boolean ne(byte[] raw, byte[] out, byte[] key, byte[] iv);
}

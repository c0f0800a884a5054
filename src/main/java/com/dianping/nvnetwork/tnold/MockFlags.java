/*
 * Process-wide switches that let callers force the gzip and HPACK encode paths to throw. One
 * lazily created instance holds volatile flags that all start false, and each throw method fires
 * only when mockEnabled and its own flag are both true.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.tnold.zip.gzip.GzipEncodeException;
import com.dianping.nvnetwork.tnold.zip.hpack.HpackCompressException;

public class MockFlags {
    private volatile boolean mockEnabled;
    private volatile boolean mockHpackFailure;
    private volatile boolean mockSlowMode;
    private volatile boolean mockGzipFailure;
    private volatile boolean mockNetworkError;

    private MockFlags() {
        resetMocks();
    }

    public static MockFlags getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void resetMocks() {
        mockEnabled = false;
        mockHpackFailure = false;
        mockSlowMode = false;
        mockGzipFailure = false;
        mockNetworkError = false;
    }

    public void throwIfGzipMocked() throws GzipEncodeException {
        if (mockEnabled && mockGzipFailure) {
            throw new GzipEncodeException("mock gzip encode exception");
        }
    }

    public void throwIfHpackMocked() throws HpackCompressException {
        if (mockEnabled && mockHpackFailure) {
            throw new HpackCompressException("mock hpack compress exception");
        }
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class-initialization
     * locking creates the instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final MockFlags INSTANCE = new MockFlags();
    }
}

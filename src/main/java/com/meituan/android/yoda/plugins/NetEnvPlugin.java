package com.meituan.android.yoda.plugins;

/**
 * Gives the verifier the host's network environment (1 production, 2 staging, 3 test, 5 other
 * test), read each time a verification starts.
 */
public abstract class NetEnvPlugin {
    public abstract int getNetEnv();
}

package com.meituan.epassport.base;

/**
 * Remembers the environment that EPassportSdkManager last switched to, for the parts that pick
 * their servers by it.
 */
public final class EnvSwitcher {

    private static volatile int currentEnv = 4;

    private EnvSwitcher() {
    }

    public static void apply(int env) {
        currentEnv = env;
    }

    public static int getCurrentEnv() {
        return currentEnv;
    }
}

package com.meituan.android.time.retrofit;

/**
 * The time service's answer: the server's clock in milliseconds.
 */
public class SntpNetWorkResult {
    public long currentMs;
}

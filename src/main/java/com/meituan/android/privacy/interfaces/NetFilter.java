package com.meituan.android.privacy.interfaces;

/** How much network traffic a URL may use. */
public interface NetFilter {
    long getTrafficQuota(String urls);
}

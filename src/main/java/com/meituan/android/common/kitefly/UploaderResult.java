package com.meituan.android.common.kitefly;

/** What one upload came to: accepted or not, and the bytes it sent. */
class UploaderResult {
    boolean isResult;
    long traffic;
}

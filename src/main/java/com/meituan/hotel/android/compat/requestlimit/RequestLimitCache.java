package com.meituan.hotel.android.compat.requestlimit;

/**
 * One cached request-limit entry.
 */
public class RequestLimitCache {
}

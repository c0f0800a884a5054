package com.meituan.android.common.statistics.entity;

/** How soon an event is to be reported. */
public enum EventLevel {
    NORMAL, URGENT
}

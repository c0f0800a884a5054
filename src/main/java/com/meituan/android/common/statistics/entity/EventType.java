package com.meituan.android.common.statistics.entity;

/** The kind of a statistics entity: the event names a script may send. */
public enum EventType {
    PV, PD, MC, MV, ME, MGE, MPT, ORDER, PAY
}

package com.meituan.android.common.statistics.entity;

/** The kinds of statistics event: page view and disappear, module click, view and edit, custom events, orders and payments. */
public enum EventName {
    PV, PD, MC, MV, ME, MGE, MPT, ORDER, PAY
}

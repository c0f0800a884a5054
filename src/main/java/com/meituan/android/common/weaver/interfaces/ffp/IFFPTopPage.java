package com.meituan.android.common.weaver.interfaces.ffp;

/**
 * Marker interface that declares no methods.
 */
public interface IFFPTopPage {
}

/*
 * Two-valued state that decides whether a bound view is enabled.
 */
package com.meituan.epassport.base.staterx;

public enum ElementState {

    ENABLED, DISABLED;
}

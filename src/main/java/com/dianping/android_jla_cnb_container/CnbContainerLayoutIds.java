/*
 * Holds one fixed integer layout id for the container.
 */
package com.dianping.android_jla_cnb_container;

public final class CnbContainerLayoutIds {
    public static final int containerLayoutId = 2131493162;
}

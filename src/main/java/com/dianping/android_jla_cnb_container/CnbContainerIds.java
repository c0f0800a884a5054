/*
 * Holds fixed integer view ids for a container view and its placeholder.
 */
package com.dianping.android_jla_cnb_container;

public final class CnbContainerIds {
    public static final int containerViewId = 2131296862;

    public static final int containerPlaceholderId = 2131296863;
}

/*
 * Names the layout resource ids that the debug activities pass to setContentView.
 */
package com.dianping.picassoclient;

public final class LayoutIds {
    public static final int debugCacheLayout = 0x7f0c0134;
    public static final int debugJsDetailLayout = 0x7f0c01be;
    public static final int debugJsDetailLayoutAlt = 0x7f0c01bf;
}

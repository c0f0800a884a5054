package com.meituan.epassport.manage;

/**
 * Hard-coded ids that stay valid only while the build's resource table keeps these values.
 */
public final class ManageAttrs {
    public static final int stepTextColorAttr = 2130772011;
    public static final int stepTextColorAltAttr = 2130772012;
}

/*
 * Holds one integer constant written as a literal rather than read from generated resources.
 */
package com.meituan.epassport.manage;

public final class ManageDimens {

    public static final int manageMarginDimen = 2131166136;
}

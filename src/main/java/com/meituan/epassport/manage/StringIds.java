/*
 * Groups two fixed int constants under one final class.
 */
package com.meituan.epassport.manage;

public final class StringIds {

    public static final int stringIdA = 2131820758;
    public static final int stringIdB = 2131821084;

}

/*
 * Plain enumeration of three location source labels, with no fields or methods.
 */
package com.meituan.android.common.locate.loader;

public enum LocationSourceType {
    MEITUAN,
    DIANPING,
    HOMEBREW;
}

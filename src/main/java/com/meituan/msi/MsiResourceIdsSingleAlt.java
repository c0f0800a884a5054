/*
 * Declares one more fixed int constant, kept apart from MsiResourceIdsSingle.
 */
package com.meituan.msi;

public final class MsiResourceIdsSingleAlt {
  public static final int resourceId = 2131361794;
}

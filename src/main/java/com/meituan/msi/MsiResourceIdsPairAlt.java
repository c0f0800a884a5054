/*
 * Declares another pair of fixed int constants, read by name.
 */
package com.meituan.msi;

public final class MsiResourceIdsPairAlt {
  public static final int resourceIdFirst = 2131755022;

  public static final int resourceIdSecond = 2131755023;
}

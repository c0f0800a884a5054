/*
 * Declares three fixed int constants for other code to reference by name.
 */
package com.meituan.msi;

public final class MsiResourceIdsTriple {
  public static final int resourceIdFirst = 2131165267;

  public static final int resourceIdSecond = 2131165268;

  public static final int resourceIdThird = 2131166008;
}

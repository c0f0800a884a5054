/*
 * Declares four fixed int constants, each a compile-time value other code references by name.
 */
package com.meituan.msi;

public final class MsiResourceIdsQuad {
  public static final int resourceIdFirst = 2131820771;

  public static final int resourceIdSecond = 2131820791;

  public static final int resourceIdThird = 2131820792;

  public static final int resourceIdFourth = 2131820795;
}

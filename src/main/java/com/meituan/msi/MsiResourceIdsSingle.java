/*
 * Declares a single fixed int constant for other code to reference by name.
 */
package com.meituan.msi;

public final class MsiResourceIdsSingle {
  public static final int resourceId = 2131100100;
}

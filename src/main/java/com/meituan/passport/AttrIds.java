/*
 * Groups three fixed int constants so other code can refer to them by name rather than by value.
 */
package com.meituan.passport;

public final class AttrIds {
  public static final int attrFirst = 0x7f010043;
  public static final int attrSecond = 0x7f010045;
  public static final int attrThird = 0x7f010046;
}

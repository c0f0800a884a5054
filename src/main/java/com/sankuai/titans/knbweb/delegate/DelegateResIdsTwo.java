/*
 * One fixed integer resource identifier, exposed as a public constant.
 */
package com.sankuai.titans.knbweb.delegate;

public final class DelegateResIdsTwo {
  public static final int resourceId = 2131166187;
}

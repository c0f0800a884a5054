/*
 * Two fixed integer resource identifiers, exposed as public constants.
 */
package com.sankuai.titans.knbweb.delegate;

public final class DelegateResIdsThree {
  public static final int firstResourceId = 2131493147;
  public static final int secondResourceId = 2131493154;
}

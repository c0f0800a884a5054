/*
 * Two fixed integer resource identifiers, exposed as public constants.
 */
package com.sankuai.titans.knbweb.delegate;

public final class DelegateResIdsFour {
  public static final int firstResourceId = 2131755393;
  public static final int secondResourceId = 2131756513;
}

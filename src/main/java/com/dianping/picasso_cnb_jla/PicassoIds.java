/*
 * Holds one named integer constant for a scroll view id.
 */
package com.dianping.picasso_cnb_jla;

public final class PicassoIds {
  public static final int scrollViewId = 2131297453;
}

/*
 * Holds one named integer constant, listViewId, to be read by name.
 */
package com.dianping.picasso_cnb_jla;

public final class PicassoLayouts {
  public static final int listViewId = 2131493168;
}

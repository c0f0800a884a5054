/*
 * Holds two public static references, an ErrorReporter and a CityInfo.
 */
package com.sankuai.android.favorite.rx.config;

import com.sankuai.android.spawn.utils.ErrorReporter;

public class FavoriteGlobals {
  public static ErrorReporter spawnUtils;
  public static CityInfo configStore;
}

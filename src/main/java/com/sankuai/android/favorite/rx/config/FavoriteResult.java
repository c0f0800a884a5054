/*
 * Plain result holder: a success flag and an optional message text.
 */
package com.sankuai.android.favorite.rx.config;

public class FavoriteResult {
  public boolean success;
  public String message;
}

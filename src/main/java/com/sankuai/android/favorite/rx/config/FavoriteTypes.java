/*
 * Provides Gson list types for favorite id entries and favorite items, plus a fixed cache key. The
 * key takes no input, so every call encodes the same source string.
 */
package com.sankuai.android.favorite.rx.config;

import com.google.gson.reflect.TypeToken;

import com.sankuai.android.favorite.rx.model.FavoriteIdEntry;
import com.sankuai.android.favorite.rx.model.FavoriteItem;
import com.sankuai.model.utils.KeyUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FavoriteTypes {
  public static final Type recordListType = new TypeToken<List<FavoriteIdEntry>>() {}.getType();
  public static final Type itemListType = new TypeToken<List<FavoriteItem>>() {}.getType();

  /**
   * Joins the fixed parts into "null-favorite_ID" and returns that string after KeyUtils.encode.
   */
  public static String buildCacheKey() {
    StringBuilder builder = new StringBuilder();
    builder.append("null").append('-').append("favorite");
    builder.append('_').append("ID");
    return KeyUtils.encode(builder.toString());
  }
}

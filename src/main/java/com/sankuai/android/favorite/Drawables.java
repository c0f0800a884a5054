/*
 * Names the drawable resource used as a list row's default background.
 */
package com.sankuai.android.favorite;

public final class Drawables {
    public static final int background = R.drawable.bg;
}

/*
 * Names the menu resource inflated into the favorites screen's action bar.
 */
package com.sankuai.android.favorite;

public final class Menus {
    public static final int favoriteMenu = R.menu.menu_favorite;
}

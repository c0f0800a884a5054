package com.sankuai.android.favorite;

/**
 * Layout resource ids of the favourite screens.
 */
public final class Layouts {
    public static final int activityFavorite = R.layout.activity_favorite;
    public static final int tabItem = R.layout.favorite_tab_item;
    public static final int favoriteItem = R.layout.favorite_item;
    public static final int favorite_edit_bar = R.layout.favorite_edit_bar;
    public static final int favorite_empty_view = R.layout.favorite_empty_view;
}

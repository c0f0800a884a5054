package com.sankuai.android.favorite;

/**
 * String resource ids of the favourite screens.
 */
public final class Strings {
    public static final int favoriteTitle = R.string.favorite_title;
    public static final int defaultMenuText = R.string.favorite_menu_edit;
    public static final int editingMenuText = R.string.favorite_menu_done;
    public static final int confirm = R.string.confirm;
    public static final int cancel = R.string.cancel;
    public static final int favorite_select_tip = R.string.favorite_select_tip;
    public static final int favorite_event_category = R.string.favorite_event_category;
    public static final int favorite_event_action = R.string.favorite_event_action;
    public static final int favorite_delete_confirm = R.string.favorite_delete_confirm;
    public static final int favorite_empty_tip = R.string.favorite_empty_tip;
    public static final int favorite_network_error = R.string.favorite_network_error;
    public static final int favorite_delete = R.string.favorite_delete;
    public static final int favorite_delete_count = R.string.favorite_delete_count;
    public static final int favorite_deleting = R.string.favorite_deleting;
    public static final int favorite_delete_failed = R.string.favorite_delete_failed;
    public static final int favorite_delete_error = R.string.favorite_delete_error;
}

package com.sankuai.android.favorite.rx.util;

import android.content.Intent;
import android.net.Uri;

import com.sankuai.android.favorite.rx.model.FavoriteItem;

/**
 * Detail pages of favourites, opened like sign-in in LoginAwareActivity: an implicit VIEW intent
 * on the app's own link, with the favourite's type as the path and its id as a parameter.
 */
public final class FavoriteIntents {
    private FavoriteIntents() {
    }

    public static Intent buildIntent(FavoriteItem item) {
        Uri uri = new Uri.Builder().scheme("demoapp").authority("www.demoapp.example")
                .appendEncodedPath(item.type).appendQueryParameter("id", String.valueOf(item.id)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
}

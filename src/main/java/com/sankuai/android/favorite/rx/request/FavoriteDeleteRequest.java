package com.sankuai.android.favorite.rx.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.favorite.rx.config.FavoriteResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Deletes favourites: deals and shops by their ids and type, articles and albums by their keys.
 */
public class FavoriteDeleteRequest {
    private final Context context;
    private final String form;

    public FavoriteDeleteRequest(Context context, long[] ids, String type) {
        this.context = context.getApplicationContext();
        StringBuilder joined = new StringBuilder();
        for (long id : ids) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        form = "ids=" + joined + "&type=" + Uri.encode(type);
    }

    public FavoriteDeleteRequest(Context context, String[] keys) {
        this.context = context.getApplicationContext();
        form = "keys=" + Uri.encode(TextUtils.join(",", keys));
    }

    public FavoriteResult execute() throws IOException {
        com.dianping.nvnetwork.Request request = new com.dianping.nvnetwork.Request.Builder()
                .url(FavoriteListRequest.BASE_URL + "delete")
                .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                .post(new ByteArrayInputStream(form.getBytes("UTF-8")));
        return FavoriteListRequest.gson.fromJson(FavoriteListRequest.send(context, request), FavoriteResult.class);
    }
}

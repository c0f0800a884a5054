package com.sankuai.android.favorite.rx.request;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sankuai.android.favorite.rx.FavoriteDeserializer;
import com.sankuai.android.favorite.rx.model.FavoriteItem;
import com.sankuai.android.spawn.task.LocationPagerLoader;
import com.sankuai.model.pager.PageableHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * One page of the user's favourites of one tab type, fetched from the favourite service.
 */
public class FavoriteListRequest implements PageableHandler<List<FavoriteItem>> {
    static final String BASE_URL = "http://api.groupbuy.example/favorite/";
    static final Gson gson = new GsonBuilder().registerTypeAdapter(FavoriteItem.class, new FavoriteDeserializer()).create();

    /** Favourites are not ordered by distance: the list stays as the service returns it. */
    public static final LocationPagerLoader.LocationMerger<List<FavoriteItem>> dealFilter =
            new LocationPagerLoader.LocationMerger<List<FavoriteItem>>() {
                @Override
                public List<FavoriteItem> merge(List<FavoriteItem> items, Location location) {
                    return items;
                }
            };

    private final Context context;
    private final String searchKey;
    private final int type;
    private int page;
    private int pageSize;

    public FavoriteListRequest(Context context, String searchKey, int type) {
        this.context = context.getApplicationContext();
        this.searchKey = searchKey;
        this.type = type;
    }

    /** Sends the request through the app's network client; a reply other than 200 fails. */
    static String send(Context context, com.dianping.nvnetwork.Request request) throws IOException {
        Response response = new NVDefaultNetworkService.Builder(context).enableMock(true).build().execSync(request);
        if (response.statusCode() != 200 || response.result() == null) {
            throw new IOException("favorite service replied " + response.statusCode());
        }
        return new String(response.result(), "UTF-8");
    }

    String url() {
        Uri.Builder builder = Uri.parse(BASE_URL + "list").buildUpon()
                .appendQueryParameter("type", String.valueOf(type));
        if (pageSize > 0) {
            builder.appendQueryParameter("offset", String.valueOf(page * pageSize))
                    .appendQueryParameter("limit", String.valueOf(pageSize));
        }
        if (!TextUtils.isEmpty(searchKey)) {
            builder.appendQueryParameter("keyword", searchKey);
        }
        return builder.build().toString();
    }

    List<FavoriteItem> parse(String json) {
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        return gson.fromJson(object.get("data"), new TypeToken<List<FavoriteItem>>() {}.getType());
    }

    @Override
    public List<FavoriteItem> load(Source source) throws IOException {
        return parse(send(context, new com.dianping.nvnetwork.Request.Builder().url(url()).get()));
    }

    @Override
    public List<FavoriteItem> handleResponse(HttpResponse response) throws IOException {
        return parse(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }

    @Override
    public HttpUriRequest createRequest() {
        return new HttpGet(url());
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isLocalFirst() {
        return false;
    }

    @Override
    public void setCurrentPage(int page) {
        this.page = page;
    }

    @Override
    public int getCurrentPage() {
        return page;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

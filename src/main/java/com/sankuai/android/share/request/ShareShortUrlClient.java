/*
 * Singleton wrapper around a Retrofit instance for short-URL requests, built from
 * ShareClientProvider's call factory and ShareRetrofitConverter's converter factory.
 * requestShortUrl returns an unexecuted Call, so the caller chooses how to run it.
 */
package com.sankuai.android.share.request;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

public class ShareShortUrlClient {
    private static volatile ShareShortUrlClient instance = null;
    private Retrofit retrofit;

    private ShareShortUrlClient(Context context) {
        this.retrofit = new Retrofit.Builder()
            .baseUrl("https://shorturl.example")
            .callFactory(ShareClientProvider.getClient(context))
            .addConverterFactory(ShareRetrofitConverter.getConverterFactory())
            .build();
    }

    /**
     * The context matters only on the first call, which builds the instance; later calls return
     * that instance whatever context they pass.
     */
    public static ShareShortUrlClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareShortUrlClient.class) {
                if (instance == null) {
                    instance = new ShareShortUrlClient(context);
                }
            }
        }
        return instance;
    }

    public Call<ShareShortUrlResponse> requestShortUrl(String longUrlParam) {
        return this.retrofit.create(ShareShortUrlRetrofitService.class).getShareShortUrl(longUrlParam);
    }
}

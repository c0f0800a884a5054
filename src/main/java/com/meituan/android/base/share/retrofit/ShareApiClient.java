/*
 * Singleton Retrofit client for the share image endpoint. It combines a fixed base URL, the cached
 * call factory and the shared Gson converter. The context given on the first getInstance call is
 * the one used to build it; later contexts are ignored.
 */
package com.meituan.android.base.share.retrofit;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

public class ShareApiClient {

    private Retrofit retrofit;

    private static volatile ShareApiClient instance;

    private ShareApiClient(Context context) {
        retrofit = new Retrofit.Builder().baseUrl("http://api.groupbuy.example/")
                .callFactory(HttpClientProvider.createHttpClient(context)).addConverterFactory(ConverterFactoryProvider.getConverterFactory()).build();
    }

    public static ShareApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareApiClient.class) {
                if (instance == null) {
                    instance = new ShareApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the service proxy on each call and returns an unexecuted Call. The caller must
     * enqueue or execute it, and the relative path is resolved against the base URL.
     */
    public Call<ApiResponse2<ImageUrl>> fetchShareImageUrl(int typeId, long id) {
        return retrofit.create(BaseApiRetrofitService.class).getGenerateShareImageUrl(typeId, id);
    }
}

/*
 * Provides a static Retrofit service that fetches raw content by full URL, separate from the
 * shared RetrofitService. The static block runs once on first use of the class. It builds an
 * OkHttp client with metrics, 10-second connect and read timeouts and retry on connection failure,
 * then a Retrofit instance with a Gson converter over that client. downloadUrl only creates the
 * request; nothing is sent until the returned Call is executed or enqueued.
 */
package com.sankuai.meituan.mapsdk.mapcore.area;

import com.meituan.metrics.network.okhttp.OkHttpMetrics;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Description: download outlineConfig
 */
public class OutlineConfigDownloader {

    private static Retrofit retrofit;
    private static DownloaderApi downloaderApi;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Metrics must be installed on the builder before build() for the built client to carry
        // them.
        OkHttpMetrics.install(builder);
        OkHttpClient okHttpClient = builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    
        // 构建Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl("https://mapconfig.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(OkHttp3CallFactory.create(okHttpClient))
                .build();
        downloaderApi = retrofit.create(DownloaderApi.class);
    }

    /**
     * Downloads the content at the given URL.
     *
     * @param imgUrlStr url to download
     */
    public static Call<ResponseBody> downloadUrl(String imgUrlStr) {
        // The string is bound through @Url as the request URL, so callers pass the full address
        // rather than a path.
        return downloaderApi.download(imgUrlStr);
    }

    private interface DownloaderApi {

        @GET
        Call<ResponseBody> download(@Url String url);
    }

}

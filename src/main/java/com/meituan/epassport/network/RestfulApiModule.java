/*
 * Supplies a Dagger singleton chain for the HTTP layer. It builds an OkHttp client with host and
 * passport interceptors, then a Retrofit instance on that client with lenient Gson parsing and
 * RxJava call adapters, and finally the EPassportApi service created from that Retrofit. The
 * static base URL is read only when the Retrofit provider runs. So setBetaEnv must be called
 * before the first Retrofit injection, and a later switch does not reach the singleton already
 * built.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.epassport.network.interceptor.BizHostInterceptor;
import com.meituan.epassport.network.interceptor.EPassportInterceptor;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ELog;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RestfulApiModule {

    public static final String RELEASE_URL = "https://passport.example";
    public static final String BETA_URL = "http://passport-beta.example";
    public static final String DEV_URL = "http://passport-dev.example";
    private static String URL = RELEASE_URL;

    /**
     * Passing false restores the release URL; since URL is private, nothing in this class ever
     * selects the dev URL.
     */
    public static void setBetaEnv(boolean betaEnv) {
        if (betaEnv) {
            URL = BETA_URL;
        } else {
            URL = RELEASE_URL;
        }
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Add all interceptors
        final BizHostInterceptor bizHostInterceptor = new BizHostInterceptor();
        // Application interceptors run in the order added, so the host interceptor sees each
        // request before the passport interceptor, and the body logger, added only when debug
        // logging is on, comes last.
        builder.addInterceptor(bizHostInterceptor);
        builder.addInterceptor(new EPassportInterceptor(context));
        if (ELog.LOG_DEBUG) {
            builder.addInterceptor(logging);
        }
        // Both timeouts are 60 * 1000 ms, that is 60 seconds each.
        builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Provides
    @Singleton
    Retrofit provideRestAdapter(OkHttpClient client) {
        // Lenient Gson accepts loosely formed JSON from the server instead of failing the parse.
        Gson gson = new GsonBuilder().setLenient().create();
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client)
                .baseUrl(URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        return builder.build();
    }

    @Provides
    @Singleton
    EPassportApi provideAccApiService(Retrofit retrofit) {
        return retrofit.create(EPassportApi.class);
    }

}

/*
 * Gives the offline-package code one shared Retrofit-backed OfflineService whose base URL is
 * picked from a debug preference. getInstance builds the single instance lazily with
 * double-checked locking. Each instance registers a preference listener that clears the static
 * field when the flag key changes, so the next getInstance call rebuilds the client with the other
 * URL. Every service method creates a Retrofit proxy and delegates to it.
 */
package com.meituan.android.offline.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.google.gson.Gson;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class OfflineRetrofit implements OfflineService {

    /**
     * Volatile so that the double-checked read in getInstance and the listener's reset to null are
     * seen by other threads.
     */
    private static volatile OfflineRetrofit instance;
    private Retrofit retrofit;
    private Gson gson = new Gson();
    // Drops the cached instance when the debug endpoint switch changes, so the next call picks the new base URL.
    private OnSharedPreferenceChangeListener prefListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("hotel_debug_platform_offline".equals(key)) {
                instance = null;
            }
        }
    };

    private OfflineRetrofit(Context context, String endPoint) {
        // The call adapter runs the returned Observables on the io scheduler, and response bodies
        // are converted with this class's Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .callFactory(OfflineCallFactory.getCallFactory(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
        SharedPreferences prefs = context.getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE);
        // Unregistering first keeps this listener object from being added twice to the same
        // preferences.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    public static OfflineRetrofit getInstance(Context context) {
        // The outer check skips locking once an instance exists; the inner check stops two threads
        // that both saw null from each building one.
        if (instance == null){
            synchronized (OfflineRetrofit.class) {
                if (instance == null) {
                    SharedPreferences prefs = context.getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE);
                    // The flag is stored as a string and compared without case, so "TRUE" selects
                    // the debug URL, while a missing key defaults to "false" and selects the
                    // regular one.
                    if ("true".equalsIgnoreCase(prefs.getString("hotel_debug_platform_offline", "false"))) {
                        instance = new OfflineRetrofit(context, "https://offline-debug.example/olp/");
                    }else {
                        instance = new OfflineRetrofit(context, "https://offline.example/olp/");
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<Response<Object>> getUpdateInfo(@Path("group") String group, @Path("version") int version) {
        // A new proxy is created on every call rather than kept in a field.
        return retrofit.create(OfflineService.class).getUpdateInfo(group, version);
    }

    // Returns null when the service call cannot be created.
    @Override
    public Observable<OfflineConfig> getConfig(@Path("group") String group) {
        try{
            return retrofit.create(OfflineService.class).getConfig(group);
        }catch (IncompatibleClassChangeError err){
            return null;
        }
    }

    @Override
    public Observable<ResponseBody> downloadFullData(@Path("group") String group, @Path("name") String name, @Path("md5") String md5) {
        // Returns the raw body so the caller can stream the file, identified by group, name and
        // md5.
        return retrofit.create(OfflineService.class).downloadFullData(group, name, md5);
    }

    @Override
    public Observable<ResponseBody> downloadPatchData(@Path("group") String group, @Path("name") String name, @Path("newMd5") String newMd5, @Path("preMd5") String preMd5) {
        // Same as the full download, with both the new and the previous md5 placed in the path.
        return retrofit.create(OfflineService.class).downloadPatchData(group, name, newMd5, preMd5);
    }
}

/*
 * Singleton implementation of OfflineService that delegates each call to a Retrofit-generated
 * proxy. The base URL is fixed when the instance is built, from the offline debug flag in the
 * hotel_debug_setting preferences. The value "true", in any letter case, selects the test host. A
 * preference listener watches that key. When it fires, the listener clears ConfigManager
 * preferences, deletes the offline base directory and drops the singleton, so the next getInstance
 * builds a client for the current host.
 */
package com.meituan.android.offline.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meituan.android.offline.config.ConfigManager;
import com.meituan.android.offline.file.FileUtils;
import com.meituan.android.offline.file.OfflineResourceManager;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Path;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class OfflineServiceClient implements OfflineService {

    private static volatile OfflineServiceClient instance;

    /**
     * Stored as passed so the preference listener can reach ConfigManager and
     * OfflineResourceManager.
     */
    private Context context;
    private Retrofit retrofit;
    private Gson gson;

    private OfflineServiceClient(final Context context, final String baseUrl) {
        this.context = context;
        gson = new Gson();
        // Bodies are parsed with Gson, requests go through the shared call factory, and the
        // returned observables subscribe on the io scheduler.
        retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .callFactory(OfflineCallFactory.getCallFactory(context))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

        SharedPreferences prefs = context.getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE);
        // Unregistering first keeps one listener object from being registered twice.
        // SharedPreferences keeps only a weak reference to listeners, so this field is what keeps
        // the listener alive.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Reacts only to the offline flag key, and ignores writes to every other setting in the same
     * file.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            if ("hotel_debug_platform_offline".equals(key)) {
                ConfigManager.getInstance(context).clearPreferences();

                String baseDir = OfflineResourceManager.getInstance(context).getBaseDir();
                File baseFile = new File(baseDir);
                // Removes all downloaded package files, so a client for the new host starts
                // without files fetched from the old one.
                FileUtils.deleteRecursively(baseFile);
                // Setting the instance to null makes the next getInstance read the flag again.
                // Callers still holding the old instance keep its base URL.
                instance = null;
            }
        }
    };

    public static OfflineServiceClient getInstance(final Context context) {
        if (instance == null) {
            synchronized (OfflineServiceClient.class) {
                if (instance == null) {
                    SharedPreferences pref = context.getSharedPreferences("hotel_debug_setting", Context.MODE_PRIVATE);
                    // Example: a stored "TRUE" selects the test host, and a missing key falls back
                    // to "false" and the production host.
                    String value = pref.getString("hotel_debug_platform_offline", "false");
                    instance = "true".equalsIgnoreCase(value)
                        ? new OfflineServiceClient(context, "https://static-test.example/olp/")
                        : new OfflineServiceClient(context, "https://static.example/olp/");
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<OfflineConfig> getConfig(@Path("group") final String group) {
        // Returns null if building the proxy throws IncompatibleClassChangeError, so callers of
        // getConfig must check for null.
        Observable<OfflineConfig> result = null;
        try {
            result = retrofit.create(OfflineService.class).getConfig(group);
        } catch (IncompatibleClassChangeError error) {
            result = null;
        }
        return result;
    }

    @Override
    public Observable<Response<Object>> getUpdateInfo(@Path("group") final String group,
                                                      @Path("version") final int version) {
        // Unlike getConfig, this call and both download calls let any error from retrofit.create
        // propagate.
        return retrofit.create(OfflineService.class).getUpdateInfo(group, version);
    }

    @Override
    public Observable<ResponseBody> downloadFullData(@Path("group") final String group,
                                           @Path("name") final String name,
                                           @Path("md5") final String md5) {
        return retrofit.create(OfflineService.class).downloadFullData(group, name, md5);
    }

    @Override
    public Observable<ResponseBody> downloadPatchData(@Path("group") final String group,
                                            @Path("name") final String name,
                                            @Path("newMd5") final String newMd5,
                                            @Path("preMd5") final String preMd5) {
        return retrofit.create(OfflineService.class).downloadPatchData(group, name, newMd5, preMd5);
    }


}

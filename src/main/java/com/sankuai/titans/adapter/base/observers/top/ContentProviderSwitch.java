/*
 * Gates URL loading on a remotely configured flag. loadConfig registers for the
 * "titans_content_provider" key and reads its cache, and each successful payload overwrites the
 * static enabled flag. isUrlAllowed returns false while the flag is off and otherwise defers to
 * UrlUtils.isUnregisteredProvider.
 */
package com.sankuai.titans.adapter.base.observers.top;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.sankuai.titans.protocol.utils.GsonProvider;
import com.sankuai.titans.protocol.utils.UrlUtils;

public class ContentProviderSwitch {

    /**
     * Starts as true, so before any payload arrives the result depends only on UrlUtils.
     */
    private static boolean enabled = true;

    public static boolean isUrlAllowed(Context context, String url) {
        if (!enabled) {
            return false;
        }
        return UrlUtils.isUnregisteredProvider(context, url);
    }

    public static void loadConfig() {
        HornCallback listener = new HornCallback() {
            @Override
            public void onChanged(boolean success, String data) {
                if (success && !TextUtils.isEmpty(data)) {
                    ProviderConfig providerConfig = GsonProvider.getGson().fromJson(data, ProviderConfig.class);
                    // The flag takes the parsed "forbidden" value directly; a payload without that
                    // key leaves the Gson field at its default of false.
                    enabled = providerConfig.forbidden;
                }
            }
        };
        HornManager.register("titans_content_provider", listener);
        HornManager.accessCache("titans_content_provider", listener);
    }

    private static class ProviderConfig {
        @Expose
        @SerializedName("forbidden")
        private boolean forbidden;
    }
}

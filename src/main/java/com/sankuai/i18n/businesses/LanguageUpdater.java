/*
 * Checks a remote service for newer translation resources and downloads them into local files.
 * startUpdate must run first: it stores weak references to the context and catalog and the
 * caller's listener, then checkForUpdates sends one request listing each file id with its local
 * version. Each element of the response's data array goes to startDownload, which keeps locales
 * whose hash differs from the catalog and hands them to a ResourceDownloadTask. The shared
 * updating flag blocks overlapping runs and is cleared when the request fails, the response is
 * unusable, or a download task finishes. Switches stored in PrefsStore choose the host and the
 * type parameter.
 */
package com.sankuai.i18n.businesses;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sankuai.i18n.data.PrefsStore;
import com.sankuai.i18n.data.model.FileConfig;
import com.sankuai.i18n.data.model.LanguageEntry;
import com.sankuai.i18n.utils.LocaleUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.annotations.EverythingIsNonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUpdater {

    /**
     * Held weakly so the updater does not keep the catalog alive; needsUpdate and checkForUpdates
     * rely on startUpdate having set it.
     */
    private WeakReference<LanguageStore> catalogRef;
    private PrefsStore prefs;
    private WeakReference<Context> contextRef;

    /**
     * One client is reused for the check request and passed to every download task.
     */
    private OkHttpClient client = new OkHttpClient();
    private UpdateListener listener;
    /**
     * Set by startUpdate and cleared when a run ends; while it is true, further startUpdate calls
     * return without doing anything.
     */
    private boolean updating = false;


    /**
     * Given to each download task in place of the caller's listener, so the flag is cleared before
     * the caller hears of success.
     */
    private UpdateListener successListener = new UpdateListener() {
        @Override
        public void onSuccess() {
            updating = false;
            if (listener != null) {
                listener.onSuccess();
            }
        }
    };

    public interface UpdateListener {
        void onSuccess();
    }

    /**
     * Private so the only instance is the one handed out by getInstance.
     */
    private LanguageUpdater() {
    }

    /**
     * Built lazily from contextRef, which only startUpdate sets, so the preference switches need a
     * started update first.
     */
    private PrefsStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefsStore(contextRef.get());
        }
        return prefs;
    }

    private String getBaseUrl() {
        return isDebug() ? "http://i18n.test.example" : "http://i18n.prod.example";
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static LanguageUpdater instance = new LanguageUpdater();
    }

    public static LanguageUpdater getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Locale keys are compared case-insensitively. For entries {en: a1}, locale EN with hash a1
     * gives false, hash b2 gives true, and locale fr gives true because nothing matched. Any
     * exception while reaching the entries, such as an unknown file id, also gives true.
     */
    private boolean needsUpdate(String sourceFileId, String localeCode, String serverHash) {
        boolean needsUpdate = false;
        try {
            LanguageEntry[] entries = catalogRef.get().getModels().get(sourceFileId).supportedLanguages;
            boolean matched = false;
            for (LanguageEntry entry : entries) {
                if (localeCode.equalsIgnoreCase(entry.key)) {
                    matched = true;
                    needsUpdate = !serverHash.equals(entry.hash);
                    break;
                }
            }
            if (!matched) {
                needsUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            needsUpdate = true;
        }
        return needsUpdate;
    }

    /**
     * Static, so it holds no reference to the updater and reaches the shared flag through
     * getInstance.
     */
    private static class ResourceDownloadTask extends AsyncTask<Void, Integer, Integer> {

        private ArrayList<String> localeCodes;
        private ArrayList<String> localeNames;
        private ArrayList<String> urls;
        private ArrayList<String> hashes;
        private String sourceFileId;
        private int version;
        private WeakReference<Context> contextRef;

        private OkHttpClient client;

        private UpdateListener listener;

        private static int SUCCESS_RESULT = 0;
        private static int FAILURE_RESULT = -1;

        public ResourceDownloadTask(WeakReference<Context> contextRef, UpdateListener listener,
                                    OkHttpClient client,
                                    ArrayList<String> localeCodes,
                                    ArrayList<String> localeNames, ArrayList<String> urls,
                                    ArrayList<String> hashes,
                                    String sourceFileId,
                                    int version) {
            this.contextRef = contextRef;
            this.listener = listener;
            this.client = client;
            this.localeCodes = localeCodes;
            this.localeNames = localeNames;
            this.urls = urls;
            this.hashes = hashes;
            this.sourceFileId = sourceFileId;
            this.version = version;

        }

        /**
         * Index i of all four lists describes one locale, so they must have the same non-empty
         * size.
         */
        private boolean areListsConsistent() {
            return LocaleUtils.hasEqualSizes(localeCodes, localeNames, urls, hashes);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // This also catches an empty list, which startDownload produces when every locale is
            // current; that run then ends as a failure that only clears the flag.
            if (!areListsConsistent()) {
                return FAILURE_RESULT;
            }

            // Counts locales whose strings file was written; a single failed download or write
            // prevents success below.
            int grandCount = 0;

            // Downloads run one after another on the task's background thread.
            for (int idx = 0; idx < localeCodes.size(); idx++) {
                Request request = new Request.Builder().url(urls.get(idx)).build();
                try {
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The whole body is read as text; saveStrings returns false when the
                        // target path would leave the strings directory.
                        boolean saved = LocaleUtils.saveStrings(contextRef.get(), body.string(), localeCodes.get(idx), sourceFileId);
                        if (saved) {
                            grandCount++;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 字符串更新成功后，更新(增加)配置文件中的版本信息。
            return (grandCount == localeCodes.size() && LocaleUtils.updateConfig(contextRef.get(),
                    localeCodes, localeNames, hashes,
                    sourceFileId, version)) ?
                    SUCCESS_RESULT :
                    FAILURE_RESULT;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the main thread. Success goes through successListener, which clears the flag
            // and then notifies the caller; failure clears the flag and does not notify anyone.
            if (integer == SUCCESS_RESULT) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                getInstance().updating = false;
            }
        }

    }

    /**
     * Returns before any request when the catalog is gone, has no models map, or the map is empty.
     */
    private void checkForUpdates() {
        if (catalogRef == null ||
                catalogRef.get() == null ||
                catalogRef.get().getModels() == null ||
                catalogRef.get().getModels().values().isEmpty()) {
            return;
        }

        final Map<String, FileConfig> models = catalogRef.get().getModels();
        StringBuilder sb = new StringBuilder();
        // For files a at local version 3 and b at version 5, the final URL ends with
        // latestdiff?sourcefilelist=a.3,b.5&type=prod.
        sb.append(getBaseUrl()).append("/api/language/update/latestdiff").append("?sourcefilelist=");


        int grandCount = 0;
        for (FileConfig model : models.values()) {
            if (model == null || TextUtils.isEmpty(model.fileId)) {
                continue;
            }
            sb.append(model.fileId).append(".").append(model.localVersion);
            // A comma goes after each entry unless the count says it is the last model in the map.
            if (grandCount != models.values().size() - 1) {

                sb.append(",");
            }


            grandCount++;
        }

        // The stable switch, on by default, picks prod; otherwise the rc type is requested.
        String online = "&type=" + (isStable() ? "prod" : "rc");

        String url = sb.append(online).toString();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue is asynchronous, so startUpdate returns before any response arrives.
        client.newCall(request).enqueue(new Callback() {
            @Override
            @EverythingIsNonNull
            public void onFailure(Call call, IOException e) {
                call.cancel();
                updating = false;
            }

            @Override
            @EverythingIsNonNull
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String json = response.body().string();

                        JSONObject respJSON = new JSONObject(json);
                        // Besides HTTP success, the JSON body must carry code 200 and a non-empty
                        // data array.
                        if (200 == respJSON.optInt("code")) {
                            JSONArray ary = respJSON.optJSONArray("data");
                            if (ary != null && ary.length() > 0) {
                                for (int i = 0; i < ary.length(); i++) {
                                    // Each data element starts its own download task.
                                    startDownload(ary.optJSONObject(i));
                                }
                                // The flag stays set here; the download tasks clear it when they
                                // finish.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every path that starts no download ends the run here.
                response.close();
                updating = false;
            }
        });
    }

    /**
     * Rejects empty text and the word null in any case.
     */
    private boolean isValidValue(String value) {
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null");
    }

    /**
     * Expects an object with sourceFileId, version and a resource object whose values each
     * describe one locale.
     */
    private void startDownload(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject resourceGroup = json.optJSONObject("resource");

        if (resourceGroup == null) {
            return;
        }

        String sourceFileId = json.optString("sourceFileId");
        int version = json.optInt("version");

        ArrayList<String> localeCodes = new ArrayList<>();
        ArrayList<String> localeNames = new ArrayList<>();

        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> hashes = new ArrayList<>();

        Iterator<String> it = resourceGroup.keys();

        while (it.hasNext()) {
            // The keys of the resource object are not used; each value carries its own localeCode.
            JSONObject singleResource = resourceGroup.optJSONObject(it.next());
            if (singleResource != null) {
                String localeCode = singleResource.optString("localeCode");
                String localeName = singleResource.optString("localeName");
                String hash = singleResource.optString("hash");
                String url = singleResource.optString("url");


                // A locale is kept only when all four fields are usable and its hash differs from
                // the catalog's; the four lists are appended together so their indices stay
                // aligned.
                if (isValidValue(localeCode) &&
                        isValidValue(localeName) &&
                        isValidValue(hash) &&
                        isValidValue(url) &&
                        needsUpdate(sourceFileId, localeCode, hash)) {
                    localeCodes.add(localeCode);
                    localeNames.add(localeName);
                    hashes.add(hash);
                    urls.add(url);
                }
            }
        }

        // The task is started even when no locale was kept.
        new ResourceDownloadTask(contextRef, successListener, client, localeCodes, localeNames, urls, hashes, sourceFileId, version).execute();
    }

    /**
     * 是否使用测试环境的开关，默认不开启
     */
    public boolean isDebug() {
        // Read on every call, so a change applies to the next request's host.
        return getPrefs() != null && getPrefs().getBoolean("com.sankuai.i18n/debug", false);
    }

    /**
     * 是否使用线上的开关，默认使用线上
     */
    public boolean isStable() {
        return getPrefs() == null || getPrefs().getBoolean("com.sankuai.i18n/stable", true);
    }

    /**
     * debug 模式强制请求测试环境的最新配置,不要打开此开关,仅供测试排查问题使用
     */
    public void setDebug(boolean on) {
        if (getPrefs() != null) {
            getPrefs().putBoolean("com.sankuai.i18n/debug", on);
        }
    }

    /**
     * stable 模式使用线上环境，关闭后请求预发布环境
     */
    public void setStable(boolean on) {
        if (getPrefs() != null) {
            getPrefs().putBoolean("com.sankuai.i18n/stable", on);
        }
    }

    /**
     * While a run is active the call is ignored, including the new listener, context and catalog.
     */
    public void startUpdate(Context context, LanguageStore catalog, UpdateListener listener) {
        if (updating) {
            return;
        }
        updating = true;
        this.listener = listener;
        // Weak references mean a context or catalog released by the caller makes later lookups
        // fail.
        this.catalogRef = new WeakReference<>(catalog);
        this.contextRef = new WeakReference<>(context);

        checkForUpdates();
    }
}

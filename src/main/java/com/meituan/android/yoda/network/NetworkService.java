/*
 * Abstract contract for the network layer: getInstance always returns the NetworkManager
 * singleton, and subclasses implement querying, raw, Retrofit, Yoda, backup and file-upload
 * requests. Shared helpers supply the fingerprint from PluginManager's provider and fill a
 * parameter map with common fields.
 */
package com.meituan.android.yoda.network;

import android.content.Context;
import android.net.Network;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.YodaCallback;
import com.meituan.android.yoda.model.behavior.BehaviorFacade;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.util.DisplayUtils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NetworkService {

    /**
     * Read once when the class is initialized and reused for every parameter map.
     */
    protected static final String feVersion = DisplayUtils.getFeVersion();
    /**
     * Starts true; enable changes it only when it is false.
     */
    AtomicBoolean ready = new AtomicBoolean(true);

    public static NetworkService getInstance() {
        return NetworkManager.getSharedInstance();
    }

    public abstract void queryResult(String requestCode, YodaCallback<YodaResult> yodaCallback);

    public abstract NetworkService init(Context context);

    // call on init only
    protected abstract NetworkService attachContext(Context context);

    protected String getFingerprint() {
        return PluginManager.getInstance().getFingerprintProvider().getFingerprint();
    }

    /**
     * Positionally, the second argument is the URL and the third is the HTTP method, which matches
     * how NetworkManager uses them under other names.
     */
    public abstract void sendRequest(Network network, String url, String httpMethod, String headers, String postStream, YodaCallback<String> callback, boolean isNewType);

    public abstract void sendRetrofitRequest(String baseUrl, String url, YodaCallback<ResponseBody> callback);

    public final NetworkService enable() {
        ready.compareAndSet(false, true);
        return this;
    }

    public abstract void sendYodaRequest(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback);

    public abstract void uploadYodaFile(String baseUrl, int riskLevel, String url, String uuid, String token, File file, String fileLabel, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback);

    public abstract void sendYodaRequestBackup(String baseUrl, int riskLevel, String url, String uuid, String token, boolean isAccessibilityEnabled, HashMap<String, String> params, YodaCallback<YodaResult> yodaCallback);

    /**
     * Mutates and returns the caller's map, or a new map when params is null. The common keys
     * overwrite any same-named entries: for example, riskLevel 3 gives id=3 and false gives
     * accessibility_enabled=false. The map then goes to BehaviorFacade.appendToken before it is
     * returned.
     */
    protected HashMap<String, String> addCommonParams(int riskLevel, String url, String uuid, boolean isAccessibilityEnabled, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>(8);
        }
        params.put("id", String.valueOf(riskLevel));
        params.put("request_code", url);
        params.put("listIndex", uuid);
        params.put("feVersion", feVersion);
        params.put("fingerprint", getFingerprint());
        params.put("accessibility_enabled", String.valueOf(isAccessibilityEnabled));
        BehaviorFacade.appendToken(params);
        return params;
    }


}

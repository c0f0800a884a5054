package com.dianping.parrot.parrotlib;

import android.text.TextUtils;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.parrot.parrotlib.callback.CXHelper;
import com.dianping.parrot.parrotlib.callback.DataCallback;

import java.io.File;

/**
 * Process-wide chat core: the MAPI service the requests run through, the chat host, the
 * context string sent with messages, the unread-message callback and the picture cache folder.
 */
public class Parrot {
    private static final Parrot INSTANCE = new Parrot();

    private ApiRequest2 mapiService;
    private String baseUrl;
    private String domainUrl;
    private File cacheDir;
    private String cx;
    private CXHelper cxHelper;
    private DataCallback shopMessageCallback;

    public static Parrot getInstance() {
        return INSTANCE;
    }

    public static Parrot getConfig() {
        return INSTANCE;
    }

    /**
     * The offline-message urls, debug flag and key are not used by this client.
     */
    public void init(ApiRequest2 api, String baseUrl, File cacheDir, String operateUrl, String queryUrl,
                     String isDebuggable, String encryptCode) {
        this.mapiService = api;
        this.baseUrl = baseUrl;
        this.cacheDir = cacheDir;
    }

    public ApiRequest2 getMApiService() {
        return mapiService;
    }

    public ApiRequest2 getMapiService() {
        return mapiService;
    }

    /**
     * The chat host: the domain set last, else the one given to init.
     */
    public String getBaseUrl() {
        return TextUtils.isEmpty(domainUrl) ? baseUrl : domainUrl;
    }

    public String getHostUrl() {
        return getBaseUrl();
    }

    public void setDomainUrl(String url) {
        this.domainUrl = url;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setCXHelper(CXHelper helper) {
        this.cxHelper = helper;
    }

    /**
     * The context string sent with each message; a helper, when set, is asked each time.
     */
    public String getContext() {
        return cxHelper != null ? cxHelper.getCx() : cx;
    }

    public void setUnReadMessageCallBack(DataCallback callback) {
        this.shopMessageCallback = callback;
    }

    public DataCallback getShopMessageCallback() {
        return shopMessageCallback;
    }

    /**
     * Deletes every cached picture.
     */
    public void clearAllCache() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes the cached picture of one message; false when there was none.
     */
    public boolean clearCache(String messageId) {
        if (cacheDir == null || TextUtils.isEmpty(messageId)) {
            return false;
        }
        File f = new File(cacheDir, messageId);
        return f.exists() && f.delete();
    }
}

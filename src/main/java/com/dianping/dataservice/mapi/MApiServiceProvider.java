/*
 * A base class through which the host app gives identity and header data to the MApi layer. Only
 * token and newToken must be implemented. additionalHeaders forwards to the
 * AdditionalHeadersProvider singleton, dpid() calls dpid(false), and yodaStyleId returns
 * StyleIds.styleId. The rest return fixed defaults (null, 0, 1, an empty string or false) until
 * overridden.
 */
package com.dianping.dataservice.mapi;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.dianping.configservice.ConfigService;
import com.dianping.nvnetwork.Request;

import java.util.List;

public abstract class MApiServiceProvider {
    @Nullable
    public List<com.dianping.apache.http.NameValuePair> additionalHeaders(Request request) {
        return AdditionalHeadersProvider.getInstance().getHeaders(request);
    }

    public SharedPreferences debugSharedPreferences() {
        return null;
    }

    public int appid() {
        return 0;
    }

    public abstract String token();

    public abstract String newToken();

    /**
     * Overriding dpid(boolean) also changes this no-argument form, which passes false.
     */
    public String dpid() {
        return dpid(false);
    }

    public String dpid(boolean gcVersion) {
        return null;
    }

    public String uuid() {
        return null;
    }

    @Deprecated
    public String monitorServiceUrl() {
        return "";
    }

    @Deprecated
    public int monitorServiceAppId() {
        return 1;
    }

    public String unionid() {
        return null;
    }

    @Deprecated
    public boolean wnsEnabled() {
        return false;
    }

    public String userId() {
        return null;
    }

    public int yodaStyleId(){
        return StyleIds.styleId;
    }

    @Deprecated
    public ConfigService configService() {
        return null;
    }

    public List<com.dianping.apache.http.NameValuePair> defaultHeaders() {
        return null;
    }

}

/*
 * One locale's text package read by Gson: its version, its key-to-text map and a resource URL.
 * version, kv and url are package-private and are filled by Gson by field name, so callers read
 * them through the getters.
 */
package com.rallavik.android.i18n.client.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class TextPackage {

    @SerializedName("locale")
    public String locale;

    @SerializedName("version")
    int version;

    @SerializedName("kv")
    Map<String, String> kv;
    @SerializedName("resourceUrl")
    String url;


    public Map<String, String> getKv() {
        return kv;
    }

    public String getLocale() {
        return locale;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Throws NullPointerException when kv is null, so check isEmpty first; a missing key returns
     * null.
     */
    public String getValue(String key) {
        return this.kv.get(key);
    }

    public int getVersion() {
        return version;
    }

    /**
     * True both when the JSON had no "kv" and when it had an empty object.
     */
    public boolean isEmpty() {
        return kv == null || kv.isEmpty();
    }
}

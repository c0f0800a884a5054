/*
 * Gson model for one language of a file config: its display name, its locale key, and the content
 * hash that the updater compares with the server's hash.
 */
package com.sankuai.i18n.data.model;

import com.google.gson.annotations.SerializedName;

public class LanguageEntry {

    @SerializedName("name")
    public String name;

    @SerializedName("key")
    public String key;

    @SerializedName("hash")
    public String hash;

    public LanguageEntry(String name, String key, String hash) {
        this.name = name;
        this.key = key;
        this.hash = hash;
    }
}

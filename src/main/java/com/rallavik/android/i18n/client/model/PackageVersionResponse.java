/*
 * Gson model for a package-version reply: code, message and a data object whose "packages" list
 * holds TextPackage entries, each bound by its JSON key.
 */
package com.rallavik.android.i18n.client.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PackageVersionResponse  {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public VersionData data;
    public static class VersionData{
        @SerializedName("packages")
         public List<TextPackage> packages;
    }
}

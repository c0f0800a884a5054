/*
 * Gson target for a JSON object whose "packages" array holds TextPackage entries.
 */
package com.rallavik.android.i18n.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageData  {
    @SerializedName("packages")
    public List<TextPackage> packages;
}

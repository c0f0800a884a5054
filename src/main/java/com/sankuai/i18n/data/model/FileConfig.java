/*
 * Gson model of one file's config. localVersion is compared against bundled assets, patchVersion
 * records the downloaded version, and strings are loaded only when patchVersion exceeds
 * localVersion.
 */
package com.sankuai.i18n.data.model;

import com.google.gson.annotations.SerializedName;

public class FileConfig {

    @SerializedName("isMain")
    public boolean isMain;

    @SerializedName("fileId")
    public String fileId;

    @SerializedName("localVersion")
    public int localVersion;

    @SerializedName("patchVersion")
    public int patchVersion;

    @SerializedName("supportLanguages")
    public LanguageEntry[] supportedLanguages;
}

/*
 * Gson-mapped snapshot of a page's visibility, foreground state, TTI completion, load start time
 * and current download URL.
 */
package com.sankuai.titans.protocol.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageState {
    @Expose
    @SerializedName("appear")
    public boolean appear;

    @Expose
    @SerializedName("foreground")
    public boolean foreground;

    @Expose
    @SerializedName("page_tti_done")
    public boolean pageTtiDone;

    /**
     * A primitive long, so it reads 0 until assigned.
     */
    @Expose
    @SerializedName("page_start_load_time")
    public long pageStartLoadTime;

    @Expose
    @SerializedName("current_download_url")
    public String currentDownloadUrl;

}

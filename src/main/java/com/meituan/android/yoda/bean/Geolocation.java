/*
 * Gson-mapped prompt for a location choice: candidate items, a selection count and a hint text;
 * @Keep preserves the field names for reflection.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Geolocation {
    @SerializedName("items")
    public List<Item> items;
    @SerializedName("selectcnt")
    public int selectcnt;
    @SerializedName("hint")
    public String hint;
}

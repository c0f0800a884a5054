/*
 * One Gson-mapped candidate in Geolocation.items, carrying a deal id, image URL, coupon title,
 * location description and geohash; any field absent from the JSON stays null.
 */
package com.meituan.android.yoda.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Item {
    @SerializedName("dealid")
    public String dealid;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("couponTitle")
    public String couponTitle;
    @SerializedName("locationDesc")
    public String locationDesc;
    @SerializedName("geohash")
    public String geohash;
}

/*
 * Maps JSON holding a version plus "dalu" and "taiwan" arrays of nested number lists through Gson.
 * Each getter wraps the raw lists in a new Mainland or Taiwan object on every call.
 */
package com.sankuai.meituan.mapsdk.mapcore.outline;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Geometry {
    private String version;

    @SerializedName("dalu")
    private ArrayList<ArrayList<ArrayList<Double>>> mainlands;

    @SerializedName("taiwan")
    private ArrayList<ArrayList<ArrayList<Double>>> taiwans;

    public String getVersion() {
        return version;
    }

    public Mainland getMainlands() {
        return new Mainland(mainlands);
    }


    public Taiwan getTaiwan() {
        return new Taiwan(taiwans);
    }

}

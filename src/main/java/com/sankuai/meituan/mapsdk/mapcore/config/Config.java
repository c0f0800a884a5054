/*
 * Top-level config payload that Gson fills from the adapter field, giving access to the Adapter
 * with its uuid entries and command.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import com.google.gson.annotations.SerializedName;

public class Config {
    
    @SerializedName("adapter")
    private Adapter mAdapter;
    
    public Adapter getAdapter() {
        return this.mAdapter;
    }
    
    public void setAdapter(final Adapter adapter) {
        this.mAdapter = adapter;
    }
    
}

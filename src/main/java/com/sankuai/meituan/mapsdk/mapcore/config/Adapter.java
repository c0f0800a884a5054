/*
 * Gson-bound part of the config response holding uuid entries and a command. getRealMapType scans
 * the entries in list order and returns the type of the first whose isInclude accepts the uuid.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Adapter {
    @SerializedName("uuid")
    private List<UUID> uuids;
    
    @SerializedName("command")
    private Command mCommand;
    
    public List<UUID> getUuids() {
        return uuids;
    }
    
    public void setUuids(final List<UUID> uuids) {
        this.uuids = uuids;
    }
    
    public Command getCommand() {
        return mCommand;
    }
    
    public void setCommand(final Command command) {
        mCommand = command;
    }
    
    public int getRealMapType(String uuid) {
        if (!TextUtils.isEmpty(uuid) && uuids != null) {
            for (UUID i : uuids) {
                if (i.isInclude(uuid)) {
                    return i.getType();
                }
            }
        }
        // Integer.MIN_VALUE marks no match and also covers an empty uuid or a missing list, so
        // callers compare against it rather than treating any int as a valid type.
        return Integer.MIN_VALUE;
    }
}

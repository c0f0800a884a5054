/*
 * Serializes a PresetConfig to JSON and back for cipstorage through the shared GsonUtil instance.
 * Any exception in either direction is swallowed and reported as null, so callers must treat null
 * as data that could not be read or written.
 */
package com.dianping.titans.offline.entity;

import com.dianping.titans.offline.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageSerializer;

public class PresetConfigConverter implements StorageSerializer<PresetConfig> {
    @Override
    public PresetConfig deserialize(String serialized) {
        try {
            return GsonUtil.getGson().fromJson(serialized, new TypeToken<PresetConfig>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String serialize(PresetConfig config) {
        try {
            return GsonUtil.getGson().toJson(config);
        } catch (Exception e) {
            return null;
        }
    }
}

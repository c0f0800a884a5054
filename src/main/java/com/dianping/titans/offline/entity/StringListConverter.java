/*
 * Stores a List<String> in cipstorage as a JSON array and reads it back using the shared GsonUtil
 * instance; both directions return null on any exception.
 */
package com.dianping.titans.offline.entity;

import com.dianping.titans.offline.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageSerializer;

import java.util.List;

/**
 * List<String> 序列化转化器
 */

public class StringListConverter implements StorageSerializer<List<String>> {
    @Override
    public List<String> deserialize(String serialized) {
        try {
            // The anonymous TypeToken subclass keeps the List<String> type argument that erasure
            // would otherwise drop, so Gson knows to build string elements.
            return GsonUtil.getGson().fromJson(serialized, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String serialize(List<String> files) {
        try {
            return GsonUtil.getGson().toJson(files);
        } catch (Exception e) {
            return null;
        }
    }
}

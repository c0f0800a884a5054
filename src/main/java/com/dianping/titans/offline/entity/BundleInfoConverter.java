/*
 * Turns a BundleInfo into a JSON string and back for the cipstorage StorageSerializer interface,
 * using the shared GsonUtil instance. Both directions swallow any exception and return null, so a
 * corrupt stored string reads back as null instead of throwing.
 */
package com.dianping.titans.offline.entity;

import com.dianping.titans.offline.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageSerializer;

import java.lang.reflect.Type;

public class BundleInfoConverter implements StorageSerializer<BundleInfo> {
    @Override
    public BundleInfo deserialize(String serialized) {
        try {
            Type type = new TypeToken<BundleInfo>() {
            }.getType();
            return GsonUtil.getGson().fromJson(serialized, type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String serialize(BundleInfo bundleInfo) {
        try {
            return GsonUtil.getGson().toJson(bundleInfo);
        } catch (Exception e) {
            return null;
        }
    }
}

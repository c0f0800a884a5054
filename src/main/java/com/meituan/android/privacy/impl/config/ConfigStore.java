/*
 * Holds config items in two maps: base entries keyed by permission rationale and override entries
 * keyed by business id, with lookups trying the override map first. writeTo and readFrom stream
 * both maps in the same order, base then override. Each map is an int count followed by key/item
 * pairs, so a stream from writeTo reads back correctly only through readFrom in that order. The
 * loaded and fromCache flags are not part of that stream.
 */
package com.meituan.android.privacy.impl.config;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.ConfigWritable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigStore implements ConfigWritable {
    Map<String, ConfigItem> baseConfigs;
    Map<String, ConfigItem> overrideConfigs;
    transient boolean loaded;
    transient boolean fromCache;

    public ConfigStore() {
        // Empty maps let getConfig run on a store that was never read, returning null.
        this.baseConfigs = Collections.emptyMap();
        this.overrideConfigs = Collections.emptyMap();
        this.loaded = false;
    }

    public ConfigStore(Map<String, ConfigItem> baseConfigs, Map<String, ConfigItem> overrideConfigs, boolean fromCache) {
        this.baseConfigs = Collections.emptyMap();
        this.overrideConfigs = Collections.emptyMap();
        this.loaded = false;
        this.baseConfigs = baseConfigs;
        this.overrideConfigs = overrideConfigs;
        this.fromCache = fromCache;
    }


    @Override
    public void writeTo(final DataOutput output, final ByteBuffer buffer) throws IOException {
        writeConfigMap(output, buffer, this.baseConfigs);
        writeConfigMap(output, buffer, this.overrideConfigs);
    }

    public void readFrom(final DataInput input, final ByteBuffer buffer) throws IOException {
        this.baseConfigs = readConfigMap(input, buffer);
        this.overrideConfigs = readConfigMap(input, buffer);
    }

    // An entry for the business id takes precedence over the base entry.
    public ConfigItem getConfig(final String permissionRationale, final String businessId) {
        // For example getConfig("camera", "b1") returns overrideConfigs["b1"] if present, else
        // baseConfigs["camera"], and null when neither exists.
        ConfigItem result = this.overrideConfigs.get(businessId);
        if (result != null) {
            return result;
        }
        return this.baseConfigs.get(permissionRationale);
    }

    public boolean hasBaseConfig(final String permissionRationale) {
        return this.baseConfigs.containsKey(permissionRationale);
    }


    public static Map<String, ConfigItem> readConfigMap(final DataInput input, final ByteBuffer buffer) throws IOException {
        final int mapSize = input.readInt();
        // A zero or negative count reads nothing further and yields an empty immutable map.
        if (mapSize <= 0) {
            return Collections.emptyMap();
        }
        final Map<String, ConfigItem> map = new HashMap<>(mapSize);
        // A key repeated in the stream keeps the item read last.
        for (int i = 0; i < mapSize; ++i) {
            final String key = ConfigItem.readString(input, buffer);
            final ConfigItem config = new ConfigItem();
            config.readFrom(input, buffer);
            map.put(key, config);
        }
        return map;
    }

    public static void writeConfigMap(final DataOutput output, final ByteBuffer buffer, @NonNull final Map<String, ? extends ConfigWritable> configMap) throws IOException {
        // The count comes first so readConfigMap knows how many key/item pairs follow; each value
        // writes itself with the same shared buffer.
        output.writeInt(configMap.size());
        for (final Map.Entry<String, ? extends ConfigWritable> item : configMap.entrySet()) {
            ConfigItem.writeString(output, buffer, item.getKey());
            item.getValue().writeTo(output, buffer);
        }
    }
}

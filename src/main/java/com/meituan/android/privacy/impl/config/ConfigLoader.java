/*
 * Wraps another ConfigProvider with a local layer: getConfigStore answers from a map of provided
 * stores first, returns null for ignored names, and otherwise asks the delegate. When the caller
 * asks for recording, each delegated name goes into one of two bounded LRU sets, depending on
 * whether the delegate had a store. reportConfigUsage later writes both sets to the reporter's
 * storage when the network is up. addConfigs and addIgnored swap in newly merged collections
 * rather than editing the current ones, and resolve and getBusinessInfo pass straight through.
 */
package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.sankuai.common.utils.NetworkUtils;

import org.json.JSONException;

class ConfigLoader implements ConfigProvider {
    private final LruCacheSet<String> unregisteredSet;
    private final LruCacheSet<String> preloadSet;
    private Set<String> ignoredNames;
    @NonNull
    private final ConfigProvider delegate;
    @NonNull
    private final Context context;

    private Map<String, ConfigStore> configs;

    private final ConfigSource source;
    private final ConfigManager reporter;

    ConfigLoader(@NonNull final ConfigProvider delegate, @NonNull final Context context, @NonNull final ConfigSource source, ConfigManager reporter) {
        // Counted puts admit at most 30 distinct names per set; later uncounted puts can still add
        // names, evicting the least recently used one.
        this.unregisteredSet = new LruCacheSet<String>(30);
        this.preloadSet = new LruCacheSet<String>(30);
        this.ignoredNames = Collections.emptySet();
        this.delegate = delegate;
        this.context = context;
        this.source = source;
        this.reporter = reporter;
        this.configs = source.providedConfigs;
        this.ignoredNames = source.ignoredConfigs;
    }

    @Override
    public ConfigItem resolve(final ConfigStore baseStore, final String permissionRationale, final String businessId) {
        return ConfigResolver.resolveConfig(permissionRationale, businessId, this.source.reportStore, baseStore);
    }

    @Override
    public ConfigStore getConfigStore(final String name, final boolean needRecord) {
        // Provided stores win over the delegate and are never recorded; an ignored name returns
        // null without reaching the delegate.
        ConfigStore result = this.configs.get(name);
        if (result != null) {
            return result;
        }
        if (this.ignoredNames.contains(name)) {
            return null;
        }
        result = this.delegate.getConfigStore(name, needRecord);
        if (needRecord) {
            // A hit goes to the preload set and a miss to the unregistered set; the counted put
            // skips names already present and stops after 30.
            final LruCacheSet<String> cacheSet = (result != null) ? this.preloadSet : this.unregisteredSet;
            cacheSet.put(name, true);
        }
        return result;
    }

    @Override
    public ConfigManager.BusinessInfo getBusinessInfo(final String permissionRationale) {
        return this.delegate.getBusinessInfo(permissionRationale);
    }

    public void addIgnored(final Set<String> ignoredConfig) {
        final Set<String> names = new HashSet<String>();
        names.addAll(this.ignoredNames);
        names.addAll(ignoredConfig);
        this.ignoredNames = names;
        for (final String name : ignoredConfig) {
            // Uncounted, so ignored names still land in the not_registered report after the
            // 30-name cap is reached.
            this.unregisteredSet.put(name, false);
        }
    }


    @WorkerThread
    public void reportConfigUsage() throws JSONException {
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return;
        }
        final Map<String, ConfigStore> preloadConfigs = new HashMap<String, ConfigStore>();
        // Lookups pass needRecord false so reporting adds nothing to the sets; names the delegate
        // no longer resolves are left out.
        for (final String name : this.preloadSet.keys()) {
            final ConfigStore config = this.delegate.getConfigStore(name, false);
            if (config == null) {
                continue;
            }
            preloadConfigs.put(name, config);
        }
        System.out.println("LDK: \u542f\u52a8\u8fc7\u7a0b\u4e2d\u9700\u8981\u9884\u5148\u52a0\u8f7d\u7684\u914d\u7f6e: " + this.preloadSet.toString());
        System.out.println("LDK: \u542f\u52a8\u8fc7\u7a0b\u4e2d\u4f7f\u7528\u5230\u7684\u672a\u6ce8\u518c\u914d\u7f6e: " + this.unregisteredSet.toString());
        final ConfigManager reporter = this.reporter;
        // Preloaded stores go out serialized under additional_launch, and the unregistered names
        // as a string set under not_registered.
        reporter.storage.setString("additional_launch", reporter.serializeConfigs(preloadConfigs));
        reporter.storage.setStringSet("not_registered", this.unregisteredSet.keys());
    }

    public void addConfigs(final Map<String, ConfigStore> newProvidedConfig) {
        final Map<String, ConfigStore> newMap = new HashMap<String, ConfigStore>();
        newMap.putAll(this.configs);
        newMap.putAll(newProvidedConfig);
        this.configs = newMap;
        for (final String name : newProvidedConfig.keySet()) {
            // Newly provided names are added uncounted, so they appear among the preload keys even
            // though getConfigStore now answers them from the map.
            this.preloadSet.put(name, false);
        }
    }
}

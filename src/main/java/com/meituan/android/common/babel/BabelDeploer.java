/*
 * Keeps per-type reporting switches in a static map that is refreshed from remote configuration,
 * and answers whether a type should be sent directly or picked up. Constructing an instance
 * registers a HornManager callback under "babel". Each enabled update turns the JSON result into a
 * key-to-string map, removes the "pickup" entry and passes it to KiteFly.deploy when it is
 * non-empty, then parses each remaining entry into a BabelConfigEntity. needDirect and needPickup
 * read that shared map and return true when a type has no entry or a lookup fails.
 */
package com.meituan.android.common.babel;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.common.babel.BabelConfigEntity.DirectConfig;
import com.meituan.android.common.babel.BabelConfigEntity.PickupConfig;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.utils.Logw;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BabelDeploer {
    /**
     * 存储所有配置信息
     */
    private static Map<String, BabelConfigEntity> allConfigEntity = new ConcurrentHashMap<>();

    private final Context mContext;

    /**
     * Holds the last "pickup" value from an enabled update. It becomes null when an update lacks
     * that key.
     */
    private static String kiteflyConfig;

    /**
     * Shared by every sample draw in needDirect. Each call draws again, so the same type can pass
     * on one call and fail on the next.
     */
    private static final Random random = new Random();

    BabelDeploer(Context context) {
        mContext = context;
        // The map fills only after the first enabled callback, so queries made before then return
        // true.
        init();
    }

    private void init() {
        HornManager.register("babel", new HornCallback() {

            // Turns a JSON object into a key-to-string map, with each value read through
            // getString. Empty input gives an empty map, and so does any parse failure, which also
            // drops keys already read.
            private Map<String, String> jsonToMap(String configstr) {
                Map<String, String> mAppStatus;
                try {
                    if (TextUtils.isEmpty(configstr)) {
                        return new HashMap<>();
                    }
                    JSONObject jObject = new JSONObject(configstr);
                    Iterator<?> it = jObject.keys();
                    mAppStatus = new HashMap<>();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        String value = jObject.getString(key);
                        mAppStatus.put(key, value);
                    }
                } catch (Throwable throwable) {
                    mAppStatus = new HashMap<>();
                }
                return mAppStatus;
            }

            // Parses each non-empty value as a JSON object for its type and stores a fresh entity.
            // A failure on any entry stops the loop and returns false, keeping entries stored
            // earlier in the same pass. onChanged ignores the result.
            private boolean optDiffTypeEntity(Map<String, String> configmap) {
                if (configmap == null) {
                    return false;
                }
                try {
                    for (Entry<String, String> entry : configmap.entrySet()) {
                        String type = entry.getKey();
                        String typeStr = configmap.get(type);
                        if (TextUtils.isEmpty(typeStr)) {
                            continue;
                        }
                        JSONObject entityJson = new JSONObject(typeStr);
                        BabelConfigEntity oneConfig = new BabelConfigEntity();
                        DirectConfig directConfig = null;
                        JSONObject directJson = entityJson.optJSONObject("direct");
                        if (directJson != null) {
                            directConfig = new DirectConfig();
                            directConfig.toggle = directJson.optBoolean("toggle");
                            directConfig.samplerateType = directJson.optInt("samplerate_type");
                            directConfig.user = directJson.optBoolean("user_samplerate");
                            directConfig.count = directJson.optInt("count_samplerate");
                            directConfig.processBlacklist.clear();
                            JSONArray blackList = directJson.optJSONArray("process_blacklist");
                            if (blackList != null) {
                                int size = blackList.length();
                                for (int i = 0; i < size; i++) {
                                    String temp = blackList.getString(i);
                                    directConfig.processBlacklist.add(temp);
                                }
                            }
                            oneConfig.direct = directConfig;
                            // "pick" is read only when "direct" exists, and the entry is stored
                            // whenever "direct" is present. Otherwise the type keeps its earlier
                            // config.
                            JSONObject pickJson = entityJson.optJSONObject("pick");
                            PickupConfig pickupConfig = null;
                            if (pickJson != null) {
                                pickupConfig = new PickupConfig();
                                pickupConfig.net = pickJson.optInt("net");
                                pickupConfig.toggle = pickJson.optBoolean("toggle");
                                pickupConfig.pickup = pickJson.optBoolean("pickup");
                                // optJSONArray gives null when "dates" is absent, which replaces
                                // the empty default array.
                                pickupConfig.dates = pickJson.optJSONArray("dates");
                                oneConfig.pickup = pickupConfig;
                            }
                            allConfigEntity.put(type, oneConfig);
                        }
                    }
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }

                return true;
            }

            @Override
            public void onChanged(boolean enable, String result) {
                Logw.d("FLY_DEBUG", "enable:" + enable);
                Logw.d("FLY_DEBUG", "result:" + result);
                // A disabled update changes nothing, so the previous switches stay in place.
                if (enable) {
                    Map<String, String> temp = jsonToMap(result);
                    // "pickup" is removed before parsing so it is never treated as a type; its raw
                    // string goes to KiteFly instead.
                    kiteflyConfig = temp.remove("pickup");

                    optDiffTypeEntity(temp);

                    if (!TextUtils.isEmpty(kiteflyConfig)) {
                        KiteFly.deploy(kiteflyConfig);
                    }
                }
            }
        });
    }

    /**
     * 此方法是查询Direct开关的
     *
     * @param type tag
     * @return true-开
     */
    boolean needDirect(String type) {
        // Checks in order: toggle off gives false, then the current process in the blacklist gives
        // false, then sampling decides. A missing type, a missing direct section or an exception
        // gives true.
        try {
            BabelConfigEntity babelConfigEntity = allConfigEntity.get(type);
            if (babelConfigEntity != null && babelConfigEntity.direct != null) {
                DirectConfig directConfig = babelConfigEntity.direct;
                if (!directConfig.toggle) {
                    return false;
                }
                List<String> processBlackList = directConfig.processBlacklist;
                // The process name comes from BabelUtils, which caches it after the first
                // non-empty lookup.
                if (processBlackList.contains(BabelUtils.obtainProcessName(mContext))) {
                    return false;
                }
                // Type 0 returns the fixed user flag. Type 1 draws from 0 to 9999 and passes when
                // the draw is below count, so count 500 passes 500 of 10000 draws. Any other
                // type falls through to true.
                if (directConfig.samplerateType == 0) {
                    return directConfig.user;
                } else if (directConfig.samplerateType == 1) {
                    return random.nextInt(10000) < directConfig.count;
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return true;
    }

    /**
     * 此方法查询PickUp开关的
     *
     * @param type tag
     * @return true-开
     */
    boolean needPickup(String type) {
        try {
            // Only the pick section's toggle counts here. The result is true when the type has no
            // entry or no pick section, or when the lookup throws.
            BabelConfigEntity babelConfigEntity = allConfigEntity.get(type);
            if (babelConfigEntity != null && babelConfigEntity.pickup != null) {
                return babelConfigEntity.pickup.toggle;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        return true;
    }
}

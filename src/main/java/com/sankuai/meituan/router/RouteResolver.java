/*
 * Finds the RouteConfig for a URL or intent, and resolves the activity an intent would launch.
 * resolveRoute first searches a static cached config list, read under the class lock, and only
 * asks the provider when the cache yields no match. Both searches share matchConfig, where the
 * first matching entry in list order wins. The two resolve helpers query PackageManager, retrying
 * with broader flags when the default-only lookup finds nothing.
 */
package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RouteResolver {
    /**
     * Shared cache searched before any provider; read only inside a lock on RouteResolver.class.
     */
    private static List<RouteConfig> configs;

    static RouteConfig resolveRoute(Context context, String url, Intent intent,
                                    RouteConfigProvider provider) {
        RouteConfig routeConfig = matchCachedConfig(context, url, intent);
        if (routeConfig == null) {
            routeConfig = matchProvider(context, url, intent, provider);
        }
        return routeConfig;
    }

    private static RouteConfig matchProvider(Context context, String url, Intent intent,
                                             RouteConfigProvider provider) {
        // A null provider yields no match, so resolveRoute returns null.
        if (provider == null) return null;
        List<RouteConfig> configs = provider.getConfigs();
        return matchConfig(context, configs, url, intent);
    }

    private static RouteConfig matchConfig(Context context, List<RouteConfig> configs, String url, Intent intent) {
        if (configs != null) {
            for (int i = 0; i < configs.size(); i++) {
                RouteConfig routeConfig = configs.get(i);
                // Null entries and entries without an activity section are skipped rather than
                // failing the search.
                if (routeConfig != null && routeConfig.activity != null) {
                    // Exact src comparison is used only when both src and url are non-empty;
                    // otherwise the srcUri rule is tried, so a config with both fields can still
                    // match by URI when no url is given.
                    if (!TextUtils.isEmpty(routeConfig.activity.src) && !TextUtils.isEmpty(url)) {
                        if (routeConfig.activity.src.equals(url)) {
                            return routeConfig;
                        }
                    } else if (!TextUtils.isEmpty(routeConfig.activity.srcUri)) {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            Bundle bundle = intent.getExtras();
                            // Extras are flattened to strings with String.valueOf, so a null extra
                            // becomes the text null.
                            HashMap<String, String> params = new HashMap<>();
                            if (bundle != null) {
                                Set<String> keys = bundle.keySet();
                                for (String key : keys) {
                                    params.put(key, String.valueOf(bundle.get(key)));
                                }
                            }
                            // A non-null transform result counts as a match.
                            if (routeConfig.transformURIIfNeed(uri, params, false) != null) {
                                return routeConfig;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static RouteConfig matchCachedConfig(Context context, String url, Intent intent) {
        List<RouteConfig> cachedConfigs;
        // Copies the reference under the lock, then matches outside it so the lock is not held
        // during the search.
        synchronized (RouteResolver.class) {
            cachedConfigs = configs;
        }
        return matchConfig(context, cachedConfigs, url, intent);
    }


    static String resolveActivityName(Context context, Intent intent) {
        String result = null;
        ResolveInfo resolveInfo = null;
        try {
            // MATCH_DEFAULT_ONLY limits the lookup to activities whose filters include
            // CATEGORY_DEFAULT; runtime errors from PackageManager are swallowed and treated as no
            // match.
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            // ignore
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            result = resolveInfo.activityInfo.name;
        } else {
            // Retries with no flags, which also accepts activities without the default category;
            // if this fails too the result is null.
            resolveInfo = null;
            try {
                resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (RuntimeException e) {
                // ignore
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                result = resolveInfo.activityInfo.name;
            }
        }
        return result;
    }

    static ComponentName resolveComponentName(Context context, Intent intent) {
        ComponentName result = null;
        String packageName = null;
        String activityName = null;
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            // ignore
        }
        // Same two-step lookup as resolveActivityName, but keeps the package name too.
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
            activityName = resolveInfo.activityInfo.name;
        } else {
            resolveInfo = null;
            try {
                resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (RuntimeException e) {
                // ignore
            }
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
                activityName = resolveInfo.activityInfo.name;
            }
        }

        // Returns null unless one of the lookups supplied both package and activity name.
        if (packageName != null && activityName != null) {
            result = new ComponentName(packageName, activityName);
        }
        return result;
    }

}

/*
 * Reads page identity and extras from an Activity through optional provider interfaces it may
 * implement. getPageParams is the common source for both map variants, and each page-name lookup
 * falls back to the class name.
 */
package com.meituan.metrics.util;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.crashreporter.CrashPageProvider;
import com.meituan.metrics.PageCategoryProvider;
import com.meituan.metrics.PageClassProvider;
import com.meituan.metrics.PageExtrasProvider;
import com.meituan.metrics.PageNameProvider;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    /**
     * Returns null when no extras are available. Otherwise each value is converted with toString
     * into a new map, so the provider's map is left unchanged.
     */
    public static Map<String, String> getPageParamsAsStrings(Activity activity, String key) {
        Map<String, Object> params = getPageParams(activity, key);
        if (params == null) {
            return null;
        }

        Map<String, String> stringsMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringsMap.put(entry.getKey(), entry.getValue().toString());
        }

        return stringsMap;
    }

    /**
     * When a fragment is given, a "fragment" entry is added. Its value is the provider name if the
     * fragment implements PageNameProvider, otherwise the class name. An empty map is created if
     * the activity supplied none. With a null fragment, the result can be null.
     */
    public static Map<String, Object> getPageParamsWithFragment(Activity activity, Object fragment, String key) {
        Map<String, Object> params = getPageParams(activity, key);
        if (fragment != null) {
            if (params == null) {
                params = new HashMap<>();
            }

            String name = fragment instanceof PageNameProvider ? ((PageNameProvider) fragment).getName() : fragment.getClass().getName();
            params.put("fragment", name);
        }
        return params;
    }

    public static Map<String, Object> getPageParams(Activity activity, String key) {
        // Returns null for a null activity, an empty key, or an activity without the extras
        // provider. A provider returning null also yields null.
        if (activity == null || TextUtils.isEmpty(key) || !(activity instanceof PageExtrasProvider)) {
            return null;
        }
        return ((PageExtrasProvider) activity).getExtras(key);
    }

    public static String getPageName(Activity activity) {
        return getPageNameOrDefault(activity, "");
    }

    /**
     * Tries the sources in a fixed order: an explicit page class, then a non-empty provider name,
     * then the crash-page target class, and finally the activity's own class name. Only a null
     * activity returns the default.
     */
    public static String getPageNameOrDefault(Activity activity, String defaultName) {
        if (activity == null) {
            return defaultName;
        }

        if (activity instanceof PageClassProvider) {
            Class<?> cls = ((PageClassProvider) activity).getPageClass();
            if (cls != null) {
                return cls.getName();
            }
        }
        if (activity instanceof PageNameProvider) {
            String name = ((PageNameProvider) activity).getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        if (activity instanceof CrashPageProvider) {
            Class<?> cls = ((CrashPageProvider) activity).getTargetClass();
            if (cls != null) {
                return cls.getName();
            }
        }

        return activity.getClass().getName();
    }

    public static String getPageCategory(Activity activity) {
        // A null activity fails instanceof, so it also gets "native".
        if (activity instanceof PageCategoryProvider) {
            return ((PageCategoryProvider) activity).getCategory();
        }

        return "native";
    }

}

/*
 * Static entry point to localization. It holds one language manager and one locale updater, both
 * created by the first init or getWrapper call, and routes queries and settings to them. Language
 * choice, custom strings and refresh go to the manager; applying the locale to the Application or
 * an Activity goes to the updater. Many methods read manager or updater directly, so init must
 * have run before they are called. The feature flags live on the LanguageUpdater singleton
 * instead.
 */
package com.sankuai.i18n;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sankuai.i18n.businesses.DefaultLanguageManager;
import com.sankuai.i18n.businesses.DefaultLocaleUpdater;
import com.sankuai.i18n.businesses.LanguageManager;
import com.sankuai.i18n.businesses.LanguageUpdater;
import com.sankuai.i18n.businesses.LocaleUpdater;
import com.sankuai.i18n.businesses.ResourcesWrapperCache;
import com.sankuai.i18n.decor.LocalizedContextWrapper;
import com.sankuai.i18n.decor.LocalizedResources;

import java.util.Map;

public class I18n {

    private static Application application;
    /**
     * Set by the first init. Later init calls only record an Application, if one is given, and
     * apply its locale again.
     */
    private static boolean initialized = false;

    private static LanguageManager manager;
    private static LocaleUpdater updater;

    // Public Method
    public static LocalizedContextWrapper getWrapper(Context context) {
        if (!initialized) {
            // The first call initializes with whatever context is passed; only an Application
            // context also gets its locale applied.
            init(context);
        }

        return new LocalizedContextWrapper(context);
    }

    public static LocalizedResources getResourcesWrapper(Context context, Resources base) {
        return ResourcesWrapperCache.getOrCreateWrapper(context, base);
    }

    public static String getCurrentLanguage() {
        return manager.getCurrentLanguage();
    }

    public static Map<String, String> getLanguageMap() {
        return manager.getLanguageMap();
    }

    /**
     * Prefers the string from the manager's translation table. When that is null or empty, it
     * falls back to the packaged resource text.
     */
    public static String getString(Context context, int resId) {
        String custom = getCustomString(context, resId);
        if (TextUtils.isEmpty(custom)) {
            return getResourceString(context, resId);
        }
        return custom;
    }

    public static String getCustomString(Context context, int resId) {
        return manager.getResourceString(context, resId);
    }

    public static String getResourceString(Context context, int resId) {
        return manager.getText(context, resId);
    }

    // Lifecycle Method
    public static void init(Context context) {
        // Only construction is guarded, so init can run again with an Application after an earlier
        // call with another context without rebuilding the manager.
        if (!initialized) {
            manager = new DefaultLanguageManager(context);
            updater = new DefaultLocaleUpdater(manager);
        }
        initialized = true;
        if (context instanceof Application) {
            application = (Application) context;

            updater.applyToApplication(application);
        }
    }

    public static boolean isFeatureEnabled() {
        return LanguageUpdater.getInstance().isDebug();
    }

    public static boolean isFeatureActive() {
        return LanguageUpdater.getInstance().isStable();
    }

    public static void applyToActivity(AppCompatActivity activity) {
        updater.applyToActivity(activity);
    }

    public static void installLayoutFactory(AppCompatActivity activity) {
        updater.installLayoutFactory(activity);
    }

    // Configuration
    public static void setLanguage(String language) {
        manager.setCurrentLanguage(language);
        // With no Application recorded, the language is only stored; it reaches the configuration
        // at the next applyToApplication or applyToActivity.
        if (application != null) {
            updater.applyToApplication(application);
        }
    }

    public static void setFeatureEnabled(boolean enabled) {
        LanguageUpdater.getInstance().setDebug(enabled);
    }

    public static void setDefaultLanguage(String defaultLanguage) {
        // Each call puts the language at the head of the fallback list, so the last one set wins.
        manager.addFallbackLanguage(defaultLanguage);
    }

    public static void setFollowSystem(boolean followSystem) {
        manager.setFollowSystem(followSystem);
    }

    public static void setFeatureActive(boolean active) {
        LanguageUpdater.getInstance().setStable(active);
    }

    public static void refresh() {
        // Starts a catalog update through LanguageUpdater; on success the manager reloads its
        // catalog and translations.
        manager.update();
    }

}

/*
 * Decides the current language and serves translated strings for it. LocaleUtils loads the catalog
 * into a LanguageStore that supplies the supported-language map. A TranslationTable for the chosen
 * language is built from that store and is rebuilt when a language it lacks is requested. The
 * saved language wins if follow-system is off and the map lists it; otherwise the first supported
 * device locale, then the newest fallback, then the system locale. The saved choice and the
 * follow-system flag live in PrefsStore, and update reloads everything when LanguageUpdater
 * reports success.
 */
package com.sankuai.i18n.businesses;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.i18n.data.PrefsStore;
import com.sankuai.i18n.decor.LocalizedResources;
import com.sankuai.i18n.utils.LocaleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultLanguageManager implements LanguageManager {
    private Map<String, String> languageMap = new HashMap<>();
    private TranslationTable translationTable;

    private PrefsStore preferences;
    private ArrayList<String> fallbackLanguages;
    private LanguageStore languageStore;
    /**
     * Holds the application context, so the manager never pins an Activity; each use checks it for
     * null first.
     */
    private WeakReference<Context> contextRef;

    public DefaultLanguageManager(Context context) {
        preferences = new PrefsStore(context);

        initialize(context);
    }

    /**
     * On API 24 and later, walks the device's preferred locales in order and returns the first one
     * the map supports, or null if none does. Earlier versions try only Locale.getDefault.
     */
    private String findLanguageFromLocales(Map<String, String> languageMap) {
        if (contextRef.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = contextRef.get().getResources().getConfiguration().getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                Locale locale = localeList.get(i);

                String language = matchLocale(languageMap, locale);
                if (!TextUtils.isEmpty(language)) return language;
            }

            return null;
        } else {
            return matchLocale(languageMap, Locale.getDefault());
        }
    }

    /**
     * Tries language-country first, then the bare language. For a locale zh_TW it checks zh-TW and
     * then zh; with no country, only zh is tried.
     */
    private String matchLocale(Map<String, String> languageMap, Locale locale) {
        if (!TextUtils.isEmpty(locale.getLanguage())) {
            if (!TextUtils.isEmpty(locale.getCountry())) {
                String language = locale.getLanguage() + "-" + locale.getCountry();
                if (containsLanguage(languageMap, language)) return language;
            }

            String language = locale.getLanguage();
            if (containsLanguage(languageMap, language)) return language;
        }

        return null;
    }

    /**
     * When no device locale matches and no fallback is set, returns the system locale's tag, e.g.
     * en-US, whether or not the map contains it.
     */
    private String resolveCurrentLanguage() {
        String language = null;

        Map<String, String> languageMap = getLanguageMap();
        if (languageMap != null && languageMap.size() > 0) {
            language = findLanguageFromLocales(languageMap);

            if (!TextUtils.isEmpty(language)) return language;
        }

        if (fallbackLanguages != null && fallbackLanguages.size() > 0) {
            return fallbackLanguages.get(0);
        }

        Locale systemLocale = getSystemLocale();
        if (!TextUtils.isEmpty(systemLocale.getCountry())) {
            language = systemLocale.getLanguage() + "-" + systemLocale.getCountry();
        } else {
            language = systemLocale.getLanguage();
        }

        return language;
    }

    private void initialize(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());

        // Loaded before the table rebuild, because updateTranslations reads languageStore.
        languageStore = LocaleUtils.loadCatalog(context);

        setLanguageMap(languageStore.getLanguageMap());

        // A table built from the earlier catalog is stale: build it again from this one.
        translationTable = null;
        updateTranslations(getCurrentLanguage());
    }

    /**
     * Exact lookup first, then a case-insensitive scan, so zh-tw matches a key zh-TW. The caller
     * keeps the locale's casing, not the key's.
     */
    private boolean containsLanguage(@NonNull Map<String, String> languageMap, @NonNull String target) {
        if (languageMap.containsKey(target)) return true;

        for (String key : languageMap.keySet()) {
            if (target.equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    private void updateTranslations(String language) {
        if (contextRef.get() != null && languageStore != null) {
            // Rebuilds only when no table exists or the current one has nothing stored under this
            // language, so repeated calls for the same language reuse it.
            if (translationTable == null || !translationTable.hasLanguage(language)) {
                translationTable = LocaleUtils.buildLocaleStrings(contextRef.get(), languageStore, language);
            }
        }
    }

    @Override
    public String getCurrentLanguage() {
        String language = null;
        // The saved language counts only when follow-system is off and the map lists it exactly,
        // case-sensitively; otherwise resolution starts over.
        if (!isFollowSystem()) {
            String storeLanguage = preferences.getString("current_language");
            if (getLanguageMap() != null && !TextUtils.isEmpty(storeLanguage) && getLanguageMap().keySet().contains(storeLanguage)) {
                language = storeLanguage;
            }
        }

        if (TextUtils.isEmpty(language)) language = resolveCurrentLanguage();

        // Any read may rebuild the translation table, so the table tracks the language just
        // returned.
        updateTranslations(language);

        return language;
    }

    @Override
    public String getText(Context context, int resId) {
        if (context != null) {
        	CharSequence charSequence;
        	// When the context's resources are LocalizedResources, the text comes from their
        	// getRawText; otherwise from the context directly.
        	if (context.getResources() instanceof LocalizedResources) {
                charSequence = ((LocalizedResources) context.getResources()).getRawText(resId);
        	} else {
        		charSequence = context.getText(resId);
        	}

        	return charSequence.toString();
        } else {
        	return null;
        }
    }

    @Override
    public Map<String, String> getLanguageMap() {
        return languageMap;
    }

    @Override
    public void setFollowSystem(boolean followSystem) {
        preferences.putBoolean("follow_system", followSystem);
    }

    @Override
    public void addFallbackLanguage(String language) {
        if (fallbackLanguages != null) {
            // Newest first: getDefaultLanguage and resolveCurrentLanguage both read index 0.
            fallbackLanguages.add(0, language);
        } else {
            fallbackLanguages = new ArrayList<>();
            fallbackLanguages.add(language);
        }
    }

    @Override
    public String getDefaultLanguage() {
        if (fallbackLanguages != null && fallbackLanguages.size() > 0) {
            return fallbackLanguages.get(0);
        } else {
            // Empty, not null, when no fallback is set.
            return "";
        }
    }

    @Override
    public void setCurrentLanguage(String language) {
        // Choosing a language explicitly turns follow-system off, so the stored choice takes
        // effect.
        preferences.putString("current_language", language);

        setFollowSystem(false);
    }

    @Override
    public String getResourceString(Context context, int resId) {
        // Translations are keyed by resource entry name, e.g. app_name for R.string.app_name, not
        // by numeric id.
        String key = context.getResources().getResourceEntryName(resId);

        // Read before the table check, because getCurrentLanguage may rebuild the table.
        String language = getCurrentLanguage();
        if (translationTable != null) {
            return translationTable.getTranslation(key, language);
        } else {
            return null;
        }
    }

    public Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public boolean isFollowSystem() {
        // Defaults to false, so a saved language applies unless follow-system was turned on.
        return preferences.getBoolean("follow_system", false);
    }

    public void setLanguageMap(Map<String, String> languageMap) {
        this.languageMap = languageMap;
    }

    @Override
    public void update() {
        if (contextRef.get() != null) {
            // On success, the catalog and the table are reloaded from whatever context is held at
            // that moment.
            LanguageUpdater.getInstance().startUpdate(contextRef.get(), languageStore, new LanguageUpdater.UpdateListener() {

                @Override
                public void onSuccess() {
                    if (contextRef.get() != null) {
                        initialize(contextRef.get());
                    }
                }
            });
        }
    }

}

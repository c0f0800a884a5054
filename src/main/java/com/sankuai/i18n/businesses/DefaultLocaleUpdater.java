/*
 * Pushes the manager's current language into the Android resource configuration.
 * applyToApplication and applyToActivity turn the language key into a Locale, set it and its
 * layout direction on the existing Configuration, and call updateConfiguration.
 * installLayoutFactory hooks a LocalizedLayoutFactory into the activity's inflater.
 */
package com.sankuai.i18n.businesses;

import android.app.Application;
import android.content.res.Configuration;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.sankuai.i18n.decor.LocalizedLayoutFactory;

import java.util.Locale;

public class DefaultLocaleUpdater implements LocaleUpdater {

    private LanguageManager languageManager;

    public DefaultLocaleUpdater(LanguageManager languageManager) {
        this.languageManager = languageManager;
    }

    @Override
    public void installLayoutFactory(AppCompatActivity activity) {
        // An inflater accepts a factory only once, so this has to run before anything else
        // installs one on the activity.
        LayoutInflaterCompat.setFactory2(activity.getLayoutInflater(), new LocalizedLayoutFactory(activity.getDelegate()));
    }

    @Override
    public void applyToApplication(Application application) {
        String language = languageManager.getCurrentLanguage();
        // An empty language leaves the configuration untouched.
        if (!TextUtils.isEmpty(language)) {
            Configuration conf = withLocale(application.getResources().getConfiguration(), language);
            application.getResources().updateConfiguration(conf, null);
        }
    }

    @Override
    public void applyToActivity(AppCompatActivity activity) {
        String language = languageManager.getCurrentLanguage();
        if (!TextUtils.isEmpty(language)) {
            Configuration conf = withLocale(activity.getResources().getConfiguration(), language);
            activity.getResources().updateConfiguration(conf, activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * An empty key falls back to the manager's default, then to en. A key like pt-BR splits into
     * language pt and country BR. A key with more than one dash, such as zh-Hant-TW, is passed
     * whole as the language.
     */
    private Locale resolveLocale(String languageKey) {
        if (TextUtils.isEmpty(languageKey)) {
            languageKey = languageManager.getDefaultLanguage();
        }
        if (TextUtils.isEmpty(languageKey)){
            languageKey = "en";
        }

        if (languageKey.contains("-")) {
            String[] split = languageKey.split("-");
            if (split.length == 2) {
                return new Locale(split[0], split[1]);
            }
        }

        return new Locale(languageKey);
    }

    private Configuration withLocale(Configuration configuration, String language) {
        Locale locale = resolveLocale(language);
        // The configuration passed in is changed in place and returned.
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        return configuration;
    }
}

/*
 * Wraps an ICU ULocale as a value type and holds the process-wide current language. The current
 * language is read lazily from I18nStorage on first use and stored again on every change, so
 * initStorage must run before getCurrent or setCurrent. Equality and hashing follow the wrapped
 * ULocale, which lets TextResourceLoader use instances as map keys.
 */
package com.rallavik.android.i18n;

import android.content.Context;

import com.ibm.icu.util.ULocale;
import com.rallavik.android.i18n.client.locale.LocaleHelper;
import com.rallavik.android.i18n.util.I18nLogger;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MLocale {

    private static I18nStorage sStorage;
    private static MLocale sCurrent;

    public static MLocale EMPTY = MLocale.of("");
    public static MLocale BLANK = MLocale.of("");
    public static MLocale DEFAULT_BLANK = MLocale.of("");

    public static MLocale PRESET_FIRST = new MLocale(ULocale.ENGLISH);
    public static MLocale PRESET_SECOND = new MLocale(ULocale.SIMPLIFIED_CHINESE);
    public static MLocale PRESET_THIRD = new MLocale(ULocale.TRADITIONAL_CHINESE);

    private final ULocale locale;

    /**
     * 获取当前语言,在MLocale被第一次使用时会通过 {@link #getStorage()}去获取上一次存储的语言记录,如果没有则使用 LocaleHelper 给出的当前语言
     */
    public static MLocale getCurrent() {
        // On the first read a stored tag wins, otherwise the LocaleHelper tag is used; for
        // example, with nothing stored and a helper tag of fr-FR, the current language becomes
        // fr-FR.
        if (sCurrent == null) {
            final String tag = LocaleHelper.getCurrentLanguageTag();
            sCurrent = new MLocale(sStorage.getLanguageTagOrDefault(tag));
            I18nLogger.info("初始化MLocale, 当前语言：{0}", sCurrent.getIcuLocale().toLanguageTag());
        }
        return sCurrent;
    }

    /**
     * MLocale信息存储接口
     *
     * @return 当前语言存储实现
     */
    public static I18nStorage getStorage() {
        return sStorage;
    }

    static void initStorage(Context context) {
        sStorage = new I18nStorage(context);
    }

    public static MLocale of(String languageTag) {
        return new MLocale(languageTag);
    }

    public MLocale(ULocale locale) {
        this.locale = locale;
    }

    public MLocale(String languageTag) {
        this.locale = ULocale.forLanguageTag(languageTag);
    }

    public ULocale getIcuLocale() {
        return locale;
    }

    /**
     * 设置当前语言
     *
     * @param mLocale 新的语言环境
     */
    public static void setCurrent(MLocale mLocale) {
        sStorage.setPreferredLanguageTag(mLocale.getIcuLocale().toLanguageTag());
        // Rebuilt from the stored string rather than reusing mLocale, so the current value is
        // exactly what a later cold start will read back.
        sCurrent = new MLocale(sStorage.getPreferredLanguageTag());
        // Listeners run synchronously on the caller's thread, and the copy-on-write list keeps
        // this iteration stable even if the list changes meanwhile.
        for (LocaleListener listener : listeners) {
            listener.onLocaleChanged(getCurrent());
        }
    }

    private static final CopyOnWriteArrayList<LocaleListener> listeners = new CopyOnWriteArrayList<>();

    public interface LocaleListener {
        void onLocaleChanged(MLocale locale);
    }

    /**
     * SDK-wide settings: the language used when no supported language matches.
     */
    public static class Settings {
        private static final Settings INSTANCE = new Settings();
        private String fallbackLanguage = "en";

        public static Settings getInstance() {
            return INSTANCE;
        }

        public String getFallbackLanguage() {
            return fallbackLanguage;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MLocale mLocale = (MLocale) o;
        // Only the ULocale is compared, so for example of("en") called twice gives two equal
        // instances.
        return locale.equals(mLocale.locale);
    }

    @Override
    public int hashCode() {
        return Objects.hash(locale);
    }

    @Override
    public String toString() {
        return "MLocale{" +
            "data=" + locale +
            '}';
    }
}

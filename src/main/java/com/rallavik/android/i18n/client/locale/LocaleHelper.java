/*
 * Picks the app language. The region comes from the SIM country, or else the default locale's
 * country, and is upper-cased. The supported languages come from the list cached under the same
 * store and key that saveLanguageCache writes, or else from the bundled support_locale.json asset.
 * resolveLanguage matches the system locale against that region's list by exact tag, then
 * configured mapping, then language substring, and finally takes the list's first entry.
 * applyLanguage sets the result as current only when no preferred tag is stored.
 */
package com.rallavik.android.i18n.client.locale;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.rallavik.android.i18n.MLocale;
import com.rallavik.android.i18n.client.model.LanguageModel;
import com.rallavik.android.i18n.util.AssetUtil;
import com.rallavik.android.i18n.util.GsonFactory;
import com.rallavik.android.i18n.util.I18nLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    public static String getCurrentLanguageTag() {
        return getCurrentLocale().toLanguageTag();
    }

    /**
     * Falls back to the raw default locale when LocaleParser cannot parse its tag.
     */
    public static Locale getCurrentLocale() {
        Locale locale = Locale.getDefault();
        String systemLanguage = locale.toLanguageTag();
        final Locale outLocale = LocaleParser.toLocale(systemLanguage);
        if (outLocale != null) {
            return outLocale;
        }
        I18nLogger.warn("系统locale转换失败, 使用系统原始的locale: {0}", systemLanguage);
        return locale;
    }

    /**
     * Any asset read or JSON parse failure becomes a null return, not an exception.
     */
    public static LanguageModel loadAssetLanguages(Context context) {
        try {
            String json = AssetUtil.readAssetText(context, "support_locale.json");
            return GsonFactory.getGson().fromJson(json, LanguageModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static LanguageModel loadCachedLanguages(Context context) {
        CIPStorageCenter kvWrapper = CIPStorageCenter.instance(context, "channel_language_cache");
        return kvWrapper.getParcelable("language_list", LanguageModel.CREATOR);
    }

    private static LanguageModel loadLanguagesOrAsset(Context context) {
        LanguageModel languages = loadCachedLanguages(context);
        if (languages == null) {
            languages = loadAssetLanguages(context);
        }
        return languages;
    }

    public static String getResolvedLanguage(Context context) {
        String region = getRegion(context);
        return resolveLanguage(context, region);
    }

    /**
     * Without supportRegions config, the flat supportLocales list is used for every region.
     * Otherwise it uses the region's entry, then the INIT_REGION entry, and returns an empty list
     * when neither exists. A null languages argument is reloaded first.
     */
    private static List<String> getSupportedLocales(Context context, LanguageModel languages, String region) {
        List<String> supportedLanguages = new ArrayList<>();

        if (languages == null) {
            languages = loadLanguagesOrAsset(context);
        }

        if (languages == null) {
            return supportedLanguages;
        }
        //未配置地区时，读取supportLocales字段
        if (languages.supportRegions == null || languages.supportRegions.isEmpty()) {
            if (languages.supportLocales != null) {
                for (LanguageModel.LocaleInfo info : languages.supportLocales) {
                    supportedLanguages.add(info.locale);
                }
            }
            return supportedLanguages;
        }
        //按照地区读取
        LanguageModel.SupportLocale supportLocale = languages.supportRegions.get(region);
        if (supportLocale == null) {
            I18nLogger.warn("当前地区不支持，使用默认地区支持的语言，当前地区：{0}", region);
            supportLocale = languages.supportRegions.get("INIT_REGION");
        }

        if (supportLocale == null) {
            return supportedLanguages;
        }

        return supportLocale.supportLocales;
    }

    public static String getRegion(Context context) {
        String region = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or any exception leaves region empty, which triggers the
            // default-locale fallback below.
            region = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(region)) {
            I18nLogger.warn("获取地区失败，getSimCountryIso 为空");
            region = Locale.getDefault().getCountry();
        }
        // Upper-casing gives one form for the supportRegions lookup, e.g. "cn" becomes "CN". If
        // both sources are empty, the result is an empty string.
        region = region.toUpperCase();
        I18nLogger.info("获取地区成功，地区：{0}", region);
        return region;
    }

    private static boolean isLanguageOverridden() {
        return !TextUtils.isEmpty(MLocale.getStorage().getPreferredLanguageTag());
    }

    /**
     * 查找最终语言的算法
     * 依次为完全匹配、按配置的精准匹配、模糊匹配，最后使用地区兜底语言
     * @param context ctx
     * @return String
     */
    private static String resolveLanguage(Context context, String region) {
        //获取支持语言列表
        LanguageModel languages = loadLanguagesOrAsset(context);
        List<String> supportedLanguages = getSupportedLocales(context, languages, region);
        // With no supported languages, the configured fallback language is returned without any
        // matching.
        if (supportedLanguages == null || supportedLanguages.isEmpty()) {
            I18nLogger.warn("");
            return MLocale.Settings.getInstance().getFallbackLanguage();
        } else {
            Locale locale = getCurrentLocale();
            String systemLanguage = locale.toLanguageTag();
            I18nLogger.info("系统locale转换后的值: {0}", systemLanguage);
            //先判断系统语言是否被支持
            if (supportedLanguages.contains(systemLanguage)) {
                I18nLogger.info("语言[完全匹配]成功，设置当前语言：{0}", systemLanguage);
                return systemLanguage;
            }
            //第２种匹配方法，按照协议的配置(目前这部分处理全地区适用)
            String targetLanguage = LocaleMappingMatcher.findMatchingLocale(systemLanguage, supportedLanguages, languages.localeMappings);
            if (!TextUtils.isEmpty(targetLanguage)) {
                I18nLogger.info("语言[精准匹配]成功，设置当前语言：{0}", targetLanguage);
                return targetLanguage;
            }
            //第３种匹配方法，匹配规则为，支持语言的内容带有系统语言的语言前缀，返回
            for (String supportlanguage : supportedLanguages) {
                // This is a substring test, not a prefix test, and list order decides ties: with
                // language "zh" and list ["en-US", "zh-CN"], it returns "zh-CN".
                if (supportlanguage.contains(locale.getLanguage())) {
                    I18nLogger.info("语言[模糊匹配]成功，设置当前语言：{0}", supportlanguage);
                    return supportlanguage;
                }
            }
            //第４中匹配，地区支持语言的第１个语言.
            String firstLanguage = supportedLanguages.get(0);
            I18nLogger.warn("语言[匹配]失败，使用该地区兜底语言，设置当前语言：{0}", firstLanguage);
            return firstLanguage;
        }
    }

    /**
     * 缓存语言列表
     */
    public static void saveLanguageCache(Context context, @NonNull LanguageModel model) {
        CIPStorageCenter kvWrapper = CIPStorageCenter.instance(context, "channel_language_cache");
        kvWrapper.setParcelable("language_list", model);
    }

    /**
     * A stored preferred language tag wins, and the resolved language is then neither computed nor
     * applied.
     */
    public static void applyLanguage(Context context) {
        if (isLanguageOverridden()) {
            return;
        }
        MLocale.setCurrent(MLocale.of(getResolvedLanguage(context)));
    }
}

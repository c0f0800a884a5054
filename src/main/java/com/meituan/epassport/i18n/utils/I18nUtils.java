/*
 * Wraps one lazily created i18n SDK text client and resolves keys against the current locale. The
 * client is fetched for the production environment with fixed app credentials. Both lookups start
 * from the caller's fallback and keep it when the client throws, logging the exception instead of
 * passing it up.
 */
package com.meituan.epassport.i18n.utils;

import com.meituan.epassport.base.utils.LogUtils2;
import com.rallavik.android.i18n.I18nSdk;
import com.rallavik.android.i18n.MLocale;
import com.rallavik.android.i18n.client.TextResourceLoader;
import com.rallavik.android.i18n.client.ValueHolder;
import com.rallavik.android.i18n.enums.Environment2;

import java.util.Map;

public class I18nUtils {

    private static String appId = "<app-id>";
    private static String appKey = "<app-key>";
    private TextResourceLoader client;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile I18nUtils instance;

    private I18nUtils() {
        client = I18nSdk.getClient(appId, appKey, Environment2.Product);
    }

    public static I18nUtils getInstance() {
        if (instance == null) {
            synchronized (I18nUtils.class) {
                if (instance == null) {
                    instance = new I18nUtils();
                }
            }
        }
        return instance;
    }

    public String getText(String textKey, String defaultFallback) {
        String value = defaultFallback;
        try {
            value = client.getTextForCurrentLocale(textKey, defaultFallback);
        } catch (Exception e) {
            LogUtils2.logException("I18nUtils getText(String textKey, String defaultText)", e);
        }
        return value;
    }

    public String getTextWithParams(String textKey, Map<String, Object> templateParams, String ruleTypeOrDefaultFallback) {
        String value = ruleTypeOrDefaultFallback;
        try {
            // Template parameters are wrapped in a ValueHolder before the call. The locale is read
            // on each call, so a locale change applies to the next lookup.
            ValueHolder valueHolder = new ValueHolder(templateParams);
            value = client.getText(textKey, valueHolder, MLocale.getCurrent(), ruleTypeOrDefaultFallback);
        } catch (Exception e) {
            LogUtils2.logException("I18nUtils getText(String textKey, Map<String, Object> templateParams, String defaultText)", e);
        }
        return value;
    }
}

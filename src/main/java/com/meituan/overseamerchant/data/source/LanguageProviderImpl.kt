/*
 * Returns the language saved in preferences, or else one derived from the device locale; one
 * shared instance is kept.
 */
package com.meituan.overseamerchant.data.source

import android.text.TextUtils
import java.util.Locale

class LanguageProviderImpl : LanguageProvider {

    private val preferenceStore: PreferenceStore = PreferenceStore.getInstance()
    private val languageKey: String = "language_"

    override fun getLanguage(): String {
        val language = preferenceStore.getString(languageKey, "")
        // With no saved value the default locale decides: "zh" maps to "zh-CN", Thai and Japanese
        // keep their codes, and anything else, such as "ko", becomes "en".
        if (TextUtils.isEmpty(language)) {
            val lan = Locale.getDefault().language
            return when {
                lan.startsWith("zh") -> "zh-CN"
                lan.startsWith("th") -> "th"
                lan.startsWith("ja") -> "ja"
                else -> "en"
            }
        }
        return language
    }

    companion object {
        private var sInstance: LanguageProviderImpl? = null

        fun getInstance(): LanguageProviderImpl {
            return sInstance ?: LanguageProviderImpl().also {
                sInstance = it
            }
        }
    }
}

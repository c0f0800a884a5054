/*
 * Lists the languages known to I18n as rows and, when a row is tapped, asks for confirmation in
 * the target language before switching. onCreate builds one SettingItemView per language map entry
 * and stores each row's display name and code as view tags. The shared itemClickListener reads
 * those tags back. On confirm it updates I18n and MLocale, rebuilds the ThemeConfig privacy links,
 * reloads the country options and the inter code, then either finishes or opens the mine page.
 * pageInfoKey is set in onCreate, before any click can report stats.
 */
package com.meituan.overseamerchant.mine.language

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.constants.CountryOptions
import com.meituan.epassport.base.theme.ThemeConfig
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.mine.widget.SettingItemView
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StatsReporter
import com.sankuai.i18n.I18n
import com.rallavik.android.i18n.MLocale
import java.util.Locale

class LanguageActivity : BaseActivity() {

    /**
     * Read from the launch URI's query. It decides whether a confirmed switch finishes this page
     * or navigates to the mine page.
     */
    private var fromSplash: Boolean = false
    private lateinit var pageInfoKey: String
    private lateinit var container: LinearLayout

    override fun useCustomTitleBar(): Boolean {
        return true
    }

    override val isLoginRequired: Boolean
        get() = false

    /**
     * Copies the current configuration and sets only its locale, then takes the resources of a
     * configuration context built from that copy. This lets strings be read in another language
     * without changing this activity's own configuration. The caller treats a null result by
     * falling back to its own resources.
     */
    fun createLocalizedResources(context: Context, desiredLocale: Locale?): Resources? {
        val configuration = context.resources.configuration
        val tempConfiguration = Configuration(configuration)
        tempConfiguration.setLocale(desiredLocale)
        val localizedContext = context.createConfigurationContext(tempConfiguration)
        return localizedContext.resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val data = intent.data
        // A missing URI and a missing parameter both give false.
        fromSplash = data?.getBooleanQueryParameter("fromSplash", false) ?: false
        setTitle(R.string.setting_language)
        pageInfoKey = PageUtils.generatePageInfoKey(this)
        container = findViewById(R.id.root_container) as LinearLayout
        val languageMap = I18n.getLanguageMap()
        val currentLang = I18n.getCurrentLanguage()
        // For a null or empty map, no rows are added and the container stays empty.
        if (languageMap != null && !languageMap.isEmpty()) {
            var index = 0
            for ((key, value) in languageMap.entries) {
                val language = key
                var languageName = value
                if (language != null) {
                    val langKey = language
                    // Only "en", "ja" and "th" get fixed display names; any other code keeps the
                    // map's value as its label.
                    when (langKey) {
                        "en" -> languageName = "English"
                        "ja" -> languageName = "日本語"
                        "th" -> languageName = "ไทย"
                    }
                }
                // Only the row whose code equals the current language shows the checkbox.
                val isCurrentLanguage = language == currentLang
                val itemView = SettingItemView(this)
                // These two tags are the only way itemClickListener learns which row was tapped,
                // so both ids must match the reads there.
                itemView.setTag(R.id.osmLanguageName, languageName)
                itemView.setTag(R.id.osmLanguageValue, language)
                itemView.setTitle(languageName)
                // Divider choice by position, traced for three languages: row 0 gets the long top
                // and short bottom dividers, row 1 gets only a short bottom, and row 2 gets only
                // the long bottom.
                itemView.setLongTopDividerVisibility(index == 0)
                itemView.setShortBottomDividerVisibility(index != languageMap.size - 1)
                itemView.setLongBottomDividerVisibility(index == languageMap.size - 1)
                itemView.setRightCheckboxVisibility(isCurrentLanguage)
                itemView.setOnClickListener(itemClickListener)
                container.addView(itemView)
                index++
            }
        }
    }

    /**
     * A missing tag becomes an empty string. An empty code, or a tap on the current language, does
     * nothing.
     */
    private val itemClickListener = View.OnClickListener { view ->
        val languageName = view.getTag(R.id.osmLanguageName) as String? ?: ""
        val languageValue = view.getTag(R.id.osmLanguageValue) as String? ?: ""
        if (!TextUtils.isEmpty(languageValue)) {
            if (languageValue != I18n.getCurrentLanguage()) {
                val language = languageValue
                // The Locale is built from the bare language code with no region.
                val targetLocale = Locale(language)
                // 提示文案使用目标语言显示
                val localizedResources = createLocalizedResources(this, targetLocale)
                // Each of the three texts falls back to the activity's resources when no localized
                // resources were produced.
                val alertDialog = newAlertDialogBuilder()
                    .setMessage(
                        (localizedResources ?: resources)
                            .getString(R.string.setting_language_message, languageName)
                    )
                    .setNegativeButton((localizedResources ?: resources).getString(R.string.common_cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .setPositiveButton((localizedResources ?: resources).getString(R.string.common_confirm)) { _, _ ->
                        StatsReporter.newBuilder()
                            .setPageInfo(pageInfoKey)
                            .setBid("b_xmz87a9g")
                            .setCid("c_ss1weweq")
                            .send()
                        // The language is set first; the privacy link titles below are read only
                        // after this call and the MLocale call.
                        I18n.setLanguage(languageValue)
                        // Thai is passed as the region-qualified tag "th-TH"; every other code is
                        // passed unchanged.
                        MLocale.setCurrent(
                            MLocale.of(if (languageValue == "th") "th-TH" else languageValue)
                        )
                        // Clearing before adding leaves one privacy link in each list instead of
                        // adding another with every switch.
                        ThemeConfig.INSTANCE.getPrimaryLinks().clear()
                        ThemeConfig.INSTANCE.addPrimaryLink(
                            applicationContext.getString(R.string.ep_privacy_policy_title),
                            View.OnClickListener { v -> RouteNavigator.openPrivacyPolicy(v.context) }
                        )
                        ThemeConfig.INSTANCE.getSecondaryLinks().clear()
                        ThemeConfig.INSTANCE.addSecondaryLink(
                            applicationContext.getString(R.string.ep_privacy_policy_title),
                            View.OnClickListener { v -> RouteNavigator.openPrivacyPolicy(v.context) }
                        )
                        CountryOptions.reloadCountryOptions()
                        // Traced: "th" gives 66, "ja" gives 81, and every other code, "en"
                        // included, gives 86.
                        EPassportSdkManager.setInterCode(
                            if (languageValue == "th") {
                                66
                            } else {
                                if (languageValue == "ja") 81 else 86
                            }
                        )
                        if (fromSplash) {
                            finish()
                        } else {
                            RouteNavigator.openMine(this)
                        }
                    }
                alertDialog.show()
            }
        }
    }
}

/*
 * Builds a debug panel for switching between the online and beta environments and for turning off
 * the mock state. It also opens a typed URL in a browser and flips the platform-offline and I18n
 * flags. Settings persist through DebugConfig, DebugRegistration, I18n and a shared preference
 * file. onResume redraws the environment buttons and the offline switch, so they show the stored
 * state again after returning from another screen such as the QR scanner.
 */
package com.meituan.overseamerchant.debug

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.qrcode.OsmCouponQRActivity
import com.meituan.overseamerchant.utils.RouteNavigator
import com.sankuai.i18n.I18n

class DebugActivity : BaseActivity() {

    private lateinit var qrButton: Button
    private lateinit var mockStateText: TextView
    private lateinit var onlineButton: Button
    private lateinit var betaButton: Button
    private lateinit var urlEditText: EditText
    private lateinit var goButton: Button
    private lateinit var offlineSwitch: SwitchCompat
    private lateinit var i18nSwitch: SwitchCompat
    private lateinit var i18nVersionSwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_panel)
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        refreshStateViews()
        refreshOfflineSwitch()
    }

    /**
     * The panel opens without a logged-in account.
     */
    override val isLoginRequired: Boolean
        get() = false

    override fun useCustomTitleBar(): Boolean = true

    private fun bindViews() {
        qrButton = findViewById(R.id.btn_qr)
        mockStateText = findViewById(R.id.tv_mock_state)
        onlineButton = findViewById(R.id.btn_online)
        betaButton = findViewById(R.id.btn_beta)
        urlEditText = findViewById(R.id.et_url)
        goButton = findViewById(R.id.btn_url_go)
        offlineSwitch = findViewById(R.id.sw_offline)
        i18nSwitch = findViewById(R.id.i18n_switch)
        i18nVersionSwitch = findViewById(R.id.i18n_version_switch)

        title = "DEBUG 面板"

        qrButton.setOnClickListener { openCouponQrScanner() }
        mockStateText.setOnClickListener { handleMockStateClick() }
        onlineButton.setOnClickListener { onEnvironmentSelected(true) }
        betaButton.setOnClickListener { onEnvironmentSelected(false) }

        // Uses the same preference file as DebugConfig. The last URL entered is restored only when
        // it is non-empty.
        val sharedPreferences = getSharedPreferences("OSSMER_SP_DEBUG_CONFIG", Context.MODE_PRIVATE)
        val cachedUrl = sharedPreferences.getString("test_url_navigate", "")
        if (!TextUtils.isEmpty(cachedUrl)) {
            urlEditText.setText(cachedUrl)
        }
        goButton.setOnClickListener { onOpenUrl(sharedPreferences) }

        // The offline switch is checked later, in onResume, after this listener is attached. That
        // programmatic change fires the listener, which writes the just-read value back unchanged.
        offlineSwitch.setOnCheckedChangeListener { _, isChecked -> onOfflineSwitchChanged(isChecked) }

        // Each I18n switch gets its state before its listener is attached, so the initial set does
        // not call the setters.
        i18nSwitch.isChecked = I18n.isFeatureEnabled()
        i18nSwitch.setOnCheckedChangeListener { _, isChecked -> onI18nSwitchChanged(isChecked) }

        i18nVersionSwitch.isChecked = I18n.isFeatureActive()
        i18nVersionSwitch.setOnCheckedChangeListener { _, isChecked -> onI18nVersionSwitchChanged(isChecked) }
    }

    private fun openCouponQrScanner() {
        OsmCouponQRActivity.start(this)
    }

    /**
     * When mock is on, tapping the label resets it and reapplies the current environment. When it
     * is off, the tap opens the QR scanner instead.
     */
    private fun handleMockStateClick() {
        if (DebugRegistration.isDebugEnabled()) {
            DebugRegistration.reset()
            updateEnvironment(DebugConfig.instance.isOnlineEnv)
            refreshStateViews()
        } else {
            openCouponQrScanner()
        }
    }

    /**
     * Choosing beta also turns on WebView content debugging. Choosing online does not turn it back
     * off.
     */
    private fun onEnvironmentSelected(isOnline: Boolean) {
        updateEnvironment(isOnline)
        refreshStateViews()
        if (!isOnline) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * The passport SDK gets 4 for online and 1 otherwise. The flag is then saved and the debug
     * registration reset. Because MerchantMApiService checks the registration before the
     * environment flag, this reset comes after the flag is saved.
     */
    private fun updateEnvironment(isOnline: Boolean) {
        EPassportSdkManager.setEnv(if (isOnline) 4 else 1)
        DebugConfig.instance.setOnlineEnv(isOnline)
        DebugRegistration.reset()
    }

    /**
     * While mock is on, neither environment button shows the check mark; the mark appears only on
     * the selected environment when mock is off.
     */
    private fun refreshStateViews() {
        val isMockEnabled = DebugRegistration.isDebugEnabled()
        val isOnline = DebugConfig.instance.isOnlineEnv
        if (isMockEnabled) {
            betaButton.text = "BETA 环境"
            onlineButton.text = "线上环境"
            mockStateText.text = "ON | 点击关闭"
            mockStateText.setTextColor(resources.getColor(R.color.light_red))
        } else {
            mockStateText.text = "OFF | 扫码开启"
            mockStateText.setTextColor(resources.getColor(R.color.green_mt))
            if (isOnline) {
                betaButton.text = "BETA 环境"
                onlineButton.text = "√ 线上环境"
            } else {
                betaButton.text = "√ BETA 环境"
                onlineButton.text = "线上环境"
            }
        }
    }

    /**
     * The URL opens before it is saved. The text is stored even when empty, though bindViews only
     * restores a non-empty value.
     */
    private fun onOpenUrl(sharedPreferences: SharedPreferences) {
        RouteNavigator.openUrlInBrowser(this, urlEditText.text.toString())
        sharedPreferences.edit().putString("test_url_navigate", urlEditText.text.toString()).apply()
    }

    private fun onOfflineSwitchChanged(isChecked: Boolean) {
        DebugConfig.instance.setPlatformOffline(isChecked)
    }

    private fun refreshOfflineSwitch() {
        offlineSwitch.isChecked = DebugConfig.instance.isPlatformOffline
    }

    private fun onI18nSwitchChanged(isChecked: Boolean) {
        I18n.setFeatureEnabled(isChecked)
    }

    private fun onI18nVersionSwitchChanged(isChecked: Boolean) {
        I18n.setFeatureActive(isChecked)
    }
}

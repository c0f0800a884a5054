/*
 * Hosts the privacy dialog. Once the user agrees, it runs the application's onCreate by hand,
 * opens the splash screen and stores that the first-use prompt is done.
 */
package com.meituan.overseamerchant.privacy

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.source.PreferenceStore

class PrivacyActivity : AppCompatActivity() {

    private fun showPrivacyDialog() {
        // A dialog that the fragment manager restored after recreation is reused and not shown a
        // second time. Its confirm callback is still reassigned, because the lambda does not
        // survive recreation.
        val restoredDialog = fragmentManager.findFragmentByTag("privacy_dialog") as? PrivacyDialog
        val privacyDialog = restoredDialog ?: PrivacyDialog()
        privacyDialog.mConfirmFunc = {
            privacyDialog.dismiss()
            application.onCreate()
            val intent = Intent().apply {
                setClassName(this@PrivacyActivity, "com.meituan.overseamerchant.splash.SplashActivity")
                setPackage(packageName)
            }
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
            PreferenceStore.getInstance().putBoolean("is_first_use_app", false)
        }
        if (restoredDialog == null) {
            privacyDialog.show(fragmentManager, "privacy_dialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        showPrivacyDialog()
    }
}

/*
 * Shows the splash screen and either waits for the user to log in or moves on to the home screen.
 * onResume and the permission callback both run refreshLoginState. With an access token present,
 * it schedules openHomeRunnable one second later, which starts GetAppConfigService, opens home and
 * finishes. Without a token, it shows the login button. The login button sets the passport
 * environment from DebugConfig and opens login after a one-second delay. All delayed work goes
 * through one handler, which onDestroy clears.
 */
package com.meituan.overseamerchant.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.dianping.util.PermissionCheckHelper
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.overseamerchant.service.GetAppConfigService
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.RouteNavigator

/**
 * App splash screen
 */
class SplashActivity : AppCompatActivity(), PermissionCheckHelper.PermissionCallbackListener {

    /**
     * Only the result for permissionRequestCode re-checks login state. Other request codes are
     * ignored.
     */
    override fun onPermissionCheckCallback(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        when (requestCode) {
            permissionRequestCode -> {
                refreshLoginState()
            }
        }
    }

    private val permissionRequestCode = 10001
    private lateinit var loginButton: TextView
    /**
     * Created when the activity is constructed on the main thread, so every posted runnable runs
     * on the UI thread.
     */
    private var handler: Handler = Handler()
    private val firstUseKey = "is_first_use_app"
    /**
     * Finishing here takes the splash off the back stack, so Back from home does not return to it.
     */
    private val openHomeRunnable = Runnable {
        startService(Intent(this, GetAppConfigService::class.java))
        RouteNavigator.openHome(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<View>(R.id.tv_choose_language).setOnClickListener {
            RouteNavigator.openUri(this, "ossmer://language?fromSplash=true")
        }

        // Must be assigned before the first refreshLoginState, which reads it; onResume always
        // follows onCreate.
        loginButton = findViewById(R.id.tv_account_login)
        loginButton.setOnClickListener {
            applyEnvironment(DebugConfig.instance.isOnlineEnv)
            handler.postDelayed({
                // apply the configured environment before opening the login page
                applyEnvironment(DebugConfig.instance.isOnlineEnv)
                RouteNavigator.startLoginWithFlag(this, false)
            }, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshLoginState()
    }

    private fun refreshLoginState() {
        if (!AccountUtils.hasAccessToken()) {
            loginButton.visibility = View.VISIBLE
            loginButton.text = application.getString(R.string.title_activity_login)
        } else {
            StatisticsFacade.getChannel("oversea_biz").setTag("uid", AccountUtils.bizAcctId.toString())
            // Clearing first keeps at most one pending navigation. If onResume and the permission
            // callback both run within a second, home opens once.
            handler.removeCallbacks(openHomeRunnable)
            handler.postDelayed(openHomeRunnable, 1000)
        }
    }

    /**
     * Configures the passport SDK environment.
     *
     * @param inline true for the online environment, false for the debug test environment
     */
    private fun applyEnvironment(inline: Boolean) {
        val env: Int
        // false selects env 1 and also turns on passport debug mode and shark; true selects env 4
        // only. The chosen value is then written back to DebugConfig.
        if (!inline) {
            env = 1
            EPassportSdkManager.setDebug(true)
            EPassportSdkManager.enableShark()
        }
        else {
            env = 4
        }
        EPassportSdkManager.setEnv(env)
        DebugConfig.instance.setOnlineEnv(inline)
    }

    override fun onDestroy() {
        // Drops both the pending home navigation and any delayed login start, so neither runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

}

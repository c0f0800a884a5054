/*
 * Wraps the EPassportSdkManager account calls and links logout to a local cleanup followed by a
 * fresh login. Logout goes through LogoutCallback, which on success and on failure alike clears
 * UserPrefs, the statistics "uid" tag and AuthDataStore, then opens the login screen through
 * RouteNavigator with LoginCallback. Only after that is the optional LoginUiListener told of the
 * outcome. LoginCallback sets the "uid" tag again from the returned business account id, so the
 * tag follows the account that is logged in.
 */
package com.meituan.overseamerchant.utils

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.datastore.AuthDataStore
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.data.source.UserPrefs
import com.meituan.overseamerchant.login.LoginListener
import com.meituan.overseamerchant.login.LoginUiListener

object AccountUtils {
    /**
     * The uid tag is set to an empty string rather than removed. The two stores are wiped through
     * their own clear calls.
     */
    fun clearLocalData() {
        UserPrefs.getInstance().clear()
        StatisticsFacade.getChannel("oversea_biz").setTag("uid", "")
        AuthDataStore.clearUserPrefs()
    }

    /**
     * Both outcomes end the local session the same way. Only the listener call differs: onRetry
     * after success, or onMessage with the SDK's error text after failure.
     */
    private class LogoutCallback(private val listener: LoginUiListener?) : com.meituan.epassport.base.network.LogoutCallback {
        override fun onSuccess() {
            clearSessionAndRelogin()
            listener?.onRetry()
        }

        override fun onFailure(errorMessage: String?) {
            clearSessionAndRelogin()
            listener?.onMessage(errorMessage)
        }

        private fun clearSessionAndRelogin() {
            clearLocalData()
            // The application context is used, so the login screen is started without the caller's
            // activity.
            val context = OsmMerchantApplication.instance.applicationContext
            startLoginWithDefaults(context)
        }
    }

    fun logout(listener: LoginUiListener?) {
        EPassportSdkManager.logout(OsmMerchantApplication.instance, LogoutCallback(listener))
    }

    val bizAcctId: Int
        get() = EPassportSdkManager.getAccount().bizAcctId

    val token: String
        get() = EPassportSdkManager.getToken()

    val login: String
        get() = EPassportSdkManager.getLogin()

    /**
     * Returns true only when the current account's access token is neither null nor empty.
     */
    fun hasAccessToken(): Boolean {
        val account = EPassportSdkManager.getAccount()
        return !TextUtils.isEmpty(account.accessToken)
    }

    fun startLoginWithDefaults(context: Context) {
        startLogin(context, LoginCallback())
    }

    fun startLogin(context: Context, listener: LoginListener?) {
        RouteNavigator.startLoginWithCallback(context, listener)
    }

    fun signOut(listener: LoginUiListener?) {
        logout(listener)
    }

    private class LoginCallback : LoginListener {
        override fun onLoginSuccess(fragment: FragmentActivity?, model: TokenBaseModel?) {
            // If model or its bizAcct is null, the safe call yields null, and toString() then
            // makes the tag the text "null".
            StatisticsFacade.getChannel("oversea_biz").setTag("uid", (model?.bizAcct?.id).toString())
        }

        override fun onLoginFailure(fragment: FragmentActivity?, e: Throwable?) {
        }
    }
}

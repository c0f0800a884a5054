/*
 * Handles the result of a login. On success it lets an optional extra callback run first, then
 * sets up the network SDK and opens the main screen in a fresh task. On failure it only passes the
 * error on. @JvmOverloads gives Java callers a constructor with no arguments.
 */
package com.meituan.overseamerchant.login

import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.meituan.epassport.EPassportSDK
import com.meituan.epassport.modules.login.model.User
import com.meituan.epassport.network.errorhanding.BizApiException
import com.meituan.overseamerchant.MainActivity
import com.meituan.overseamerchant.base.OssMerchantApplication

class LoginCallback @JvmOverloads constructor(private var mOtherCallback: EPassportSDK.ILoginCallback? = null) :
    EPassportSDK.ILoginCallback {
    override fun onLoginSuccess(activity: FragmentActivity?, user: User?) {
        mOtherCallback?.onLoginSuccess(activity, user)

        // The SDK is set up here, before the main screen starts, so that it is ready when that
        // screen loads.
        OssMerchantApplication.getInstance().initMapiSdk()
        val goToMainActivityIntent = Intent()
        goToMainActivityIntent.setClass(activity, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so
        // pressing back cannot return to them.
        goToMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity?.startActivity(goToMainActivityIntent)
        activity?.finish()
    }

    override fun onLoginFailure(activity: FragmentActivity?, exception: BizApiException?) {
        mOtherCallback?.onLoginFailure(activity, exception)
    }
}

/*
 * Wraps the login SDK for the signed-in account. Each property asks the SDK again on every access,
 * using the application context, and a user counts as logged in when the token is not empty.
 * logout asks the SDK to sign out. On success and on failure alike, it then wipes the local user
 * caches and opens the login page before passing the result on to the caller's callback.
 */
package com.meituan.overseamerchant.utils

import android.content.Context
import android.text.TextUtils
import com.meituan.epassport.EPassportSDK
import com.meituan.epassport.EPassportSDK.ILoginCallback
import com.meituan.epassport.EPassportSDK.ILogoutCallback
import com.meituan.overseamerchant.base.OssMerchantApplication
import com.meituan.overseamerchant.home.helpers.CityPoiRepo
import com.meituan.overseamerchant.home.helpers.MessageHelper

/**用户登录信息获取*/
object AcctUtils {

    /**
     * 获取用户token
     */
    val token: String
        get() = EPassportSDK.getInstance().getToken(OssMerchantApplication.instance.applicationContext)

    /**
     * 获取用户ID
     */
    val acctId: Int
        get() = EPassportSDK.getInstance().getUser(OssMerchantApplication.instance.applicationContext).bizAcctId

    /**
     * 获取用户登录名
     */
    val userName: String
        get() = EPassportSDK.getInstance().getLogin(OssMerchantApplication.instance.applicationContext)


    /**
     * 查询用户登录状态
     */
    fun isLogin(): Boolean {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(EPassportSDK.getInstance().getToken(OssMerchantApplication.instance.applicationContext))
    }

    /**
     * 登录
     */
    fun login(context: Context) {
        login(context, null)
    }

    fun login(context: Context, callback: ILoginCallback? ) {
        // The callback may be null and is passed on to PageJumper unchanged.
        PageJumper.startLogin(context, callback)
    }

    /**
     * 登出，默认清除本地数据
     */
    fun logout(callback:ILogoutCallback?) {
        EPassportSDK.getInstance().logout(OssMerchantApplication.instance.applicationContext, object : ILogoutCallback{
            override fun onLogoutSuccess() {
                clearDataAndLogin()
                callback?.onLogoutSuccess()
            }

            override fun onLogoutFailure(message: String?) {
                // Local data is cleared on failure too, so the device is signed out locally even
                // when the SDK reports an error; the message, which may be null, is forwarded as
                // received.
                clearDataAndLogin()
                callback?.onLogoutFailure(message)
            }

            private fun clearDataAndLogin() {
                clearAllUserData()
                // Uses the application context because no activity is available inside the
                // callback.
                login(OssMerchantApplication.instance.applicationContext)
            }

        })
    }

    /**
     * Clears the app's own stores first and the SDK's stored user last.
     */
    fun clearAllUserData(){
        UserDataRepo.getInstance().clearAllData()
        MessageHelper.getInstance().reset()
        CityPoiRepo.getInstance().reset()
        EPassportSDK.getInstance().clearUser(OssMerchantApplication.instance.applicationContext)

    }

}

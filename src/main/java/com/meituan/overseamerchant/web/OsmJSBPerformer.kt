/*
 * Answers web-page bridge calls for user info, login and logout, using the EPassport SDK and
 * reporting back through the supplied delegate. getUserInfo builds a TTUserInfo from the stored
 * token and user, adds a status field and hands the JSON straight to the handler. login and logout
 * pass the work to AcctUtils and turn its callbacks into a success or failure on the delegate,
 * with a null result each time. The other overrides return without calling their delegate.
 */
package com.meituan.overseamerchant.web

import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.dianping.titans.js.IJSHandlerDelegate
import com.dianping.titans.js.jshandler.BaseJsHandler
import com.dianping.titansadapter.AbstractJSBPerformer
import com.dianping.titansmodel.TTBind
import com.dianping.titansmodel.TTChooseImage
import com.dianping.titansmodel.TTCityInfo
import com.dianping.titansmodel.TTDownloadImage
import com.dianping.titansmodel.TTFingerprint
import com.dianping.titansmodel.TTPay
import com.dianping.titansmodel.TTResult
import com.dianping.titansmodel.TTShare
import com.dianping.titansmodel.TTUploadPhoto
import com.dianping.titansmodel.TTUserInfo
import com.dianping.titansmodel.apimodel.BindTitans
import com.dianping.titansmodel.apimodel.ChooseImageTitans
import com.dianping.titansmodel.apimodel.DownloadImageTitans
import com.dianping.titansmodel.apimodel.GetFingerprintTitans
import com.dianping.titansmodel.apimodel.PayTitans
import com.dianping.titansmodel.apimodel.PlayVoiceTitans
import com.dianping.titansmodel.apimodel.PreviewImageTitans
import com.dianping.titansmodel.apimodel.ShareTitans
import com.dianping.titansmodel.apimodel.UploadPhotoTitans
import com.meituan.epassport.EPassportSDK
import com.meituan.epassport.modules.login.model.User
import com.meituan.epassport.network.errorhanding.BizApiException
import com.meituan.epassport.utils.ToastUtil
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.OssMerchantApplication
import com.meituan.overseamerchant.utils.AcctUtils

import org.json.JSONException
import org.json.JSONObject

class OsmJSBPerformer : AbstractJSBPerformer() {

    /**
     * The token alone decides the signed-in case: if it is non-empty, the token and account id are
     * filled in; otherwise the token stays unset and userId becomes "-1".
     */
    override fun getUserInfo(callback: IJSHandlerDelegate<TTUserInfo>?) {
        val ttUserInfo = TTUserInfo()
        val token = EPassportSDK.getInstance().getToken(OssMerchantApplication.instance)
        if (!TextUtils.isEmpty(token)) {
            ttUserInfo.token = token
            // getUser is only reached once a token exists, and the account id is sent as text, so
            // 12345 becomes "12345".
            ttUserInfo.userId = EPassportSDK.getInstance().getUser(OssMerchantApplication.instance).bizAcctId.toString()
        } else {
            ttUserInfo.userId = "-1"
        }
        // Status is "success" even with no token, so the page tells a signed-out user apart only
        // by userId "-1".
        val jsonObject = ttUserInfo.toJson()
        try {
            jsonObject.put("status", "success")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        (callback as BaseJsHandler).jsCallback(jsonObject)
    }

    override fun getFingerprint(param: GetFingerprintTitans?, callback: IJSHandlerDelegate<TTFingerprint>?) {

    }

    override fun share(param: ShareTitans?, callback: IJSHandlerDelegate<TTShare>?) {
    }

    override fun chooseImage(param: ChooseImageTitans?, callback: IJSHandlerDelegate<TTChooseImage>?) {
    }

    override fun pay(param: PayTitans?, callback: IJSHandlerDelegate<TTPay>?) {
    }

    override fun playVoice(param: PlayVoiceTitans?, callback: IJSHandlerDelegate<TTResult>?) {
    }

    override fun getCityInfo(callback: IJSHandlerDelegate<TTCityInfo>?) {
    }

    override fun bind(param: BindTitans?, callback: IJSHandlerDelegate<TTBind>?) {
    }

    override fun uploadPhoto(param: UploadPhotoTitans?, callback: IJSHandlerDelegate<TTUploadPhoto>?) {
    }

    /**
     * The login flow starts from the application context, not from the calling page's activity.
     */
    override fun login(callback: IJSHandlerDelegate<TTResult>?) {
        AcctUtils.login(OssMerchantApplication.instance.applicationContext, object : EPassportSDK.ILoginCallback {
            override fun onLoginSuccess(activity: FragmentActivity?, user: User?) {
                // Both outcomes pass null, so the page learns only whether login succeeded, not
                // who logged in.
                callback?.successCallback(null)
            }

            override fun onLoginFailure(activity: FragmentActivity?, error: BizApiException?) {
                callback?.failCallback(null)
            }
        })
    }

    override fun logout(callback: IJSHandlerDelegate<TTResult>?) {
        // The toast text comes from the invalid_token string and is shown before logout starts,
        // whatever its outcome.
        ToastUtil.show(OssMerchantApplication.instance.applicationContext, OssMerchantApplication.instance.applicationContext.getString(R.string.invalid_token))
        AcctUtils.logout(object : EPassportSDK.ILogoutCallback {
            override fun onLogoutSuccess() {
                callback?.successCallback(null)
            }

            // The failure message is dropped, and the page receives only a bare failure.
            override fun onLogoutFailure(message: String?) {
                callback?.failCallback(null)
            }
        })
    }

    override fun previewImage(param: PreviewImageTitans?, callback: IJSHandlerDelegate<TTResult>?) {
    }

    override fun downloadImage(param: DownloadImageTitans?, callback: IJSHandlerDelegate<TTDownloadImage>?) {
    }
}

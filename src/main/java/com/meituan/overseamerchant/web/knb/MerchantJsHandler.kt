/*
 * Answers bridge calls from web pages for user info, photo upload, login and logout. share,
 * chooseImage, getCityInfo, pay and bind have empty bodies, so those senders get no reply. Login
 * and logout results return through LoginResultListener and LogoutUiListener, which reduce each
 * outcome to successCallback(null) or failCallback(null). uploadPhoto first checks the request,
 * then the parsed id list, then the storage permission, answering failCallback with an errorMsg at
 * the first failure. It then builds UploadParams from the page's arguments and hands the work to
 * PhotoUploadTask.
 */
package com.meituan.overseamerchant.web.knb

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.PermissionChecker
import android.text.TextUtils
import com.dianping.titans.js.IJSHandlerDelegate
import com.dianping.titans.js.jshandler.BaseJsHandler
import com.dianping.titansadapter.AbstractJSBPerformer
import com.dianping.titansmodel.TTBind
import com.dianping.titansmodel.TTChooseImage
import com.dianping.titansmodel.TTCityInfo
import com.dianping.titansmodel.TTPay
import com.dianping.titansmodel.TTResult
import com.dianping.titansmodel.TTShare
import com.dianping.titansmodel.TTUploadPhoto
import com.dianping.titansmodel.TTUserInfo
import com.dianping.titansmodel.apimodel.BindTitans
import com.dianping.titansmodel.apimodel.ChooseImageTitans
import com.dianping.titansmodel.apimodel.PayTitans
import com.dianping.titansmodel.apimodel.ShareTitans
import com.dianping.titansmodel.apimodel.UploadPhotoTitans
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.login.LoginListener
import com.meituan.overseamerchant.login.LoginUiListener
import com.meituan.overseamerchant.rn.modules.UploadParams
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.ToastUtils
import com.meituan.overseamerchant.web.task.PhotoUploadTask
import org.json.JSONException

class MerchantJsHandler(context: Context) : AbstractJSBPerformer() {
  /**
   * The storage permission check in uploadPhoto() runs against this context.
   */
  private val appContext: Context = context

  /**
   * A named subclass keeps the List<String> type argument at runtime, so Gson can parse into a
   * list of strings.
   */
  class StringListTypeToken : TypeToken<List<String>>()
  /**
   * Success maps to successCallback(null) and failure to failCallback(null). A null callback drops both.
   */
  class LoginResultListener(private val callback: IJSHandlerDelegate<TTResult>?) : LoginListener {

    override fun onLoginSuccess(activity: FragmentActivity?, model: TokenBaseModel?) {
      callback?.successCallback(null)
    }

    override fun onLoginFailure(activity: FragmentActivity?, throwable: Throwable?) {
      callback?.failCallback(null)
    }
  }
  /**
   * The message text is not forwarded; only the failure path failCallback(null) is signalled.
   */
  class LogoutUiListener(private val callback: IJSHandlerDelegate<TTResult>?) : LoginUiListener {
    /**
     * A retry is reported as success.
     */
    override fun onRetry() {
      callback?.successCallback(null)
    }

    override fun onMessage(message: String?) {
      callback?.failCallback(null)
    }

  }

  /**
   * The body is empty, so resultSender is never called.
   */
  override fun share(model: ShareTitans?, resultSender: IJSHandlerDelegate<TTShare>?) {

  }

  override fun chooseImage(model: ChooseImageTitans?, resultSender: IJSHandlerDelegate<TTChooseImage>?) {

  }

  override fun getCityInfo(resultSender: IJSHandlerDelegate<TTCityInfo>?) {

  }

  override fun pay(model: PayTitans?, resultSender: IJSHandlerDelegate<TTPay>?) {

  }

  override fun getUserInfo(sender: IJSHandlerDelegate<TTUserInfo>?) {
    val data = TTUserInfo()

    // Stays "-1" when there is no token, and in that case data.token is left unset.
    var userId = "-1"
    val token = EPassportSdkManager.getToken()
    if (!TextUtils.isEmpty(token)) {
      data.token = token
      userId = EPassportSdkManager.getAccount().bizAcctId.toString()
    }
    data.userId = userId

    // "status":"success" is added to the JSON from toJson(); if put throws, the trace is printed
    // and the object is still sent.
    val jsonObj = data.toJson()
    try {
      jsonObj.put("status", "success")
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    (sender as BaseJsHandler).jsCallback(jsonObj)
  }

  override fun uploadPhoto(request: UploadPhotoTitans?, sender: IJSHandlerDelegate<TTUploadPhoto>) {
    // An empty photos array means every failure reply carries an empty list instead of none.
    val model = TTUploadPhoto().apply {
      photos = emptyArray()
    }
    if (request == null || TextUtils.isEmpty(request.localIds)) {
      model.errorMsg = "data is null or localIds is empty."
      sender.failCallback(model)
      return
    }

    var localIds: List<String>? = null
    try {
      val gson = Gson()
      // For example, '["a","b"]' yields two ids and "[]" yields an empty list. Malformed JSON
      // throws, the exception is swallowed, and localIds stays null. The empty and null cases both
      // end in "localIds is empty."
      localIds = gson.fromJson<List<String>>(request.localIds, StringListTypeToken().type)
    } catch (e: Exception) {

    }
    if (localIds == null || localIds.isEmpty()) {
      model.errorMsg = "localIds is empty."
      sender.failCallback(model)
      return
    }

    val permission = PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
    if (permission != PackageManager.PERMISSION_GRANTED) {
      model.errorMsg = "read external storage permission denied."
      sender.failCallback(model)
      val host = sender.getJsHost()
      if (host != null) {
        // The failure callback is sent before the toast, and the toast appears only when a JS host
        // is available.
        com.sankuai.meituan.android.knb.util.ToastUtils.showLongToast(host.activity, "没有读写sdcard的权限，请前往设置")
      }
      return
    }

    val account = EPassportSdkManager.getAccount()
    account?.accessToken
    // Where the photos go and who signs them come with the page's call, as with an RN screen's.
    val args = (sender as BaseJsHandler).jsBean().argsJson
    val params = UploadParams().apply {
      // optString returns "" for a missing key, so an absent bucket, signatureURL or clientId is
      // passed on as an empty string.
      bucket = args.optString("bucket")
      signatureURL = args.optString("signatureURL")
      clientId = args.optString("clientId")
      this.localIds = localIds
    }
    // The same model, with its empty photos array, is given to the task along with the sender, the
    // parsed ids and the params.
    PhotoUploadTask(sender.getJsHost().activity, sender, localIds, params, model, null).execute()
  }


  override fun logout(sender: IJSHandlerDelegate<TTResult>?) {
    //登出
    val activity = OsmMerchantApplication.instance.getTopActivity()
    activity?.apply {
      ToastUtils.showToast(this,
          OsmMerchantApplication.instance.getString(R.string.invalid_token))
    }
    AccountUtils.signOut(LogoutUiListener(sender))
  }

  override fun login(sender: IJSHandlerDelegate<TTResult>?) {
    //登录
    val activity = OsmMerchantApplication.instance.getTopActivity()
    // Login starts only when a top activity exists; otherwise the sender never receives a
    // callback.
    activity?.apply {
      AccountUtils.startLogin(this, LoginResultListener(sender))
    }
  }

  override fun bind(model: BindTitans?, resultSender: IJSHandlerDelegate<TTBind>?) {

  }

}

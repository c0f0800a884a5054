package com.meituan.overseamerchant.web.knb

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.f
import android.support.v4.content.PermissionChecker
import android.text.TextUtils
import com.dianping.titans.js.jshandler.BaseJsHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meituan.epassport.base.EPassportSdkManager
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.OsmMerchantApplication
import com.meituan.overseamerchant.login.LoginListener
import com.meituan.overseamerchant.login.LoginUiListener
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.ToastUtils
import com.sankuai.meituan.android.knb.util.n
import org.json.JSONException

class MerchantJsHandler(context: Context) : com.dianping.titansadapter.a() {
  /**
   * The storage permission check in i() runs against this context.
   */
  private val appContext: Context = context

  class StringListTypeToken : TypeToken<List<String>>()
  /**
   * Success maps to a(null) and failure to c(null). A null callback drops both.
   */
  class LoginResultListener(private val callback: com.dianping.titans.js.e<com.dianping.titansmodel.e>?) : LoginListener {

    override fun onLoginSuccess(activity: f?, model: TokenBaseModel?) {
      callback?.a(null)
    }

    override fun onLoginFailure(activity: f?, throwable: Throwable?) {
      callback?.c(null)
    }
  }
  /**
   * The message text is not forwarded; only the failure path c(null) is signalled.
   */
  class LogoutUiListener(private val callback: com.dianping.titans.js.e<com.dianping.titansmodel.e>?) : LoginUiListener {
    override fun onRetry() {
      callback?.a(null)
    }

    override fun onMessage(message: String?) {
      callback?.c(null)
    }

  }

  override fun a(model: com.dianping.titansmodel.apimodel.e?, resultSender: com.dianping.titans.js.e<Any>?) {

  }

  override fun b(model: com.dianping.titansmodel.apimodel.f?, resultSender: com.dianping.titans.js.e<Any>?) {

  }

  override fun c(resultSender: com.dianping.titans.js.e<Any>?) {

  }

  override fun g(model: com.dianping.titansmodel.apimodel.c?, resultSender: com.dianping.titans.js.e<Any>?) {

  }

  /**
   * Without a token, the reply carries userId "-1" and no token field. "success" is reported in
   * both cases. The sender must be a BaseJsHandler, or the cast throws.
   */
  override fun h(sender: com.dianping.titans.js.e<com.dianping.titansmodel.g>?) {
    val data = com.dianping.titansmodel.g()

    var userId = "-1"
    val token = EPassportSdkManager.getToken()
    if (!TextUtils.isEmpty(token)) {
      data.d = token
      userId = EPassportSdkManager.getAccount().bizAcctId.toString()
    }
    data.a = userId

    val jsonObj = data.writeToJSON()
    try {
      jsonObj.put("status", "success")
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    (sender as BaseJsHandler).jsCallback(jsonObj)
  }

  override fun i(request: com.dianping.titansmodel.apimodel.g?, sender: com.dianping.titans.js.e<com.dianping.titansmodel.f>) {
    val model = com.dianping.titansmodel.f().apply {
      // The empty array makes every failure reply carry an empty id list.
      a = emptyArray()
    }
    if (request == null || TextUtils.isEmpty(request.a)) {
      model.errorMsg = "data is null or localIds is empty."
      sender.c(model)
      return
    }

    var localIds: List<String>? = null
    try {
      val gson = Gson()
      // For example, ["x","y"] parses to two ids. Malformed JSON leaves localIds null and is
      // reported as empty.
      localIds = gson.fromJson<List<String>>(request.a, StringListTypeToken().type)
    } catch (e: Exception) {

    }
    if (localIds == null || localIds.isEmpty()) {
      model.errorMsg = "localIds is empty."
      sender.c(model)
      return
    }

    val permission = PermissionChecker.b(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
    // The error is sent before the prompt, and the prompt appears only when a host exists.
    if (permission != PackageManager.PERMISSION_GRANTED) {
      model.errorMsg = "read external storage permission denied."
      sender.c(model)
      val host = sender.e()
      if (host != null) {
        n.e(host.activity, "没有读写sdcard的权限，请前往设置")
      }
      return
    }

    val account = EPassportSdkManager.getAccount()
    account?.accessToken
  }


  override fun l(sender: com.dianping.titans.js.e<com.dianping.titansmodel.e>?) {
    //登出
    val activity = OsmMerchantApplication.instance.topActivity
    // The toast depends on having a top activity, but sign-out runs either way.
    activity?.apply {
      ToastUtils.showToast(this,
          OsmMerchantApplication.instance.getString(R.string.invalid_token))
    }
    AccountUtils.signOut(LogoutUiListener(sender))
  }

  override fun m(sender: com.dianping.titans.js.e<com.dianping.titansmodel.e>?) {
    //登录
    val activity = OsmMerchantApplication.instance.topActivity
    // With no top activity, login never starts and the sender gets no callback.
    activity?.apply {
      AccountUtils.startLogin(this, LoginResultListener(sender))
    }
  }

  override fun p(model: com.dianping.titansmodel.apimodel.a?, resultSender: com.dianping.titans.js.e<Any>?) {

  }

}

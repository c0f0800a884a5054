/*
 * A web fragment that configures its container in onCreate and wraps the delegate's navigator for
 * callers. onCreate registers a JS listener that adds product=osmerchant to URLs. It also builds a
 * TitleBarStyle with the app's drawables and a TitleBar, collapsed when the "titleBar" argument is
 * false, and routes back clicks to the handler given to setClickHandler. Each wrapper does nothing
 * when the delegate or its navigator is null.
 */
package com.meituan.overseamerchant.web

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.meituan.overseamerchant.R
import com.dianping.titans.ui.TitleBarStyle
import com.sankuai.meituan.android.knb.KnbFragment
import com.sankuai.meituan.android.knb.listener.WebViewClientListener

class WebFragment : KnbFragment() {

  /**
   * Assigned only in onCreateView; it stays null before the view is created.
   */
  private var webView: WebView? = null
  private var clickHandler: ((View) -> Unit)? = null

  // adds the product query parameter unless the url already carries one
  private fun appendProductParam(url: String) : String {
    // Example: "a?b=1" becomes "a?b=1&product=osmerchant", while "a?product=x" comes back
    // unchanged. A present but empty "product=" reads as empty, so a second product parameter is
    // added. An empty url is returned as is.
    if (!TextUtils.isEmpty(url)) {
      val uri = Uri.parse(url)

      if (TextUtils.isEmpty(uri.getQueryParameter("product"))) {
        return uri.buildUpon().appendQueryParameter("product", "osmerchant").build().toString()
      }
    }
    return url.toString()
  }

  /**
   * 是否可以返回
   */
  fun canGoBack(): Boolean {
    if (delegate?.getNavigator() != null) {
      return delegate?.getNavigator()!!.canGoBack()
    }

    return false
  }

  /**
   * 重新加载，刷新
   */
  fun reload() {
    delegate?.getNavigator()?.goBack()
  }

  /**
   * 执行js
   */
  fun evaluateJs(js: String) {
    delegate?.getNavigator()?.executeJavascript(js)
  }

  /**
   * 自定义加载url
   */
  fun loadUrl(url: String) {
    delegate?.getNavigator()?.postData(url, null)
  }

  /**
   * 自定义点击回调
   */
  fun setClickHandler(onClick: ((View) -> Unit)?) {
    clickHandler = onClick
  }

  /**
   * 页面状态回调
   */
  fun setPageListener(listener: WebViewClientListener) {
    delegate?.setClientListener(listener)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The lambda's result is the URL with the product parameter ensured.
    delegate?.setJsListener { it ->
      appendProductParam(it)
    }
    // Defaults to true when the fragment has no arguments or the key is missing.
    val showTitleBar: Boolean = arguments?.getBoolean("titleBar", true) ?: true
    val titleBarStyle = TitleBarStyle().apply {
      this.setErrorLayoutId(R.layout.osm_network_error_view)
      // When the fragment has no activity yet, setTitleView receives null.
      this.setTitleView(this@WebFragment.activity?.let {
        TitleBar(it)
      })
      this.setBackIconId(R.drawable.osm_arrow_back_selector)
      this.setErrorPageBackIconId(R.drawable.osm_arrow_back_selector)
      this.setProgressDrawableId(R.drawable.osm_custom_webview_progress_bg)
      this.setShareIconId(R.drawable.osm_web_custom_web_share)
      this.setSearchIconId(R.drawable.osm_web_custom_web_search)
      this.setCloseIconId(R.drawable.osm_web_custom_web_close)
      if (!showTitleBar) {
        // The bar is hidden by giving it zero height; the style is still added.
        this.setTitleHeight(0)
      }
    }
    delegate?.getUiController()?.addView(titleBarStyle)
    // Back clicks go only to clickHandler; when none is set, the click does nothing in this code.
    delegate?.setOnBackClickListener { it ->
      dispatchClick(it)
    }
  }

  private fun dispatchClick(it: View) {
    clickHandler?.invoke(it)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    // The WebView is read after super.onCreateView has built the container.
    webView = delegate.getWebView()
    return view
  }
}

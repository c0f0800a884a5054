package com.meituan.overseamerchant.web

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.meituan.overseamerchant.R
import com.sankuai.meituan.android.knb.listener.o
import com.sankuai.meituan.android.knb.r

class WebFragment : r() {

  private var webView: WebView? = null
  private var clickHandler: ((View) -> Unit)? = null

  // adds the product query parameter unless the url already carries one
  private fun appendProductParam(url: String) : String {
    // An empty url is returned unchanged.
    if (!TextUtils.isEmpty(url)) {
      val uri = Uri.parse(url)

      // A url with query a=1 becomes a=1&product=osmerchant. A present but empty product value is
      // treated as missing, so a second product entry is appended.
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
    // This returns false when there is nothing to query.
    if (b?.d() != null) {
      return b?.d()!!.a()
    }

    return false
  }

  /**
   * 重新加载，刷新
   */
  fun reload() {
    b?.d()?.c()
  }

  /**
   * 执行js
   */
  fun evaluateJs(js: String) {
    b?.d()?.d(js)
  }

  /**
   * 自定义加载url
   */
  fun loadUrl(url: String) {
    b?.d()?.g(url, null)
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
  fun setPageListener(listener: o) {
    b?.z(listener)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    b?.w { it ->
      appendProductParam(it)
    }
    // The title bar is shown unless the arguments explicitly set titleBar to false.
    val showTitleBar: Boolean = arguments?.getBoolean("titleBar", true) ?: true
    val titleBarStyle = com.dianping.titans.ui.e().apply {
      this.y(R.layout.osm_network_error_view)
      // If the fragment has no activity yet, x receives null.
      this.x(this@WebFragment.activity?.let {
        TitleBar(it)
      })
      this.t(R.drawable.osm_arrow_back_selector)
      this.w(R.drawable.osm_arrow_back_selector)
      this.z(R.drawable.osm_custom_webview_progress_bg)
      this.C(R.drawable.osm_web_custom_web_share)
      this.B(R.drawable.osm_web_custom_web_search)
      this.v(R.drawable.osm_web_custom_web_close)
      // Applied only when the title bar is hidden; otherwise this setting is left untouched.
      if (!showTitleBar) {
        this.D(0)
      }
    }
    b?.e()?.b(titleBarStyle)
    // dispatchClick reads clickHandler at click time, so setClickHandler takes effect even after
    // onCreate.
    b?.v { it ->
      dispatchClick(it)
    }
  }

  private fun dispatchClick(it: View) {
    clickHandler?.invoke(it)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    webView = b.f()
    return view
  }
}

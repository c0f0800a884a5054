package com.meituan.overseamerchant.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import com.sankuai.meituan.android.knb.listener.WebViewClientListener

class PrivacyWebViewListener : WebViewClientListener {
    /**
     * 页面开始加载时回调
     * @param url 开始加载的页面地址
     * @param favicon 该页收藏夹图标
     */
    override fun onPageStarted(url: String?, favicon: Bitmap?) {}

    /**
     * 页面加载完成时回调
     * @param url 加载完成的页的地址
     */
    override fun onPageFinished(url: String?) {}

    /**
     * 接收到主要资源的错误时，触发此方法
     * @param errorCode 错误码
     * @param description 错误描述
     * @param failingUrl 错误的 URL
     */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     * 决定是否覆盖一个URL的加载，此处不拦截任何 URL
     * @param url url
     */
    override fun shouldOverrideUrlLoading(url: String?): Boolean = false

    /**
     * 接收到错误的 SSL 证书时，触发该方法
     * @param sslErrorHandler SSL 错误处理程序
     * @param sslError SSL 错误
     */
    override fun onReceivedSslError(sslErrorHandler: SslErrorHandler?, sslError: SslError?) {}
}

/*
 * Opens the bundled announcement page in WebActivity's web fragment and hands it the data passed
 * in the ANNOUNCE_DATA intent extra. The extra is read in onCreate after super.onCreate, so it is
 * already set when onResume runs. On each resume the activity tags the page for statistics,
 * installs a page listener and loads the asset page again. When that page finishes loading, the
 * listener dispatches the data to it as a DOM CustomEvent.
 */
package com.meituan.overseamerchant.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.webkit.SslErrorHandler
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.sankuai.meituan.android.knb.listener.WebViewClientListener

class AnnounceWebActivity : WebActivity() {
    val announceUrl = "file:///android_asset/announcement.html"
    private val announceDataKey = "ANNOUNCE_DATA"
    var announceData: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        announceData = intent.getStringExtra(announceDataKey)
    }

    override fun onResume() {
        StatisticsFacade.setPageChannel(PageUtils.getPageKey(this), "oversea_biz")
        StatisticsFacade.setPageCid(PageUtils.getPageKey(this), "c_28twrrkr")
        super.onResume()

        // 设置页面监听
        webFragment?.let {
            it.setPageListener(object : WebViewClientListener {
                override fun shouldOverrideUrlLoading(url: String?): Boolean {
                    return false
                }

                override fun onPageFinished(url: String?) {
                    if (announceUrl == url && !TextUtils.isEmpty(announceData)) {
                        // announceData is spliced in as raw script, not quoted, so it has to be a
                        // valid JavaScript expression such as a JSON object.
                        webFragment?.let { it -> it.evaluateJs("javascript:window.dispatchEvent(new CustomEvent('OMM:announcemen', {detail:${announceData}}))") }
                    }
                }

                override fun onPageStarted(url: String?, favicon: Bitmap?) {
                }

                override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                }

                override fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?) {
                }
            })
        }

        webFragment?.let { it.loadUrl(announceUrl) }
    }

}

/*
 * A WebActivity that never requires login. Its click handler reloads the page when the web view
 * can go back and otherwise closes the activity. On each resume it installs a listener that
 * intercepts no URLs.
 */
package com.meituan.overseamerchant.web

import android.os.Bundle

class PrivacyContentWebActivity : WebActivity() {
    override val isLoginRequired: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webFragment?.let { it: WebFragment ->
            it.setClickHandler {
                if (webFragment != null && webFragment!!.canGoBack()) {
                    webFragment!!.reload()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webFragment?.let { it.setPageListener(PrivacyWebViewListener()) }
    }
}

/*
 * Appends product=osmerchant to a URL whose product query parameter is missing or empty, so
 * "page?id=1" becomes "page?id=1&product=osmerchant".
 */
package com.meituan.overseamerchant.web

import android.net.Uri
import android.text.TextUtils

internal object ProductUrlProcessor : com.sankuai.meituan.android.knb.listener.JsListener {
    override fun processUrl(url: String?): String {
        if (!TextUtils.isEmpty(url)) {
            val parse = Uri.parse(url)
            val product = parse.getQueryParameter("product")
            // An empty product is appended to, not replaced, giving
            // "page?product=&product=osmerchant".
            if (TextUtils.isEmpty(product)) {
                return parse
                        .buildUpon()
                        .appendQueryParameter("product", "osmerchant")
                        .build().toString()
            }
        }
        return url.toString()
    }
}

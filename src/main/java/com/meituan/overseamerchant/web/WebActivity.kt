/*
 * Hosts a WebFragment and builds its arguments from the launch intent: extras are copied, the
 * intent data URI's query parameters are added, and a lang parameter is appended to the target
 * url. Before super.onCreate, onCreate reads needLogin from that url and, outside the online
 * environment, swaps one host fragment for another. After super.onCreate it adds the titleBar flag
 * and places the fragment in fragment_container.
 */
package com.meituan.overseamerchant.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.debug.DebugConfig
import com.sankuai.i18n.I18n
import java.net.URLDecoder

open class WebActivity : BaseActivity() {
    private var titleBarVisible: Boolean = true
    var webFragment: WebFragment? = null
        private set
    private var loginRequired: Boolean = true

    protected fun parseIntentBundle(): Bundle {
        // The bundle starts as a copy of all intent extras, so values parsed from the data URI
        // below overwrite extras that have the same key.
        val bundle = Bundle().also {
            intent.extras?.let { bundle -> it.putAll(bundle) }
        }
        if (intent.data != null) {
            try {
                val dataUri = intent.data
                if (dataUri != null) {
                    var query = dataUri.encodedQuery
                    if (!TextUtils.isEmpty(query)) {
                        val index = query?.indexOf("url=")
                        val indexQuestion = query?.indexOf("?")
                        if (index != null && (index == 0) && indexQuestion!! > index) {
                            val encodedUrl = query?.substring("url".length + 1/*=*/)
                            bundle.putString("url", URLDecoder.decode(encodedUrl))
                        } else {
                            // A url= found later but before any '?' takes everything after it as
                            // the url, and only the part before it is split into pairs. A url=
                            // with no '?' falls through to plain pair splitting.
                            if (index != null && index in 1..(indexQuestion!! - 1)) {
                                val encodedUrl = query?.substring(index + "url".length + 1/*=*/)
                                bundle.putString("url", URLDecoder.decode(encodedUrl))
                                query = query?.substring(0, index)
                            }

                            val pairs = query?.split("&".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                            if (pairs != null) {
                                for (pairStr in pairs) {
                                    // Pairs without a value, such as "flag" or "flag=", are
                                    // skipped; for a=b=c only b is kept.
                                    val param = pairStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (param.size > 1) {
                                        bundle.putString(param[0], URLDecoder.decode(param[1]))
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        // 语言参数
        val ln = I18n.getCurrentLanguage()

        val urlValue: Any? = "url"?.let { key -> bundle.get(key) }
        val urlStr = urlValue?.toString()
        val urlHasValue = !TextUtils.isEmpty(urlStr)
        // lang is appended to whichever url ended up in the bundle, whether it came from extras or
        // from the data URI.
        if (urlHasValue) {

            val parseUrl = urlStr.let { url -> Uri.parse(url) }

            val builder = parseUrl.buildUpon()
            builder.appendQueryParameter("lang", ln)
            val urlResult = builder.build()

            bundle.putString("url",urlResult.toString())
        }

        return bundle
    }

    override val isLoginRequired: Boolean
        get() = loginRequired

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = parseIntentBundle()
        val url = bundle.getString("url", "")
        // needLogin is read from the target url, after lang was added, not from the intent's data
        // URI.
        val needLoginParam = Uri.parse(url).getQueryParameter("needLogin")
        if ("false" == needLoginParam) { // 明确传入 false 时不需要登录
            loginRequired = false
        }

        var isOnlineEnv = DebugConfig.instance.isOnlineEnv

        if (!isOnlineEnv){
            if (url.contains(".dianping.")) {
                val onlineEnv = url.replace(".dianping.", ".51ping.")
                bundle.putString("url", onlineEnv)
            }
        }

        // loginRequired and the bundle's url are settled before super.onCreate, so isLoginRequired
        // already reflects them if the base class reads it there.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        // Unlike needLogin, titleBar is read from the intent's data URI itself.
        val titleBarVisibleParam = intent.data?.getQueryParameter("titleBar")
        if ("false" == titleBarVisibleParam) { // 明确传入 false 时隐藏 titlebar
            titleBarVisible = false
        }
        bundle.putBoolean("titleBar", titleBarVisible)
        // The fragment receives the whole bundle as its arguments, and subclasses use webFragment
        // only after calling super.onCreate.
        webFragment = Fragment.instantiate(this, WebFragment::class.java.name, bundle) as WebFragment?
        webFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commit()
        }
    }
}

/*
 * Hosts login in one fragment container. onCreate first shows a guide fragment, whose click
 * listener swaps in the passport login fragment. The swap goes on the back stack, so Back returns
 * to the guide. The screen opens without a logged-in user, and an async probe request decides
 * whether a debug panel becomes visible and clickable, opening the debug route.
 */
package com.meituan.overseamerchant.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.epassport.base.login.LoginFragment
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.utils.RouteNavigator
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import java.io.IOException

class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Takes the activity explicitly; addToBackStack(null) lets Back pop the passport fragment
         * and restore the guide fragment.
         */
        private fun replaceWithPassportFragment(activity: LoginActivity, view: View) {
            activity
                    .supportFragmentManager
                    .beginTransaction()
                    // 4097 即 TRANSIT_FRAGMENT_OPEN
                    .setTransition(4097)
                    .replace(R.id.login_fragment, activity.createPassportFragment())
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Bound in onCreate before loadDebugPanel runs, because the probe callback reads it; touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var login_debug_panel: TextView

    override val isLoginRequired: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        login_debug_panel = findViewById(R.id.login_debug_panel)

        val ab = supportActionBar
        ab?.hide()


        // 这里由LoginGuideFragment开始，作为登录的过度页
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.login_fragment, createLoginFragment())
                .commit()
        // Called after the panel view is bound, so the callback never sees an uninitialized field.
        loadDebugPanel()
    }

    override fun onResume() {
        // Both statistics values are keyed by this activity's page key and are set before
        // super.onResume() runs.
        StatisticsFacade.setPageAttribute(PageUtils.getPageKey(this), "oversea_biz")
        StatisticsFacade.setUserParam(PageUtils.getPageKey(this), "c_2wlezo8e")
        super.onResume()
    }

    private fun createLoginFragment(): LoginGuideFragment = LoginGuideFragment().apply {
        setClickListener { view ->
            replaceWithPassportFragment(this@LoginActivity, view)
        }
    }

    private fun createPassportFragment(): LoginFragment {
        return LoginFragment.newDefaultInstance()
    }


    /**
     * 能访问内网地址时显示调试入口
     */
    private fun loadDebugPanel() {
        val defaultClient = OkHttpClient()
        val request = Request.Builder()
                .get()
                .url("https://git.corp.example/")
                .build()
        defaultClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(response: Response?) {
                // Any response counts, whatever its status code; the body is closed unread so the
                // connection is released.
                response?.body()?.close()
                // OkHttp runs enqueue callbacks off the main thread, so the view changes are
                // posted to the UI thread.
                runOnUiThread {
                    bindDebugPanel(this@LoginActivity)
                }
            }

            private fun bindDebugPanel(activity: LoginActivity) {
                activity.login_debug_panel.also {
                    it.visibility = View.VISIBLE
                }.setOnClickListener {
                    onDebugPanelClick(activity, it)
                }
            }

            private fun onDebugPanelClick(activity: LoginActivity, view: View) {
                RouteNavigator.openDebug(activity)
            }

            // On an IO failure nothing happens, so the panel keeps the visibility set in the
            // layout.
            override fun onFailure(request: com.squareup.okhttp.Request?, e: IOException?) {

            }
        })
    }

}

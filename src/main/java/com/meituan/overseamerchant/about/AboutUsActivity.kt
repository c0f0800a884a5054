/*
 * Shows the about screen inside the base class's custom title bar, fills in the version text and
 * reports page category and cid to statistics on each resume. The backend row logs a click and
 * shows a non-cancellable notice, and the privacy row opens the privacy policy. Rapid taps on the
 * logo open the debug page.
 */
package com.meituan.overseamerchant.about

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.utils.RouteNavigator

class AboutUsActivity : BaseActivity() {

    /**
     * Computed once at construction and used for the click event; onResume generates a fresh key
     * for each call.
     */
    private val pageKey = PageUtils.generatePageInfoKey(this)
    private var clickCount = 0
    private var lastClickTime: Long = 0L

    private lateinit var tv_version: TextView
    private lateinit var rl_visit_privacy_content: RelativeLayout
    private lateinit var iv_app_logo: ImageView

    override fun useCustomTitleBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.osm_about_us_layout)
        initViews()
    }

    override fun onResume() {
        StatisticsFacade.setPageCategory(PageUtils.generatePageInfoKey(this), "oversea_biz")
        StatisticsFacade.setPageCid(PageUtils.generatePageInfoKey(this), "c_bd00l9t2")
        super.onResume()
    }

    private fun initViews() {
        setTitle(R.string.mine_about_us)
        tv_version = findViewById<TextView>(R.id.tv_version)
        rl_visit_privacy_content = findViewById<RelativeLayout>(R.id.rl_visit_privacy_content)
        iv_app_logo = findViewById<ImageView>(R.id.iv_app_logo)

        val format = getString(R.string.about_us_app_name_format)
        // The version shown is this fixed string, inserted into the resource's format pattern.
        tv_version.text = String.format(format, "1.5.8")

        findViewById<RelativeLayout>(R.id.rl_visit_backend).setOnClickListener { v -> onVisitBackendClick(v) }
        rl_visit_privacy_content.setOnClickListener { v -> onPrivacyClick(v) }
        iv_app_logo.setOnClickListener { v -> onLogoClick(v) }
    }

    private fun onVisitBackendClick(view: View) {
        StatisticsFacade.getChannel(
            "oversea_biz"
        )
            .writeModelClick(pageKey, "b_7h6dfzkh", null, "c_bd00l9t2")
        // The builder from BaseActivity is non-cancellable, so the notice closes only through OK,
        // whose handler just dismisses it.
        newAlertDialogBuilder()
            .setMessage(getString(R.string.about_us_visit_backend_desc))
            .setPositiveButton(R.string.button_ok) { dialog, which -> onDialogOkClick(dialog, which) }
            .show()
    }

    private fun onDialogOkClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onPrivacyClick(view: View) {
        RouteNavigator.openPrivacyPolicy(this)
    }

    // Five taps on the logo, each within 700 ms of the previous one, open the hidden page
    private fun onLogoClick(view: View) {
        val now = System.currentTimeMillis()
        // lastClickTime starts at 0, so the first tap always takes the else branch. Taps at 0,
        // 500, 1000, 1500 and 2000 ms give counts 1 to 5 and open the page. Any gap of 700 ms or
        // more restarts the count at 1.
        if (now - lastClickTime < 700L) {
            clickCount++
            lastClickTime = now
            if (clickCount == 5) {
                RouteNavigator.openDebug(this)
                // After the page opens, the count drops to 0, so the next quick tap counts as 1
                // again.
                clickCount = 0
            }
        } else {
            clickCount = 1
            lastClickTime = now
        }
    }
}

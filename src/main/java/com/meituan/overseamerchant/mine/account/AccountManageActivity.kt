/*
 * Builds the account-management screen, which shows the signed-in login, a masked password row, a
 * mobile row, and buttons to log out or log off. onCreate inflates the layout, creates the page
 * key used by every statistics event, fills the rows and wires the click handlers. onResume then
 * requests merchant details on each visit and, on a valid reply, writes the phone number into the
 * mobile row. Logging out goes through a confirm dialog and then a sign-out that closes the screen
 * on either callback. Logging off goes through its own dialog and opens customer service instead.
 */
package com.meituan.overseamerchant.mine.account

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dianping.dataservice.mapi.CacheType
import com.dianping.dataservice.mapi.MApiModelCallback
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.imagemanager.utils.ImageLogger
import com.dianping.model.SimpleMsg
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.epassport.manage.EPassportLauncher
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.data.model.apimodel.MerchantDetailInfoModel
import com.meituan.overseamerchant.data.model.entity.MerchantDetailInfoDo
import com.meituan.overseamerchant.login.LoginUiListener
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StatsReporter

/**
 * The lateinit view fields are assigned in initViews, so any code that reads them must run after
 * onCreate has called it.
 */
class AccountManageActivity : BaseActivity() {
    private lateinit var rl_account: RelativeLayout
    private lateinit var tv_item_name_account: TextView
    private lateinit var tv_item_value_account: TextView
    private lateinit var iv_next_account: ImageView
    private lateinit var rl_password: RelativeLayout
    private lateinit var tv_item_name_password: TextView
    private lateinit var tv_item_value_password: TextView
    private lateinit var rl_mobile: RelativeLayout
    private lateinit var tv_item_name_mobile: TextView
    private lateinit var btn_logout: Button
    private lateinit var btn_logoff: Button
    /**
     * Both dialogs start as null and are built on first use, then kept and shown again on later
     * taps.
     */
    private var logoutDialog: AlertDialog? = null
    private var logoffDialog: AlertDialog? = null

    /**
     * Set in onCreate before bindClickListeners, because every click and dialog event reads it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pageInfoKey: String

    /**
     * The rows reuse the same child ids, such as tv_item_name, so each lookup is scoped to its row
     * container rather than the activity.
     */
    private fun initViews() {
        rl_account = findViewById(R.id.rl_account)
        tv_item_name_account = rl_account.findViewById(R.id.tv_item_name)
        tv_item_value_account = rl_account.findViewById(R.id.tv_item_value)
        iv_next_account = rl_account.findViewById(R.id.iv_next)

        tv_item_name_account.text = getString(R.string.current_account)
        tv_item_value_account.text = AccountUtils.login
        // The account row only displays a value, so its arrow is removed.
        iv_next_account.visibility = View.GONE

        rl_password = findViewById(R.id.rl_password)
        rl_mobile = findViewById(R.id.rl_mobile)
        tv_item_name_password = rl_password.findViewById(R.id.tv_item_name)
        tv_item_value_password = rl_password.findViewById(R.id.tv_item_value)
        tv_item_name_password.text = getString(R.string.password)
        tv_item_value_password.text = getString(R.string.password_star)
        tv_item_name_mobile = rl_mobile.findViewById(R.id.tv_item_name)
        tv_item_name_mobile.text = getString(R.string.mobile)

        btn_logout = findViewById(R.id.btn_logout)
        btn_logoff = findViewById(R.id.btn_logoff)
        btn_logout.text = getString(R.string.logout)
        btn_logoff.text = getString(R.string.logoff)
    }

    /**
     * A fresh model is built on each call, keyed by the business account id from AccountUtils.
     */
    private fun loadMerchantInfo() {
        var merchantDetailInfoModel = MerchantDetailInfoModel()
        merchantDetailInfoModel.bizAccountId = AccountUtils.bizAcctId
        // Caching is off, so every onResume goes to the network rather than reusing an earlier
        // reply.
        merchantDetailInfoModel.cacheType = CacheType.DISABLED
        defaultMapiService.exec(merchantDetailInfoModel.createRequest(), object : MApiModelCallback<MerchantDetailInfoDo>(){
            override fun onRequestFinish(request: MApiRequest<MerchantDetailInfoDo>?, mdid: MerchantDetailInfoDo?) {
                // The reply is used only when it is non-null, reports code 200 and has present
                // set; for example, code 200 with present false leaves the row unchanged.
                if (mdid != null && mdid.code == 200 && mdid.present) {
                    // The phone number replaces the text of the mobile row's name view, which
                    // initViews had set to the mobile label.
                    tv_item_name_mobile.text = mdid.phonenumber
                }
            }
            // On failure nothing changes, so the row keeps whatever text it already had.
            override fun onRequestFailed(request: MApiRequest<MerchantDetailInfoDo>?, msg: SimpleMsg?) {}
        })
    }

    private fun showLogoffDialog() {
        if (logoffDialog == null) {
            logoffDialog = newAlertDialogBuilder()
                    .setMessage(R.string.mine_login_off_confirm_msg)
                    .setPositiveButton(R.string.call_center) { _, _ -> logoff() }
                    .setNegativeButton(R.string.review_close) { _, _ -> }
                    .create()
        }
        // The safe call is needed because the field is a nullable var, even though it was just
        // assigned.
        logoffDialog?.show()
    }

    private fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = newAlertDialogBuilder()
                    .setMessage(R.string.mine_login_out_confirm_msg)
                    .setPositiveButton(R.string.common_confirm) { _, _ ->
                        StatsReporter.newBuilder()
                                .setPageInfo(pageInfoKey)
                                .setBid("b_768sona4")
                                .setCid("c_qt676te9")
                                .send()
                        // The confirm event is sent before sign-out starts, so it is recorded even
                        // though the screen finishes soon after.
                        logout()
                    }
                    .setNegativeButton(R.string.common_cancel) { _, _ ->
                        StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageInfoKey, "b_acermke9", null, "c_koibaz3q") }
                    .create()
        }
        logoutDialog?.show()
    }

    private fun logoff() {
        RouteNavigator.callCustomerService(this)
    }

    /**
     * Both listener callbacks end in finishLogout, so the screen closes whether sign-out reports
     * through onRetry or through onMessage.
     */
    private fun logout() {
        AccountUtils.signOut(object : LoginUiListener {
            override fun onRetry() {
                // This path is logged as a successful logout.
                ImageLogger.logInfoWithTag(AccountManageActivity::class.java, getLogTag(), "logout success")

                finishLogout()
            }

            // The message from the sign-out call is logged as a failure, and the screen still
            // closes.
            override fun onMessage(s: String?) {
                ImageLogger.logErrorWithTag(AccountManageActivity::class.java, getLogTag(), "logout failure: $s")

                finishLogout()
            }

            // Dismissing the dialog before finish keeps it from outliving the closing activity.
            private fun finishLogout() {
                logoutDialog?.dismiss()
                this@AccountManageActivity.finish()
            }
        })
    }

    private fun bindClickListeners() {
        rl_password.setOnClickListener {
            StatsReporter.newBuilder()
                    .setPageInfo(pageInfoKey)
                    .setBid("b_gpllszkc")
                    .setCid("c_qt676te9")
                    .send()
            EPassportLauncher.startModifyPassword(this@AccountManageActivity)
        }
        rl_mobile.setOnClickListener {
            StatsReporter.newBuilder()
                    .setPageInfo(pageInfoKey)
                    .setBid("b_htnd1xj2")
                    .setCid("c_qt676te9")
                    .send()
            EPassportLauncher.fetchAccountBindingInfo(this@AccountManageActivity)
        }
        btn_logout.setOnClickListener {
            StatsReporter.newBuilder()
                    .setPageInfo(pageInfoKey)
                    .setBid("b_hjqqdzc3")
                    .setCid("c_qt676te9")
                    .send()
            showLogoutDialog()
        }
        // Unlike the other controls, this button sends no statistics event before its dialog
        // opens.
        btn_logoff.setOnClickListener {
            showLogoffDialog()
        }
    }

    override fun useCustomTitleBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initViews runs, since every findViewById depends on
        // it.
        setContentView(R.layout.activity_account_manage)

        pageInfoKey = PageUtils.generatePageInfoKey(this)

        title = getString(R.string.account_manage_title)

        initViews()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the phone number each time the screen
        // returns, for example after the binding page closes.
        loadMerchantInfo()
    }

    /**
     * Holds the fixed log tag that the sign-out callbacks pass to the logger.
     */
    private companion object {
        private val TAG = "AccountManage"

        /**
         * get log tag
         */
        fun getLogTag(): String {
            return TAG
        }
    }


}

/*
 * Shows a coupon code input with an on-screen keyboard and sends what the user enters either to
 * verification or to a coupon status page, depending on an action type kept in the fragment
 * arguments. newInstance stores that type, onCreate reads it back with a default of 2 (verify),
 * and onCreateView uses it to choose the title and the confirm-button text. onCreateView then
 * wires one CouponInputListener to every input event. Codes are checked through
 * presenter.checkCoupon and, in verify mode, submitted through presenter.submitCoupon. The
 * presenter answers through showLoading, showDialog, showToast or clearInput, and user actions and
 * result dialogs are reported to analytics with a page identifier chosen by the action type.
 */
package com.meituan.overseamerchant.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meituan.android.common.statistics.StatisticsReporter
import com.meituan.android.common.statistics.utils.StatisticsUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.common.ToastUtil
import com.meituan.overseamerchant.common.UrlRouter
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.debug.DebugEnvHelper
import com.meituan.overseamerchant.home.widgets.OsmEditTextView
import com.meituan.overseamerchant.home.widgets.OsmKeyboardView
import kotlinx.android.synthetic.main.fragment_handle_coupon.*

/**
 * 优惠券验证页的 Fragment，用于承载输入Pad及键盘的视图显示
 * Fragment 内不要做数据处理，逻辑都放在 Presenter 中
 */
class CouponHandlerFragment : BaseFragment(), CouponContract.CouponView {

    companion object {
        private const val ARGS_KEY_COUPON_ACTION_TYPE = "ARGS_KEY_COUPON_ACTION_TYPE"

        /**
         * The action type goes into the arguments Bundle rather than a field, so it is still there
         * when the system recreates the fragment and onCreate reads it again.
         */
        fun newInstance(actionType: Int): CouponHandlerFragment {
            val fragment = CouponHandlerFragment()
            val args = Bundle()
            args.putInt(ARGS_KEY_COUPON_ACTION_TYPE, actionType)
            fragment.arguments = args
            return fragment
        }
    }

    // Nothing here assigns it, so it must be set from outside before onResume runs, or the first
    // access in start() throws because it is lateinit.
    override lateinit var presenter: CouponContract.Presenter
    private lateinit var rootContainer: FrameLayout
    private lateinit var inputEditText: OsmEditTextView
    private lateinit var keyboard: OsmKeyboardView

    // 1：查询券状态，2：验券
    private var actionType = 2
    // A single listener instance handles background clicks, entry, validation, focus, clearing and
    // submit, so all of these read the same actionType.
    private val inputListener = CouponInputListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to 2, so a fragment created without newInstance behaves as
            // verify mode.
            actionType = it.getInt(ARGS_KEY_COUPON_ACTION_TYPE, 2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_handle_coupon, container, false)

        rootContainer = view.findViewById(R.id.fl_container)
        inputEditText = view.findViewById(R.id.et_input)
        keyboard = view.findViewById(R.id.keyboard)

        // Any value other than 1 or 2 gets the same title and button text as 2.
        when (actionType) {
            2 -> {
                showTitle(R.string.coupon_verification_by_manual)
                keyboard.setConfirmText(getString(R.string.verify))
            }
            1 -> {
                showTitle(R.string.query_coupon_state)
                keyboard.setConfirmText(getString(R.string.query))
            }
            else -> {
                showTitle(R.string.coupon_verification_by_manual)
                keyboard.setConfirmText(getString(R.string.verify))
            }
        }
        inputEditText.setCursorShown(false)
        inputEditText.setOnInputListener(inputListener)
        inputEditText.setOnCouponCheckListener(inputListener)
        inputEditText.setOnInputClearListener(inputListener)
        inputEditText.setOnInputFocusListener(inputListener)
        inputEditText.setOnInputSubmitListener(inputListener)
        inputEditText.attachKeyboard(keyboard)
        inputEditText.setup()
        // Tapping anywhere in the container goes to CouponInputListener.onClick, which takes focus
        // away from the input.
        rootContainer.setOnClickListener(inputListener)
        return view
    }

    override fun onResume() {
        super.onResume()
        // start() runs on every resume, not only the first one, so coming back from another screen
        // triggers it again.
        presenter.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading() {
        showProgress(getString(R.string.verifying))
    }

    override fun showDialog(content: String) {
        // Any progress shown by showLoading is hidden first; the positive button has a null
        // listener, so pressing it only closes the dialog.
        hideProgress()
        buildDialog()
                .setMessage(content)
                .setPositiveButton(getString(R.string.common_confirm), null)
                .show()
        val map: MutableMap<String, Any?> = HashMap()
        map["title"] = content
        val pageName = StatisticsUtils.getPageName(this)
        // The dialog text is reported as the title; for action types other than 1 or 2 the dialog
        // still appears but nothing is reported.
        when(actionType){
            1 -> StatisticsReporter.forBusiness("oversea_biz").report(pageName,"b_ji6lluut",map,"c_q53avfrf")
            2 -> StatisticsReporter.forBusiness("oversea_biz").report(pageName,"b_ji6lluut",map,"c_8h2lytfy")
        }
    }

    override fun showToast(msg: String) {
        hideProgress()
        ToastUtil.show(context, msg)
    }

    override fun clearInput() {
        hideProgress()
        // An empty string resets the input after the presenter has finished with a code.
        inputEditText.setInputText("")
    }

    override fun getHostContext(): Context = context

    inner class CouponInputListener : View.OnClickListener,
            OsmEditTextView.OnInputListener,
                    OsmEditTextView.OnCouponCheckListener,
                            OsmEditTextView.OnInputFocusListener,
                                    OsmEditTextView.OnInputClearListener,
                                            OsmEditTextView.OnInputSubmitListener {

        /**
         * Receives the entered code. In verify mode it goes to the presenter with the action type
         * and a constant 1. In query mode the presenter is not called and a status page is opened
         * with the code in its URL. Any other action type does nothing.
         */
        override fun onCouponEntered(s: String) {
            val pageName = StatisticsUtils.getPageName(activity)
            when (actionType) {
                2 -> {
                    presenter.submitCoupon(s, actionType, 1)
                    StatisticsReporter.forBusiness("oversea_biz").report(pageName, "b_810xqiex", null, "c_8h2lytfy")
                }
                1 -> {
                    val couponStateUrl = "https://osx.livehost.example/app/app-overseas-merchant/couponstatus.html?serialnumber=%s"
                    // The host depends on DebugEnvHelper's debug flag; Regex.replaceFirst changes
                    // only the first match in the URL.
                    val queryUrl = if (DebugEnvHelper.getInstance().isDebug()) couponStateUrl
                            else Regex("livehost").replaceFirst(couponStateUrl, "testhost")
                    // String.format fills the %s placeholder, so the code 123456 makes the URL end
                    // with serialnumber=123456.
                    val targetUrl = String.format(queryUrl, s)
                    UrlRouter.open(context, targetUrl, false)
                    StatisticsReporter.forBusiness("oversea_biz").report(pageName, "b_r6k267l6", null, "c_q53avfrf")
                }
            }
        }

        override fun validateCoupon(input: String): Boolean {
            // The validation rules live in the presenter; this only returns its answer to the
            // input view.
            return presenter.checkCoupon(input)
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            // Only gaining focus is reported; losing focus sends nothing.
            if (hasFocus) {
                val pageName = StatisticsUtils.getPageName(activity)
                when (actionType) {
                    2 -> {
                        StatisticsReporter.forBusiness("oversea_biz").report(pageName, "b_6a10025u", null, "c_8h2lytfy")
                    }
                    1 -> {
                        StatisticsReporter.forBusiness("oversea_biz").report(pageName, "b_4o318uc9", null, "c_q53avfrf")
                    }
                }
            }
        }

        override fun onInputTapped() {
            val pageName = StatisticsUtils.getPageName(activity)
            when(actionType){
                2 -> StatisticsReporter.forBusiness("oversea_biz").report(pageName,"b_6i0t0cdj",null,"c_8h2lytfy")
                1 -> StatisticsReporter.forBusiness("oversea_biz").report(pageName,"b_qldvauzi",null,"c_q53avfrf")
            }
        }

        override fun onClick(v: View?) {
            // et_input is the same view as inputEditText (same id); focus is cleared only when it
            // is held, so a tap with no focus changes nothing.
            if (et_input.hasFocus()) {
                et_input.clearFocus()
            }
        }

    }
}

/*
 * Screen where a code is typed on a custom keyboard to either query a coupon's state (action type
 * 1) or verify it manually (type 2). The type comes from the arguments set by newInstance,
 * defaulting to 2. It picks the title, enter label, statistics identifiers and what a submission
 * does. One inner listener receives every event from the edit text. Validation and type-2
 * submissions go to the presenter, which must be assigned through onResult before onResume,
 * onActivityResult or a submission; type-1 submissions open a web page built from the code. The
 * presenter calls the view methods back to show progress and errors.
 */
package com.meituan.overseamerchant.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.debug.DebugConfig
import com.meituan.overseamerchant.home.widgets.OsmEditTextView
import com.meituan.overseamerchant.home.widgets.OsmKeyboardView
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.ToastUtils
import java.util.HashMap

class HandleCouponFragment : BaseFragment(), CouponVerifyPresenter {
    /**
     * Assigned when the presenter calls onResult; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CouponVerifyView

    override fun onResult(result: CouponVerifyView) {
        presenter = result
    }

    // 1: query coupon state, 2: manual verification
    private var actionType = 2

    private lateinit var rootContainer: FrameLayout
    private lateinit var inputEditText: OsmEditTextView
    private lateinit var keyboard: OsmKeyboardView


    /**
     * One object implements every edit-text listener; being inner, it reads the fragment's
     * actionType and presenter.
     */
    private val inputListener = CouponInputListener()

    override fun getHostContext(): Context {
        // The !! throws NullPointerException if the presenter asks for a context while the
        // fragment is detached.
        return context!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded unfiltered; the presenter decides which request codes matter.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key falls back to 2, the same as the field's default.
            actionType = it.getInt("ARGS_KEY_COUPON_ACTION_TYPE", 2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_handle_coupon, container, false)
        rootContainer = root.findViewById(R.id.fl_container)
        inputEditText = root.findViewById(R.id.et_input)
        keyboard = root.findViewById(R.id.keyboard)

        val enterLabel: Int
        // Any value other than 1 gets the verification title and label.
        if (actionType == 1) {
            setActivityTitle(R.string.query_coupon_state)
            enterLabel = R.string.query
        } else {
            setActivityTitle(R.string.coupon_verification_by_manual)
            enterLabel = R.string.verify
        }

        keyboard.setEnterLabel(getString(enterLabel))

        inputEditText.setSeparatorVisible(false)
        inputEditText.setValidator(inputListener)
        inputEditText.setSubmitListener(inputListener)
        inputEditText.setFocusListener(inputListener)
        inputEditText.setClearListener(inputListener)
        inputEditText.setStateListener(inputListener)
        inputEditText.bindKeyboard(keyboard)
        inputEditText.resetFocus()

        // Tapping outside the field removes its focus through the listener's onClick.
        rootContainer.setOnClickListener(inputListener)

        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; CouponPresenterImpl's invoke is empty, so with that presenter
        // nothing happens.
        presenter.invoke()
    }

    override fun showErrorMessage(message: String) {
        // Dismisses the progress dialog first so it doesn't stay behind the alert.
        dismissProgress()
        newAlertDialogBuilder().setMessage(message).setPositiveButton(getString(R.string.common_confirm), null).show()
        // The error text is logged as "title" with a click event; the identifiers depend on
        // actionType, and other types log nothing.
        val values = HashMap<String, Any>()
        values["title"] = message
        val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this)
        when (actionType) {
            1 -> {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                        "b_ji6lluut", values, "c_q53avfrf")
            }
            2 -> {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                        "b_ji6lluut", values, "c_8h2lytfy")
            }
            else -> {
            }
        }
    }

    override fun showLoading() {
        // Shown when the presenter starts a request; showErrorMessage, showErrorToast or
        // hideLoading dismiss it.
        showProgressDialog(getString(R.string.verifying))
    }

    override fun showErrorToast(msg: String) {
        dismissProgress()
        // A detached fragment has no context, so the toast is skipped.
        context?.let {
            ToastUtils.showToast(it, msg)
        }
    }

    override fun hideLoading() {
        dismissProgress()
        // Clearing the field after a successful check leaves it empty for the next code.
        inputEditText.setInputText("")
    }

    inner class CouponInputListener : OsmEditTextView.InputValidator, OsmEditTextView.SubmitListener, OsmEditTextView.ClearListener, OsmEditTextView.FocusListener, OsmEditTextView.StateListener, View.OnClickListener {
        override fun onClick(v: View?) {
            if (inputEditText.hasFocus()) {
                inputEditText.clearFocus()
            }
        }

        override fun onClear() {
            // The page key here comes from the host activity, whereas showErrorMessage builds it
            // from the fragment.
            val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(activity);
            when (actionType) {
                2 -> {
                    com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                            "b_6i0t0cdj", null, "c_8h2lytfy");
                }
                1 -> {
                    com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                            "b_qldvauzi", null, "c_q53avfrf");
                }
                else -> {
                }
            }
        }

        override fun onFocusChanged(hasFocus: Boolean) {
            // Only gaining focus is logged; losing it records nothing.
            if (hasFocus) {
                val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(activity);
                when (actionType) {
                    2 -> {

                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                                "b_6a10025u", null, "c_8h2lytfy");
                    }
                    1 -> {
                        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                                "b_4o318uc9", null, "c_q53avfrf");
                    }
                    else -> {
                    }
                }
            }
        }

        override fun onSubmit(receipt: String) {
            val pageId = com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(activity);
            when (actionType) {
                2 -> {
                    // The final argument is always 1 from this screen and reaches the repository
                    // as the receipt type.
                    presenter.onVerifyResult(receipt, actionType, 1)
                    com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                            "b_810xqiex", null, "c_8h2lytfy");
                }
                1 -> {
                    // The online environment uses the production host; otherwise "couponhost" in
                    // the URL is replaced to reach the test host.
                    val statusUrl: String = if (DebugConfig.instance.isOnlineEnv) {
                        "https://osx.couponhost.example/app/app-overseas-merchant/couponstatus.html?serialnumber=%s"
                    } else {
                        "https://osx.couponhost.example/app/app-overseas-merchant/couponstatus.html?serialnumber=%s".replace("couponhost", "testcouponhost")
                    }
                    // The entered code replaces the %s in the serialnumber query parameter.
                    val requestUrl = String.format(statusUrl, receipt)
                    // When detached, no page opens, but the statistics event below is still
                    // written.
                    context?.let {
                        RouteNavigator.openWebPage(it,
                                requestUrl, false)
                    }
                    com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageId,
                            "b_r6k267l6", null, "c_q53avfrf");
                }
                else -> {
                }
            }
        }

        override fun validate(input: String): Boolean {
            // Decides whether a submission is allowed; with CouponPresenterImpl, codes shorter
            // than 10 characters fail.
            return presenter.verifyCoupon(input)
        }

    }

    companion object Factory {
        /**
         * The type is kept in the arguments bundle so onCreate can read it back, including after
         * the framework recreates the fragment.
         */
        fun newInstance(actionType: Int): HandleCouponFragment {
            val f = HandleCouponFragment();
            val args = Bundle()
            args.putInt("ARGS_KEY_COUPON_ACTION_TYPE", actionType)
            f.arguments = args
            return f
        }
    }
}

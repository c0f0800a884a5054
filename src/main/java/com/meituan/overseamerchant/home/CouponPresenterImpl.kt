/*
 * Handles manual coupon verification. When the view submits a code with action type 2, the
 * repository checks it against the selected shop and the current business account. A success then
 * opens the confirmation screen with the returned details, and any other outcome sends an error
 * back to the view. The constructor hands this object to the view through onResult, so the view
 * can call back into it.
 */
package com.meituan.overseamerchant.home

import android.app.Activity
import android.content.Intent
import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo
import com.meituan.overseamerchant.data.source.CheckReceiptCallback
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl
import com.meituan.overseamerchant.data.source.DataSourceProvider
import com.meituan.overseamerchant.data.source.ReceiptRepository
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.verify.VerifyConfirmActivity

class CouponPresenterImpl(
        private val couponsRepository: ReceiptRepository,
        val couponsView: CouponVerifyPresenter
) : CouponVerifyView {
    init {
        // Runs at construction so the view's presenter reference is set before it forwards any
        // input here.
        couponsView.onResult(this)
    }

    private var sessionSource: CityPoiRepositoryImpl = DataSourceProvider.getRepository()

    override fun onVerifyResult(input: String, actionType: Int, type: Int) {
        // The selection is read once per call and captured by the callback, so the result is tied
        // to the shop chosen when the code was submitted.
        val selection = sessionSource.getSelection()
        when (actionType) {
            // manual verification
            2 -> {
                couponsView.showLoading()
                couponsRepository.checkReceipt(selection.shopuuid, AccountUtils.bizAcctId,
                        input, type, object : CheckReceiptCallback {
                    override fun onSuccess(merchantCheckReceiptDo: MerchantCheckReceiptDo) {
                        // Only code 200 counts as a valid receipt; any other code shows the
                        // server's message instead.
                        if (merchantCheckReceiptDo.code == 200) {
                            // Hides the progress dialog before navigating; the fragment's
                            // hideLoading also empties the input field.
                            couponsView.hideLoading()
                            // The price arrives as a string; an unparsable value such as "abc"
                            // becomes 0f instead of throwing.
                            VerifyConfirmActivity.start(couponsView.getHostContext(), VerifyConfirmActivity.ConfirmPageModel()
                                    .setAcctId(AccountUtils.bizAcctId)
                                    .setInput(input)
                                    .setShopUuid(selection.shopuuid)
                                    .setSpuId(merchantCheckReceiptDo.spuId)
                                    .setType(type)
                                    .setMaxCount(merchantCheckReceiptDo.maxNum)
                                    .setTitle(merchantCheckReceiptDo.title)
                                    .setPrice(merchantCheckReceiptDo.price.toFloatOrNull() ?: 0f)
                                    .setHint(merchantCheckReceiptDo.tips))
                        } else {
                            // The fragment's showErrorMessage dismisses the progress dialog
                            // itself, so hideLoading is not called here.
                            couponsView.showErrorMessage(merchantCheckReceiptDo.message)
                        }
                    }

                    override fun onError(msg: String) {
                        // A request failure shows a toast, which also dismisses the progress
                        // dialog.
                        couponsView.showErrorToast(msg)
                    }

                })
            }
            else -> {

            }
        }

    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK && data != null) {
            data.getIntExtra("next_action_type", -1)
        }
    }

    override operator fun invoke() {}

    override fun verifyCoupon(input: String): Boolean {
        // Length alone decides: a 9-character code fails and a 10-character code passes.
        return input.length >= 10
    }
}

/*
 * Hosts the shared coupon fragment in verification mode, created with argument 2. After recreation
 * it reuses the fragment the fragment manager restored. Each onCreate connects a new
 * CouponPresenterImpl to the receipt repository and that fragment. onResume tags the page for
 * statistics before the base class resumes.
 */
package com.meituan.overseamerchant.home

import android.os.Bundle
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.base.ext.replaceFragment
import com.meituan.overseamerchant.data.source.DataSourceProvider

class CouponVerificationActivity : BaseActivity() {
    private lateinit var presenter: CouponPresenterImpl

    override fun useCustomTitleBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_fragment_container)
        var fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as HandleCouponFragment?
        if (null == fragment) {
            fragment = HandleCouponFragment.newInstance(2)
            replaceFragment(fragment, R.id.fragment_container)
        }
        // Rebuilt on each onCreate so the presenter holds the fragment instance that is actually
        // shown.
        presenter = CouponPresenterImpl(DataSourceProvider.getReceiptRepository(), fragment)
    }

    override fun onResume() {
        com.meituan.android.common.statistics.StatisticsFacade.setPageAttribute(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this), "oversea_biz")
        com.meituan.android.common.statistics.StatisticsFacade.setUserParam(com.meituan.android.common.statistics.utils.PageUtils.generatePageInfoKey(this), "c_8h2lytfy")
        super.onResume()
    }
}

/*
 * Hosts the verification history screen: onCreate puts a VerifyHistoryFragment into the container
 * layout, the title bar back button opens home, and the system back key is first offered to the
 * attached BaseFragments.
 */
package com.meituan.overseamerchant.history

import android.os.Bundle
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.utils.RouteNavigator

class VerifyHistoryActivity : BaseActivity() {

    override fun useCustomTitleBar(): Boolean {
        return true
    }

    override fun onTitleBarBackClick() {
        //返回首页
        RouteNavigator.openHome(this)
    }

    override fun onBackPressed() {
        //检查fragment对back键的消耗
        if (supportFragmentManager.fragments.filterIsInstance<BaseFragment>().none {
                    it.onBackPressed()
                }) {
            super.onBackPressed()
            onTitleBarBackClick()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        title = getString(R.string.verify_history_title)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, VerifyHistoryFragment.newInstance()).commit()
    }

    override fun onResume() {
        com.meituan.android.common.statistics.StatisticsFacade.setPageAttribute(PageUtils.generatePageInfoKey(this), "oversea_biz")
        com.meituan.android.common.statistics.StatisticsFacade.setUserParam(PageUtils.generatePageInfoKey(this), "c_2uxrumdl")
        super.onResume()
    }
}

/*
 * Hosts the home and mine pages in a ViewPager, and the bottom tab layout's listener picks which
 * page shows. Tab numbers and pager indices differ: tab 0 maps to page 0 and tab 2 maps to page 1.
 * Each switch also recolours the status bar. Deep links from onCreate and onNewIntent become tab
 * numbers that are handed to the tab layout. The back key goes to the visible fragment first, and
 * only then to the double-back exit handling.
 */
package com.meituan.overseamerchant

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.base.BaseActivity
import com.meituan.overseamerchant.base.widget.OsmHomeTabLayout
import com.meituan.overseamerchant.home.HomeFragment
import com.meituan.overseamerchant.mine.MineFragment
import com.meituan.overseamerchant.service.GetAppConfigService
import com.meituan.overseamerchant.utils.DisplayUtils
import com.meituan.overseamerchant.utils.ExitUtils

class MainActivity : BaseActivity() {

    private lateinit var pagerAdapter: MainPagerAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var navigation: OsmHomeTabLayout

    private var firstLaunch = true

    // Tab 0 shows the home page, tab 2 shows the mine page
    private val tabListener = OsmHomeTabLayout.OnHomeTabSelectListener { pageNum ->
        when (pageNum) {
            // Returning early when page 0 is already showing skips setting the item and the
            // status-bar colour again on a repeated tap.
            0 -> {
                if (viewPager.currentItem == 0) {
                    return@OnHomeTabSelectListener
                }
                viewPager.currentItem = 0
                DisplayUtils.setStatusBarColor(this, R.color.top_icon_bg_bottom_color)
            }
            // Tab 2 selects pager page 1; any tab number other than 0 or 2 matches no branch and
            // does nothing.
            2 -> {
                if (viewPager.currentItem == 1) {
                    return@OnHomeTabSelectListener
                }
                viewPager.currentItem = 1
                DisplayUtils.setStatusBarColor(this, R.color.green_dark)
            }
        }
    }

    /**
     * FragmentPagerAdapter.instantiateItem returns the fragment already attached for this position
     * and creates one through getItem only if none exists, so the cast yields the live page.
     */
    private val currentFragment: BaseFragment?
        get() = pagerAdapter.instantiateItem(viewPager, viewPager.currentItem) as BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsFacade.disableAutoPageTracking(PageUtils.generatePageInfoKey(this))
        setContentView(R.layout.activity_main)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
        navigation = findViewById<OsmHomeTabLayout>(R.id.navigation)
        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        // A limit of 2 with only two pages keeps both fragments created instead of destroying the
        // hidden one.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = pagerAdapter
        navigation.setTabListener(tabListener)
        // Launch intents are handled too, so a link that cold-starts the activity still selects
        // its tab.
        handleDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    /**
     * Maps the link path to a tab number, not a pager index: /main gives 0 and /mine gives 2.
     * Intents with no data, or with any other path, leave the current tab alone.
     */
    private fun handleDeepLink(intent: Intent?) {
        if (intent == null || intent.data == null) {
            return
        }
        val uri = intent.data
        val path = uri?.path
        val page = when (path) {
            "/main" -> 0
            "/mine" -> 2
            else -> return
        }
        navigation.selectTab(page)
    }

    override fun onBackPressed() {
        val current = currentFragment
        // The visible fragment gets the first claim on back; the exit handling runs only when it
        // returns false.
        if (current != null && current.onBackPressed()) {
            return
        }
        ExitUtils.exitOnDoubleBack(this)
    }

    override fun onResume() {
        super.onResume()
        firstLaunch = false
        // The config service is started on every resume, not only the first.
        startService(Intent(this, GetAppConfigService::class.java))
    }

    inner class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Must match the tab mapping: position 0 is home and every other position is mine.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> HomeFragment.newInstance()
                else -> MineFragment.newInstance()
            }
        }
    }
}

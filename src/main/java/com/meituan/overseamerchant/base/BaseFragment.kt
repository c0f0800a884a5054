/*
 * Gives fragments shared access to the host's API service, dialogs and toasts, plus manual page
 * tracking for statistics. onCreate derives the page key and switches that page to manual
 * tracking. onStart creates page info if it is missing, onResume writes a page view and records
 * the time, and onPause writes a page-disappear event with the time spent. Each step tracks only
 * when the statistics manager enables that event for the key.
 */
package com.meituan.overseamerchant.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import com.dianping.dataservice.mapi.MApiService
import com.dianping.dataservice.mapi.impl.DefaultMApiService
import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.StatisticsManager
import com.meituan.android.common.statistics.pageinfo.PageInfoManager
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService
import com.sankuai.meituan.android.ui.widget.CustomToast
import java.util.HashMap

open class BaseFragment : Fragment() {

    /**
     * Created only on first use and tied to the activity at that moment; activity!! throws if the
     * fragment is detached.
     */
    private val lazyMapiService: DefaultMApiService by lazy { MerchantMApiService(activity!!) }

    /**
     * Prefers the host BaseActivity's service so fragment and activity share one instance; the
     * fallback applies only under other hosts.
     */
    val mapiService: MApiService
        get() {
            if (activity is BaseActivity) {
                return (activity as BaseActivity).defaultMapiService
            }
            return lazyMapiService
        }

    fun setActivityTitle(resId: Int) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).setTitle(resId)
        }
    }

    /**
     * Returning true tells the host the back press was handled; the default false lets the host's
     * own handling run.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    fun newAlertDialogBuilder(): AlertDialog.Builder {
        // context!! throws when the fragment is not attached.
        return AlertDialog.Builder(context!!, R.style.AppDialog)
                .setCancelable(false)
    }

    fun showToast(message: String?) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        val activity = activity
        if (activity != null) {
            CustomToast(activity, message, -1).show()
        }
    }

    fun showProgress() {
        showProgressDialog(resources.getString(R.string.loading))
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * The message is fixed when the dialog is first built, so later calls, including showProgress,
     * reuse the first message.
     */
    fun showProgressDialog(message: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity, R.style.AppDialog)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setMessage(message)
        }
        progressDialog!!.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must exist before onStart, onResume and onPause, which all look it up.
        pageKey = PageUtils.generatePageInfoKey(this)
        StatisticsFacade.enableManualPageTracking(pageKey)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgress()
    }

    override fun onStart() {
        super.onStart()
        if (StatisticsManager.getInstance().isPageViewEnabled(pageKey)) {
            val pageInfo = PageInfoManager.getInstance().getPageInfo(pageKey)
            if (pageInfo == null) {
                StatisticsFacade.createPageInfo(PageUtils.generatePageInfoKey(this), javaClass.name)
            }
        }
    }

    override fun onResume() {
        if (StatisticsManager.getInstance().isPageViewEnabled(pageKey)) {
            val pageInfo = PageInfoManager.getInstance().getPageInfo(pageKey)
            if (pageInfo != null) {
                val category = pageInfo.category
                // Events go to the channel named by the page category, or to the default channel
                // when the category is empty.
                val statisticsAdapter = if (!TextUtils.isEmpty(category)) StatisticsFacade.getChannel(category) else StatisticsFacade.getDefaultChannel()
                statisticsAdapter.writePageView(pageKey, pageInfo.valLab)
                // The resume time is stored only when page info exists, so onPause reports a
                // duration only after such a resume.
                resumeTimes[pageKey] = System.currentTimeMillis()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        if (StatisticsManager.getInstance().isPageDisappearEnabled(pageKey)) {
            val pageInfo = PageInfoManager.getInstance().getPageInfo(pageKey)
            if (pageInfo != null) {
                pageInfo.update()
                val params = HashMap<String, Any>()
                params.putAll(pageInfo.valLab)
                // time spent on the page since the last resume
                if (resumeTimes.containsKey(pageKey)) {
                    // Duration in milliseconds, as a string: resumed at 10000 and paused at 13500
                    // gives "3500". Removing the entry keeps a later pause with no resume in
                    // between from reporting a stale duration.
                    params["duration"] = (System.currentTimeMillis() - resumeTimes[pageKey]!!).toString()
                    resumeTimes.remove(pageKey)
                }
                val category = pageInfo.category
                val statisticsAdapter = if (!TextUtils.isEmpty(category)) StatisticsFacade.getChannel(category) else StatisticsFacade.getDefaultChannel()
                statisticsAdapter.writePageDisappear(pageKey, params)
            }
        }
        super.onPause()
    }

    private var progressDialog: ProgressDialog? = null
    /**
     * Empty until onCreate assigns the generated key.
     */
    private var pageKey = ""
    private val resumeTimes = HashMap<String, Long>()
}

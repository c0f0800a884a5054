/*
 * The account page fragment shows the role name, the option groups and a few links. In onCreate it
 * builds MinePresenterImpl, whose init hands the presenter back through onResult. onCreateView
 * finds the views, and onViewCreated renders cached data first and then binds the clicks. Every
 * onResume asks the presenter for fresh remote data, which it pushes back through showRoleName and
 * showOptions. This order is needed: the lateinit presenter and the view fields must be assigned
 * before onViewCreated and onResume use them.
 */
package com.meituan.overseamerchant.mine

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.android.common.statistics.StatisticsFacade
import com.meituan.android.common.statistics.utils.PageUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.BaseFragment
import com.meituan.overseamerchant.data.model.entity.MerchantIconGroupDo
import com.meituan.overseamerchant.mine.views.MineOptionsList
import com.meituan.overseamerchant.utils.AccountUtils
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StatsReporter

class MineFragment : BaseFragment(), MineView {

    /**
     * Assigned only through onResult, during onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MinePresenter
    private lateinit var accountLayout: LinearLayout
    private lateinit var cancelCooperationLayout: RelativeLayout
    private lateinit var recordNumberView: TextView
    private lateinit var nameView: TextView
    private lateinit var optionsList: MineOptionsList
    /**
     * Statistics key for this page, set in onCreate and used by the click reporting and onResume.
     */
    private lateinit var pageInfoKey: String
    /**
     * Must run after onCreateView, because it touches the lateinit views found there.
     */
    private fun bindListeners() {
        accountLayout.setOnClickListener { this.onAccountClick(it) }
        cancelCooperationLayout.setOnClickListener { this.onCancelCooperationClick(it) }
        recordNumberView.setOnClickListener { this.onRecordNumberClick(it) }
    }

    private fun onAccountClick(view: View) {
        // Sends the click event under this page's key before navigating. The context is null once
        // the fragment is detached, and then nothing opens.
        StatsReporter.newBuilder().setPageInfo(pageInfoKey).setCid("c_koibaz3q").setBid("b_zrqr7ccw").send()
        context?.let { RouteNavigator.openAccountManage(it) }
    }

    private fun onCancelCooperationClick(view: View) {
        // The dialog only informs the user. Its single button just dismisses it.
        newAlertDialogBuilder()
            .setTitle(getString(R.string.mine_cancel_cooperation_title))
            .setMessage(getString(R.string.mine_cancel_cooperation_message))
            .setPositiveButton(R.string.common_confirm, this::dismissDialog)
            .show()
    }

    /**
     * The signature matches DialogInterface.OnClickListener, so this method can be passed as a
     * method reference.
     */
    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onRecordNumberClick(view: View) {
        // Opens the address in whatever app handles ACTION_VIEW for it, usually a browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn")))
    }

    override fun showOptions(data: Array<MerchantIconGroupDo>) {
        optionsList.setGroups(data)
    }

    override fun showRoleName(roleName: String) {
        // An empty role name leaves the account row as it was, with no name text set.
        if (!TextUtils.isEmpty(roleName)) {
            accountLayout.visibility = View.VISIBLE

            // For example, roleName "Admin" and login "shop01" give "Admin: shop01".
            val name = String.format("%s: %s", roleName, AccountUtils.login)
            nameView.text = name
        }
    }

    override fun onResult(presenter: MinePresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatisticsFacade.switchPage(PageUtils.generatePageInfoKey(this))
        // The instance is not kept here. Its init assigns presenter through onResult.
        MinePresenterImpl(this)
        pageInfoKey = PageUtils.generatePageInfoKey(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_mine, container, false)
        accountLayout = root.findViewById(R.id.ll_account)
        cancelCooperationLayout = root.findViewById(R.id.rl_cancel_cooperation)
        recordNumberView = root.findViewById(R.id.record_number)
        nameView = root.findViewById(R.id.tv_name)
        optionsList = root.findViewById(R.id.rv_mine_options)
        return root
    }

    override fun onResume() {
        // Page attributes are set only while the fragment is not hidden, but the remote reload
        // below runs on every resume.
        if (!isHidden) {
            StatisticsFacade.setPageAttribute(pageInfoKey, "oversea_biz")
            StatisticsFacade.setUserParam(pageInfoKey, "c_koibaz3q")
        }
        super.onResume()
        presenter.loadRemoteData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows saved or default content at once, before the network reply that onResume requests.
        presenter.loadCachedData()
        bindListeners()
    }

    companion object {

        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}

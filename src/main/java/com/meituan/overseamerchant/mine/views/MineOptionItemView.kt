/*
 * Shows one option row of the mine page: it inflates item_mine_options into itself, and setData
 * binds an entity's icon and title and installs the click handler. An unauthorized tap shows a
 * dialog and goes nowhere. An authorized tap sends a stats event chosen by the entity's key, then
 * opens its linkUrl. setData must run before anything touches the lateinit views, since they are
 * assigned only there.
 */
package com.meituan.overseamerchant.mine.views

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.RelativeLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.widget.OsmNetworkImageView
import com.meituan.overseamerchant.data.model.entity.MerchantIndexIconDo
import com.meituan.overseamerchant.utils.RouteNavigator
import com.meituan.overseamerchant.utils.StatsReporter

/**
 * 单个选项条目组件
 */
class MineOptionItemView(context: Context) : RelativeLayout(context) {
    private lateinit var iconView: OsmNetworkImageView
    private lateinit var nameView: TextView

    init {
        RelativeLayout.inflate(context, R.layout.item_mine_options, this)
    }

    /**
     * The child views are looked up again on each call, so calling this again rebinds the row and
     * replaces its click listener.
     */
    fun setData(data: MerchantIndexIconDo) {
        iconView = findViewById(R.id.iv_icon) as OsmNetworkImageView
        nameView = findViewById(R.id.tv_option_name) as TextView

        iconView.setImage(data.imgUrl)
        nameView.setText(data.title)

        setOnClickListener { v ->
            if (!data.hasAuth) {
                // Because the dialog cannot be cancelled, only the OK button closes it. The row
                // does not navigate in this case.
                AlertDialog.Builder(context, R.style.AppDialog)
                    .setCancelable(false)
                    .setMessage(R.string.reviews_no_permission)
                    .setPositiveButton(R.string.button_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                // A key outside these five sends no event but still navigates. The NotifyConfig
                // and Faith-Center keys send the same bid.
                when (data.key) {
                    "appMineConfig-NotifyConfig" -> {
                        StatsReporter.newBuilder()
                            .setBid("b_8py863a7")
                            .setCid("c_koibaz3q")
                            .send()
                    }
                    "appMineAbout-MultiLanguage" -> {
                        StatsReporter.newBuilder()
                            .setBid("b_jc1o1s8m")
                            .setCid("c_koibaz3q")
                            .send()
                    }
                    "appMineAbout-Feedback" -> {
                        StatsReporter.newBuilder()
                            .setBid("b_luq9qtdt")
                            .setCid("c_koibaz3q")
                            .send()
                    }
                    "appMineFaith-Center" ->{
                        StatsReporter.newBuilder()
                            .setBid("b_8py863a7")
                            .setCid("c_koibaz3q")
                            .send()
                    }
                    "appMineAbout-AboutUs" ->{
                        StatsReporter.newBuilder()
                            .setBid("b_y116g9ui")
                            .setCid("c_koibaz3q")
                            .send()
                    }
                }
                // This runs on every authorized tap, whatever the key.
                RouteNavigator.openUri(context, data.linkUrl)
            }
        }
    }
}

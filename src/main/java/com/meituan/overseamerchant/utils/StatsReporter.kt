/*
 * A chained Builder collects page info, bid and cid, and send() reports them as a model click on
 * the "oversea_biz" statistics channel; unset fields are sent as empty strings and params as null.
 */
package com.meituan.overseamerchant.utils

import com.meituan.android.common.statistics.StatisticsFacade

object StatsReporter {

    fun newBuilder() = Builder()

    class Builder {

        private var pageInfo: String = ""
        private var bid: String = ""
        private var cid: String = ""

        private var params:Map<String,Any>? = null

        fun setPageInfo(pageInfo: String): Builder {
            this.pageInfo = pageInfo
            return this
        }

        fun setBid(bid: String): Builder {
            this.bid = bid
            return this
        }

        fun setCid(cid: String): Builder {
            this.cid = cid; return this
        }

        fun send() {
            StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageInfo, bid, params, cid)
        }
    }
}

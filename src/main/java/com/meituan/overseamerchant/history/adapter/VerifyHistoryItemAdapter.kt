/*
 * Shows a list of receipt records below one header row that displays a count. Position 0 is always
 * the header, and every later position maps to the data item one index earlier, so
 * getItemViewType, getItemCount and onBindViewHolder all rely on the same one-row offset. The
 * count is supplied through setHeaderCount and shows as "0" until set. Items are bound by
 * VerifyHistoryViewHolder and the header by HeaderCountViewHolder.
 */
package com.meituan.overseamerchant.history.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.model.entity.MerchantReceiptDetailDo
import com.meituan.overseamerchant.utils.ViewUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class VerifyHistoryItemAdapter(
        private val mContext: Context?,
        private var mDataList: ArrayList<MerchantReceiptDetailDo>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held as a string so it can be formatted into the header text as is; null means not yet set.
     */
    private var mHeaderCount: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is HeaderCountViewHolder) {
            holder.setData(mHeaderCount ?: "0")
        } else if (holder is VerifyHistoryViewHolder) {
            // Undoes the header offset: with three items, positions 1 to 3 bind items 0 to 2, and
            // anything outside that range is left unbound.
            if (position - 1 >= 0 && position - 1 < mDataList?.size!!) {
                holder.setData(mDataList!![position - 1])
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so a null or empty list still yields a count of 1.
        return (mDataList?.size ?: 0) + 1
    }

    fun setHeaderCount(count: String) {
        mHeaderCount = count
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ViewType.HEADER else ViewType.ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.HEADER) {
            val headerView = TextView(parent?.context)
            // The header view is built in code rather than inflated, with a fixed height of 32dp
            // and 16dp of left padding.
            headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(parent?.context, 32f))
            headerView.setPadding(ViewUtils.dp2px(parent?.context, 16f), 0, 0, 0)
            headerView.setTextColor(ContextCompat.getColor(parent?.context
                    ?: null, R.color.verify_calendar_date_title))
            headerView.textSize = 12f
            headerView.gravity = Gravity.CENTER_VERTICAL
            HeaderCountViewHolder(headerView)
        } else {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.osm_verify_history_list_item, parent, false)
            VerifyHistoryViewHolder(view)
        }
    }

    class VerifyHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val mItemSerial: TextView
        private val mItemTime: TextView
        private val mItemTitle: TextView
        private val mItemPrice: TextView
        private val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        init {
            mItemSerial = view.findViewById<View>(R.id.item_number) as TextView
            mItemTime = view.findViewById<View>(R.id.item_time) as TextView
            mItemTitle = view.findViewById<View>(R.id.item_title) as TextView
            mItemPrice = view.findViewById<View>(R.id.item_price) as TextView
        }

        fun setData(data: MerchantReceiptDetailDo?) {
            mItemPrice.text = StringBuilder().append("\uffe5").append(data?.price).toString()

            format.timeZone = TimeZone.getDefault()
            // consumeTime is used as epoch milliseconds for Date; a null data or consumeTime
            // throws here.
            val timeStamp = data!!.consumeTime!!
            // Only the time of day in the device's default zone is shown, so records from
            // different days can show the same text.
            val timeStr = format.format(Date(timeStamp))
            mItemTime.text = timeStr
            mItemTitle.text = data?.spuTitle
            mItemSerial.text = data?.serialNumber
        }
    }

    class HeaderCountViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {

        private val mTextView = view

        fun setData(count: String) {
            val headerStr = mTextView.context.getString(R.string.verify_history_list_item_header)
            // The localized template receives the count through its format placeholder.
            val fullStr = String.format(headerStr, count)
            val formatStr = SpannableString(fullStr)
            // Colors the first occurrence of the count in the full text; for count "12" only those
            // two characters turn green.
            formatStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(mTextView.context, R.color.green_light)),
                    fullStr.indexOf(count),
                    fullStr.indexOf(count) + count.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mTextView.text = formatStr
        }
    }

    /**
     * The constants compared in onCreateViewHolder to choose between the header and the item
     * layout.
     */
    object ViewType {
        val HEADER = 1
        val ITEM = 2
    }

}

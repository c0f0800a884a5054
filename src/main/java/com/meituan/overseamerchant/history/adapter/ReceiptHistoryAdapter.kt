/*
 * Shows receipt records under one header row. Position 0 is always the header, a TextView built in
 * code that shows countText with the number colored; positions from 1 map to receipts index
 * position - 1. The list comes from the constructor and countText is set separately, so the header
 * shows "0" until setCountText is called.
 */
package com.meituan.overseamerchant.history.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.data.model.entity.MerchantReceiptDetailDo
import com.meituan.overseamerchant.utils.DisplayUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ReceiptHistoryAdapter(private val context: Context?, private var receipts: ArrayList<MerchantReceiptDetailDo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var countText: String? = null

    fun setCountText(count: String) {
        this.countText = count
    }

    override fun getItemCount(): Int {
        // One extra row for the header: 3 receipts give 4 rows, and a null list gives only the
        // header.
        return receipts?.size?.plus(1) ?: 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ViewType.getTypeHeader()
        } else {
            ViewType.getTypeItem()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReceiptHistoryAdapter.HeaderViewHolder) {
            holder.bindCount(this.countText ?: "0")
        } else if (holder is ReceiptHistoryAdapter.ItemViewHolder) {
            val index = position - 1
            // With a null list the count is 1, so only the header is bound and this !! is not
            // reached; the range check skips positions past the list.
            if (index >= 0 && index < receipts?.size!!) {
                holder.bind(receipts!![index])
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == ViewType.getTypeHeader()) {
            val ret = TextView(parent.context)
            // Header row: full width, 32 dp high, 16 dp left padding, 12 sp text centered
            // vertically.
            ret.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(parent.context, 32f))
            ret.setPadding(DisplayUtils.dpToPx(parent.context, 16f), 0, 0, 0)
            ret.setTextColor(ContextCompat.getColor(parent.context, R.color.verify_calendar_date_title))
            ret.textSize = 12f
            ret.gravity = Gravity.CENTER_VERTICAL
            return HeaderViewHolder(ret)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.osm_verify_history_list_item, parent, false)
            return ItemViewHolder(view)
        }

    }


    class HeaderViewHolder(view: TextView) : RecyclerView.ViewHolder(view) {
        private val textView: TextView = view
        fun bindCount(count: String) {
            val text = textView.context.getString(R.string.verify_history_list_item_header)
            val content = String.format(text, count)
            val ret = SpannableString(content)
            // Only the first occurrence of count in the formatted text is colored, from its start
            // for its length.
            ret.setSpan(ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.green_light)), content.indexOf(count), content.indexOf(count) + count.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = ret
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val numberView: TextView = view.findViewById(R.id.item_number)
        private val timeView: TextView = view.findViewById(R.id.item_time)
        private val titleView: TextView = view.findViewById(R.id.item_title)
        private val priceView: TextView = view.findViewById(R.id.item_price)
        /**
         * Per-holder formatter printing hours, minutes and seconds only, so the date part of
         * consumeTime is not shown.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        fun bind(mrdd: MerchantReceiptDetailDo?) {
            priceView.text = "￥CNY ${mrdd?.price}"
            timeFormat.timeZone = TimeZone.getDefault()
            // !! throws when the record or its consumeTime is null; past this point mrdd is known
            // non-null for the next lines.
            timeView.text = timeFormat.format(Date(mrdd?.consumeTime!!))
            titleView.text = mrdd.spuTitle
            numberView.text = mrdd.serialNumber
        }

    }

    /**
     * Header is type 1 and items type 2; onCreateViewHolder builds a header for type 1 and
     * inflates the list item layout for anything else.
     */
    object ViewType {
        private val TYPE_HEADER = 1
        private val TYPE_ITEM = 2
        fun getTypeHeader(): Int {
            return TYPE_HEADER
        }

        fun getTypeItem(): Int {
            return TYPE_ITEM
        }
    }
}

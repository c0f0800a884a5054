/*
 * Lists single days newest first: row 0 is endMillis and each later row is one day earlier, titled
 * today, yesterday or a weekday name above a month-day date. setDateRange fixes the span and
 * setSelectedDate the highlighted row, and taps report a day's millis through CalendarAdapter's
 * listener. setDateRange neither refreshes the list nor the selected index, so setSelectedDate
 * must follow it for both to reflect the new range.
 */
package com.meituan.overseamerchant.history.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.history.viewholder.DateViewHolder
import com.meituan.overseamerchant.utils.DateUtils

/**
 * 此列表主要用来显示单行的日期，包括 "今天"，"昨天" 以及某个日期的具体格式等
 */

class SingleDateAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var startMillis: Long = 0
    private var endMillis: Long = 0
    private var selectedIndex: Int = 0
    private var selectedMillis: Long = 0

    private var listener: CalendarAdapter.OnDateSelectListener? = null

    private fun computeSelectedIndex(): Int {
        // If daysBetween returns 2, row 2 is selected; a negative result selects row 0, the end
        // date.
        val index = DateUtils.daysBetween(selectedMillis, endMillis)
        return if (index < 0) {
            0
        } else {
            index
        }
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedDate(date: Long) {
        selectedMillis = date
        selectedIndex = computeSelectedIndex()
        notifyDataSetChanged()
    }

    fun setOnDateSelectListener(l: CalendarAdapter.OnDateSelectListener) {
        listener = l
    }

    /**
     * 设置时间戳的范围，参数为毫秒数
     */
    fun setDateRange(start: Long, end: Long) {
        startMillis = start
        endMillis = end
    }

    override fun getItemCount(): Int {
        // Inclusive of both ends: a difference of 3 gives 4 rows, and a negative difference still
        // yields one row.
        val diffDays = DateUtils.daysBetween(startMillis, endMillis)
        return if (diffDays < 0) {
            1
        } else {
            diffDays + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DateViewHolder) {
            // 从结束日期开始逆向排序
            val time = DateUtils.getOffsetDayMillis(DateUtils.createCalendar(endMillis), -position)
            val calendar = DateUtils.createCalendar(time)
            when {
                DateUtils.isToday(time) -> holder.setTitle(context.getString(R.string.today))
                // Yesterday when adding one day to this row's date lands on today.
                DateUtils.isToday(DateUtils.getOffsetDayMillis(DateUtils.createCalendar(time), 1)) -> holder.setTitle(context.getString(R.string.yesterday))
                else -> holder.setTitle(DateUtils.getWeekdayName(calendar))
            }
            val dt = DateUtils.formatMonthDay(time)
            holder.setDate(dt)
            holder.setOnClickListener(View.OnClickListener {
                // -1 is RecyclerView.NO_POSITION, reported while the holder has no current
                // position; such clicks are ignored.
                if (holder.adapterPosition != -1) {
                    listener?.onDateSelect(DateUtils.getOffsetDayMillis(DateUtils.createCalendar(endMillis), -holder.adapterPosition))
                }
            })
            // 2: 选中，1: 可选
            val state = if (holder.adapterPosition == computeSelectedIndex()) {
                2
            } else {
                1
            }
            holder.setState(state)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a non-null root, inflate attaches the layout to a new RelativeLayout and returns
        // that wrapper, which becomes the item view.
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.osm_calendar_one_date_layout, RelativeLayout(parent.context))
        return DateViewHolder(convertView)
    }

    companion object
}

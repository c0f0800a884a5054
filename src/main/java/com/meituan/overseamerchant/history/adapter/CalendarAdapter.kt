/*
 * Renders one month as a grid of day cells for a RecyclerView. setCurrentDate picks the month
 * shown and setSelectedDate the highlighted day, and both move one shared Calendar. getItemCount
 * and onBindViewHolder reset that calendar to currentMillis before deriving the row count and each
 * cell's date from a position offset. Clicks report a date back through OnDateSelectListener.
 */
package com.meituan.overseamerchant.history.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.history.viewholder.DayTitleViewHolder
import com.meituan.overseamerchant.utils.DateUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 该Adapter适用于处理日历UI
 */
class CalendarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by sizing, binding and click handling; any method may move its time, so readers set
     * it first.
     */
    private val calendar = Calendar.getInstance(Locale.getDefault())

    private var currentMillis: Long = 0
    private var selectedMillis: Long = 0

    private var listener: OnDateSelectListener? = null

    init {
        this.calendar.timeZone = TimeZone.getDefault()
    }

    /**
     * The count is read from the shared calendar after resetting it to the current date, so it
     * follows the displayed month.
     */
    private fun getDayCount(): Int {
        calendar.timeInMillis = currentMillis
        return DateUtils.getWeekRowCount(calendar)
    }

    /**
     * Compares year and month only, so any two timestamps in the same month return true.
     */
    private fun isSameDay(date1: Long, date2: Long): Boolean {
        val calendar1 = Calendar.getInstance(Locale.getDefault())
        calendar1.timeInMillis = date2
        val calendar2 = Calendar.getInstance(Locale.getDefault())
        calendar2.timeInMillis = date1
        return DateUtils.getYear(calendar1) == DateUtils.getYear(calendar2)
                && DateUtils.getMonth(calendar1) == DateUtils.getMonth(calendar2)
    }

    /**
     * getItemViewType returns 1 for every position, so this returns 1 everywhere.
     */
    fun isDayItem(pos: Int) = if (getItemViewType(pos) == 1) 1 else 0

    /**
     * 设置被选中的日期。
     */
    fun setSelectedDate(date: Long) {
        this.selectedMillis = date
        calendar.timeInMillis = selectedMillis
    }

    /**
     * 设置当前的日期，该日期的月份决定了日历绘制的月份
     */
    fun setCurrentDate(milliseconds: Long) {
        this.currentMillis = milliseconds
        calendar.timeInMillis = currentMillis
    }

    override fun getItemCount() = getDayCount()

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    fun setOnDateSelectListener(l: OnDateSelectListener) {
        listener = l
    }

    @SuppressLint("WrongConstant")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reset because setSelectedDate leaves the shared calendar at the selected date, while
        // position offsets must be taken from the current month.
        calendar.timeInMillis = currentMillis
        if (holder is DayTitleViewHolder) {
            val text = DateUtils.formatDayOfMonth(this.calendar, position)
            holder.setTitle(text)
            val day = DateUtils.getWeekDayMillis(this.calendar, position)
            // 1: 选中，2: 可选，0: 不可选
            val state = if (selectedMillis == day && isSameDay(currentMillis, day)) {
                1
            } else if (!DateUtils.isAfterToday(day) && isSameDay(day, currentMillis)) {
                2
            } else {
                0
            }
            holder.setState(state)
            holder.setClickListener(View.OnClickListener {
                // Evaluated at click time from the shared field calendar, since the local one
                // below is not in scope here, and from the holder's position at that moment.
                listener?.onDateSelect(DateUtils.getWeekOffsetMillis(calendar, holder.adapterPosition))
            })
            val calendar = Calendar.getInstance(Locale.getDefault())

            // The local calendar holds the present moment, so today is marked only while the shown
            // month is the current month.
            if (DateUtils.isToday(day) && isSameDay(currentMillis, calendar.timeInMillis)) {
                holder.setToday()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.osm_calendar_day, parent, false)
        return DayTitleViewHolder(view)
    }

    interface OnDateSelectListener {
        fun onDateSelect(millis: Long)
    }

    companion object
}

/*
 * Binds one month grid of day cells, starting from mStartDate, and marks the selected day, the
 * days that can be picked and today. The single mStartCalendar is shared by getItemCount, every
 * bind and the click handler, and each of them moves it. Any value set by setCurDate is therefore
 * replaced by mStartDate before it is read. A tap reports a timestamp to the listener set through
 * setOnDateSelectListener.
 */
package com.meituan.overseamerchant.history.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.history.utils.OsCalendarUtils
import com.meituan.overseamerchant.history.viewholder.OsDayViewHolder
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class OsCalendarAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mStartDate: Long = 0
    private var mCurDate: Long = 0
    private val mStartCalendar = Calendar.getInstance(Locale.getDefault())

    private var mOnDateSelectListener: OnDateSelectListener? = null

    init {
        mStartCalendar.setTimeZone(TimeZone.getDefault())
    }

    interface OnDateSelectListener {
        fun onDateSelect(date: Long)
    }

    fun setOnDateSelectListener(onDateSelectListener: OnDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener
    }

    companion object {
        private var TYPE_DAY: Int = 1
    }

    /**
     * getItemViewType always returns TYPE_DAY, so this gives 1 for every position; any other type
     * would get 0.
     */
    fun getSpanSize(pos: Int): Int {
        val viewType = getItemViewType(pos)
        return if (viewType == TYPE_DAY) {
             1
        } else {
             0
        }
    }

    fun setCurDate(curDate: Long) {
        mCurDate = curDate
        // This also moves mStartCalendar. getItemCount and the next bind reset it to mStartDate
        // before reading it, so the count follows the date given to setDate.
        mStartCalendar.setTimeInMillis(curDate)
    }

    /**
     * Does not notify the adapter, so the caller must refresh the grid after changing the month.
     */
    fun setDate(startDate: Long) {
        mStartDate = startDate
        mStartCalendar.setTimeInMillis(startDate)
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_DAY
    }

    /**
     * Builds a holder only for TYPE_DAY and returns null for any other type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var rst: RecyclerView.ViewHolder? = null

        if (viewType == TYPE_DAY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.osm_calendar_day, parent, false)
            rst = OsDayViewHolder(view)
        }
        return rst
    }

    @SuppressLint("WrongConstant")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Resets the shared calendar first, because getItemCount, setCurDate or an earlier step
        // may have left it at another time.
        mStartCalendar.timeInMillis = mStartDate
        if (holder is OsDayViewHolder) {

            val title = OsCalendarUtils.getCalendarDisplayWithoutMonth(mStartCalendar, position)
            holder.setTitleView(title!!)
            val realTime = OsCalendarUtils.getCalendarTimeWithOffset(mStartCalendar, position)
            // A cell is selected only if it equals mCurDate and falls in the start month. Cells
            // outside that month stay idle even when they match, and so do cells for which
            // bigThanToday is true.
            if (mCurDate == realTime && isSameMonth(mStartDate, realTime)) {
                holder.setClickable(OsDayViewHolder.STATE_SELECT)
            } else {
                if (!OsCalendarUtils.bigThanToday(realTime) && isSameMonth(realTime, mStartDate)) {
                    holder.setClickable(OsDayViewHolder.STATE_UNSELECT)
                } else {
                    holder.setClickable(OsDayViewHolder.STATE_IDLE)
                }
            }

            holder.setOnClickListener( View.OnClickListener{
                // Reads holder.adapterPosition and the shared calendar when the tap happens, not
                // when the cell is bound.
                mOnDateSelectListener?.onDateSelect(OsCalendarUtils.getCalendarValue(mStartCalendar, holder.adapterPosition))
            })

            val today = Calendar.getInstance(Locale.getDefault())
            if (OsCalendarUtils.isToday(realTime) && isSameMonth(mStartDate, today!!.timeInMillis)) {
                holder.setToday()
            }
        }
    }

    /**
     * Compares only the year and month, as given by OsCalendarUtils, of the two timestamps.
     */
    private fun isSameMonth(date1: Long, date2: Long): Boolean {
        val calendar1 = Calendar.getInstance(Locale.getDefault())
        calendar1.timeInMillis = date2
        val calendar2 = Calendar.getInstance(Locale.getDefault())
        calendar2.timeInMillis = date1
        return OsCalendarUtils.getYear(calendar1) == OsCalendarUtils.getYear(calendar2) && OsCalendarUtils.getMonth(calendar1) == OsCalendarUtils.getMonth(calendar2)
    }


    override fun getItemCount(): Int {
        return calViewCount()
    }


    /**
     * This is not a copy: it moves the same calendar that onBindViewHolder and the click handler
     * use.
     */
    private fun calViewCount(): Int {
        val tempCalendar = mStartCalendar
        tempCalendar.timeInMillis = mStartDate
        return OsCalendarUtils.getMonthWeeklyDay(tempCalendar!!)
    }

}

/*
 * Lists single days running back from mEndDate to mStartDate and highlights the day that matches
 * mCurDate. Position 0 is the end date, and each further position is one day earlier. setCurDate
 * recomputes the selected position and redraws. setStartEndDate only stores the range, so the
 * caller must trigger a refresh itself.
 */
package com.meituan.overseamerchant.history.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.history.utils.OsCalendarUtils
import com.meituan.overseamerchant.history.viewholder.OsOneDateViewHolder
import java.util.Date

class OsDateAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private var TYPE_DAY: Int = 1
    }

    private var mStartDate: Long = 0
    private var mEndDate: Long = 0
    private var mCurDate: Long = 0
    private var mOnDateSelectListener: OsCalendarAdapter.OnDateSelectListener? = null

    /**
     * The day gap from mCurDate to mEndDate, never below 0. It is recomputed on every read, so it
     * always follows the current dates.
     */
    private val selectPos: Int
        get() {
            var pos: Int = OsCalendarUtils.getDiffDayCount(mCurDate, mEndDate)
            if (pos < 0) {
                pos = 0
            }
            return pos
        }

    /**
     * A copy of selectPos taken in setCurDate, which callers can read, for example to scroll to
     * it.
     */
    var curPos = 0
        private set


    /**
     * The end date defaults to the current time when it is left out.
     */
    fun setStartEndDate(startDate: Long, endDate: Long = Date().time) {
        this.mStartDate = startDate
        this.mEndDate = endDate
    }

    fun setCurDate(curDate: Long) {
        this.mCurDate = curDate
        this.curPos = selectPos
        notifyDataSetChanged()
    }

    fun setOnDateSelectListener(onDateSelectListener: OsCalendarAdapter.OnDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_DAY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var rst: RecyclerView.ViewHolder? = null

        if (viewType == TYPE_DAY) {
            // inflate with a root and no attach flag attaches the layout to the new RelativeLayout
            // and returns that RelativeLayout, so the holder wraps the layout in it.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.osm_calendar_one_date_layout, RelativeLayout(parent.context))
            rst = OsOneDateViewHolder(view)
        }
        return rst
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OsOneDateViewHolder) {
            // Items run backwards in days from the end date
            val calDate = OsCalendarUtils.getCalendarDayOffsetNoRollback(OsCalendarUtils.getCalendarWithTs(mEndDate), -position)
            val cal1 = OsCalendarUtils.getCalendarWithTs(calDate)

            // The title is "today", then "yesterday", and otherwise the weekday name of that date.
            if (OsCalendarUtils.isToday(calDate)) {
                holder.setTitleView(mContext.getString(R.string.today))
            } else if (OsCalendarUtils.isYesterdary(calDate)) {
                holder.setTitleView(mContext.getString(R.string.yesterday))
            } else {
                holder.setTitleView(OsCalendarUtils.getWekDay(cal1))
            }
            holder.setDateView(OsCalendarUtils.getCalendarMonthWithDay(calDate)!!)
            holder.setOnClickListener(View.OnClickListener {
                // Skips taps while the holder has no adapter position (-1). The date is recomputed
                // from the current position, so the tap still matches after items move.
                if (holder.adapterPosition != -1 && mOnDateSelectListener != null) {
                    mOnDateSelectListener?.onDateSelect(OsCalendarUtils.getCalendarDayOffsetNoRollback(OsCalendarUtils.getCalendarWithTs(mEndDate), -holder.adapterPosition))

                }
            })
            if (holder.adapterPosition == selectPos) {
                holder.setSelect(OsOneDateViewHolder.DATE_STATE_SELECT)
            } else {
                holder.setSelect(OsOneDateViewHolder.DATE_STATE_IDLE)
            }
        }
    }


    /**
     * The count always includes the end date. If getDiffDayCount gives 3, there are 4 items
     * (positions 0 to 3). A negative gap gives 1 item.
     */
    override fun getItemCount(): Int {
        var count = OsCalendarUtils.getDiffDayCount(mStartDate, mEndDate);
        if (count < 0) {
            count = 0
        }
        return count + 1
    }

}

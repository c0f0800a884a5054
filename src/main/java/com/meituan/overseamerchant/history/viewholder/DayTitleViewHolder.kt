/*
 * Binds one day cell of a calendar grid and remembers its last state, so that a later setToday
 * call can pick a text color that stays readable on the background setState applied. State 0 gives
 * a disabled grey cell, 1 an enabled green cell and 2 an enabled white cell; clicks are taken by
 * the title view.
 */
package com.meituan.overseamerchant.history.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.meituan.overseamerchant.R

class DayTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.osm_calendar_day_title)

    //0可见不可点击,1可见可点击,2选中状态
    private var state = 0

    /**
     * The value is stored before the when, so even a value outside 0..2 is remembered and later
     * read by setToday, while the colors stay as they were.
     */
    fun setState(state: Int) {
        this.state = state
        when (state) {
            0 -> {
                titleView.setBackgroundColor(titleView.context.resources.getColor(R.color.grey_f5))
                titleView.setTextColor(titleView.context.resources.getColor(R.color.grey_cc))
                titleView.setEnabled(false)
            }
            1 -> {
                titleView.setBackgroundColor(titleView.context.resources.getColor(R.color.green_dark))
                titleView.setTextColor(titleView.context.resources.getColor(R.color.white))
                titleView.setEnabled(true)
            }
            2 -> {
                titleView.setBackgroundColor(titleView.context.resources.getColor(R.color.white))
                titleView.setTextColor(titleView.context.resources.getColor(R.color.black_33))
                titleView.setEnabled(true)
            }
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Must run after setState for the same bind: it overwrites the title text and reads the stored
     * state, giving green_dark text on the white background of state 2 and white text otherwise.
     */
    fun setToday() {
        titleView.text = itemView.context.getString(R.string.today)
        titleView.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (state == 2) R.color.green_dark else R.color.white
            )
        )
    }

    /**
     * Passing null removes the current listener.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        titleView.setOnClickListener(listener)
    }

    companion object
}

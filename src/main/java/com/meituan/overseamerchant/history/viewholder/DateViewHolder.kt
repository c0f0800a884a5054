/*
 * Binds one date cell: it fills a title and a date text, forwards clicks from the container and
 * switches between an unselected and a selected look through setState. Colors and backgrounds are
 * resolved once, when the holder is built, and reused on every rebind, so setState does no
 * resource lookups.
 */
package com.meituan.overseamerchant.history.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.meituan.overseamerchant.R

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val container = itemView.findViewById<View>(R.id.date_container)
    private val titleView = itemView.findViewById<TextView>(R.id.date_title)
    private val timeView = itemView.findViewById<TextView>(R.id.date_time)
    private val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
    private val titleColor = titleView.context.resources.getColor(R.color.verify_calendar_date_title)
    private val greenColor = ContextCompat.getColor(itemView.context, R.color.green_dark)
    /**
     * Both drawables are asserted non-null with !!, so a missing resource throws while the holder
     * is being constructed rather than later inside setState.
     */
    private val selectedBackground = ContextCompat.getDrawable(itemView.context, R.drawable.osm_verify_calendar_date_bg)!!
    private val normalBackground = ContextCompat.getDrawable(itemView.context, R.drawable.osm_verify_calendar_date_normal_bg)!!
    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setDate(date: String) {
        timeView.text = date
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        container.setOnClickListener(onClickListener)
    }

    /**
     * Only 1 (title color and green date on the normal background) and 2 (white texts on the
     * selected background) change anything; any other value leaves the previous look, which on a
     * recycled holder may be another item's.
     */
    fun setState(state: Int) {
        when (state) {
            // 1 未选中状态
            1 -> {
                titleView.setTextColor(titleColor)
                timeView.setTextColor(greenColor)
                container.background = normalBackground
            }
            // 2 选中状态
            2 -> {
                titleView.setTextColor(whiteColor)
                timeView.setTextColor(whiteColor)
                container.background = selectedBackground
            }
        }
    }

    companion object
}

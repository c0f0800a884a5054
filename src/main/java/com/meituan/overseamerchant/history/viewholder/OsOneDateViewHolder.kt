/*
 * Shows one date option as a title line and a date line over a container background, in either an
 * idle or a selected look. Each holder looks up its colours and background drawables once, when it
 * is built. Each later setSelect call reuses those values instead of reading the resources again.
 * Clicks are taken on the container, so the whole tile responds.
 */
package com.meituan.overseamerchant.history.viewholder

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.meituan.overseamerchant.R

class OsOneDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mBgView: View = itemView.findViewById(R.id.date_container)
    private val mTitleView: TextView = itemView.findViewById(R.id.date_title)
    private val mDateView: TextView = itemView.findViewById(R.id.date_time)

    /**
     * One colour serves both text lines in the selected state, so they match the selected
     * background.
     */
    private val tvColorSelect = ContextCompat.getColor(itemView.context, R.color.white)
    private val tvTitleColorUnSelect = mTitleView.context.resources.getColor(R.color.verify_calendar_date_title)
    private val tvDateColorUnSelect = ContextCompat.getColor(itemView.context, R.color.green_dark)
    /**
     * Both backgrounds are loaded up front so that swapping between states only changes which
     * drawable the container shows.
     */
    private val bgDrawableSelect: Drawable = ContextCompat.getDrawable(itemView.context, R.drawable.osm_verify_calendar_date_bg)
    private val bgDrawableUnSelect: Drawable =
        ContextCompat.getDrawable(itemView.context, R.drawable.osm_verify_calendar_date_normal_bg)

    fun setTitleView(title: String) {
        mTitleView.text = title
    }

    fun setDateView(date: String) {
        mDateView.text = date
    }

    /**
     * Only the values 1 (idle) and 2 (selected) change anything; any other value leaves the
     * current colours and background unchanged.
     */
    fun setSelect(state: Int) {
        if (state == DATE_STATE_IDLE) {
            mTitleView.setTextColor(tvTitleColorUnSelect)
            mDateView.setTextColor(tvDateColorUnSelect)
            mBgView.background = bgDrawableUnSelect
        } else if (state == DATE_STATE_SELECT) {
            mTitleView.setTextColor(tvColorSelect)
            mDateView.setTextColor(tvColorSelect)
            mBgView.background = bgDrawableSelect
        }
    }

    /**
     * The listener goes on the container rather than the text views, so a tap anywhere on the tile
     * counts.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener) {
        mBgView.setOnClickListener(onClickListener)
    }

    companion object {
        val DATE_STATE_IDLE = 1
        val DATE_STATE_SELECT = 2
    }
}

/*
 * Draws one day cell in a calendar list and keeps its title look in step with one of three states.
 * setClickable sets the background, text colour and enabled flag for a state and stores that state
 * in the holder. setToday replaces the title text and picks its colour from the stored state, so
 * it should run after setClickable for the same bind. Until setClickable is first called, the
 * stored state is idle.
 */
package com.meituan.overseamerchant.history.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.meituan.overseamerchant.R

class OsDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mTitleView = itemView.findViewById<View>(R.id.osm_calendar_day_title) as TextView
    /**
     * Stored only so that setToday can choose a text colour that contrasts with the background
     * already applied.
     */
    private var mCurState = STATE_IDLE

    fun setTitleView(title: String) {
        mTitleView.text = title
    }

    fun setToday() {
        mTitleView.text = itemView.context.getString(R.string.today)
        // The unselected state has a white background, so the text turns dark green; the idle and
        // selected states get white text.
        if (mCurState == STATE_UNSELECT) {
            mTitleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.green_dark))
        } else {
            mTitleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        }
    }

    fun setClickable(state: Int) {
        // The value is stored even if no branch below matches, and then the cell's look does not
        // change.
        mCurState = state
        when (state) {
            STATE_IDLE -> {
                mTitleView.setBackgroundColor(mTitleView.context.resources.getColor(R.color.grey_f6))
                mTitleView.setTextColor(mTitleView.context.resources.getColor(R.color.grey_cc))
                // A disabled view does not fire its click listener, so idle days cannot be picked.
                mTitleView.isEnabled = false
            }

            STATE_SELECT -> {
                mTitleView.setBackgroundColor(mTitleView.context.resources.getColor(R.color.green_dark))
                mTitleView.setTextColor(mTitleView.context.resources.getColor(R.color.white))
                mTitleView.isEnabled = true

            }

            STATE_UNSELECT -> {
                mTitleView.setBackgroundColor(mTitleView.context.resources.getColor(R.color.white))
                mTitleView.setTextColor(mTitleView.context.resources.getColor(R.color.grey_33))
                mTitleView.isEnabled = true

            }

        }

    }

    /**
     * The listener goes on the title view, not on the whole item; passing null removes it.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        mTitleView.setOnClickListener(onClickListener)
    }

    companion object {
        val STATE_IDLE = 0
        val STATE_SELECT = 1
        val STATE_UNSELECT = 2
    }
}

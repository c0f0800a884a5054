/*
 * Shows one month of a date grid under a weekday header, with previous and next arrows limited to
 * a range given in milliseconds. setDateRange and setCurDate store their value, push it into the
 * CalendarAdapter and rebuild the month through setupCalendar; the arrows then move curCalendar by
 * one month and call refresh. curCalendar, minCalendar and maxCalendar are shared mutable state:
 * navigation compares curCalendar against the other two, and refresh hands curCalendar's time to
 * the adapter as the month to draw. Until setDateRange runs, both bounds stay at 0.
 */
package com.meituan.overseamerchant.history.widgets

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dianping.util.ViewUtils
import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.history.adapter.CalendarAdapter
import com.meituan.overseamerchant.history.adapter.SpacingItemDecoration
import com.meituan.overseamerchant.utils.DateUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CalendarView : LinearLayout {
    // 周头及月导航view
    private lateinit var titleLayout: LinearLayout
    private lateinit var monthTitle: TextView
    private lateinit var minusMonthButton: ImageView
    private lateinit var plusMonthButton: ImageView

    private lateinit var monthLayout: LinearLayout
    private lateinit var groupMonthLayout: LinearLayout
    private lateinit var rootLayout: LinearLayout
    private lateinit var placeholderView: View
    private lateinit var titleLine: View

    // 日历表格
    private lateinit var contentRecyclerView: RecyclerView
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var adapter: CalendarAdapter

    /**
     * Epoch milliseconds, 0 until set; curDate 0 means no selected date, which makes setupCalendar
     * open on the month of minTimeMillis.
     */
    private var minTimeMillis = 0L
    private var maxTimeMillis = 0L
    private var curDate = 0L

    /**
     * Their times are overwritten on each setupCalendar; only the default locale and time zone set
     * in the constructor persist.
     */
    private val minCalendar: Calendar
    private val maxCalendar: Calendar
    private val curCalendar: Calendar

    /**
     * Sunday first, the order in which initWeekHeader lays out the seven header columns.
     */
    private val weekNames = arrayOf(
        context.getString(R.string.date_sun_abbreviation),
        context.getString(R.string.date_mon_abbreviation),
        context.getString(R.string.date_tue_abbreviation),
        context.getString(R.string.date_wed_abbreviation),
        context.getString(R.string.date_thu_abbreviation),
        context.getString(R.string.date_fri_abbreviation),
        context.getString(R.string.date_sat_abbreviation)
    )

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd"
        private const val MONTH_FORMAT = "yyyy-MM"
        private const val MONTH_CN_FORMAT = "MM月"
        private const val MAX_WEEK_ROWS = 6
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        View.inflate(context, R.layout.osm_calendar_layout, this)

        // init calendar
        curCalendar = Calendar.getInstance(Locale.getDefault())
        curCalendar.timeZone = TimeZone.getDefault()
        minCalendar = Calendar.getInstance(Locale.getDefault())
        minCalendar.timeZone = TimeZone.getDefault()
        maxCalendar = Calendar.getInstance(Locale.getDefault())
        maxCalendar.timeZone = TimeZone.getDefault()

        monthTitle = findViewById(R.id.os_calendar_title_month)
        minusMonthButton = findViewById(R.id.os_calendar_minus_month)
        plusMonthButton = findViewById(R.id.os_calendar_plus_month)
        monthLayout = findViewById(R.id.os_calendar_month_layout)
        placeholderView = findViewById(R.id.os_calendar_placeholder)
        rootLayout = findViewById(R.id.os_calendar_root)
        groupMonthLayout = findViewById(R.id.os_calendar_group_month_layout)
        titleLine = findViewById(R.id.os_calendar_title_line)

        titleLayout = findViewById(R.id.os_calendar_title)
        initWeekHeader()

        contentRecyclerView = findViewById(R.id.os_calendar_content)
        // The decoration and the grid below are both given 7, the number of weekday columns.
        contentRecyclerView.addItemDecoration(SpacingItemDecoration(ViewUtils.dip2px(context, 1F), 7))
        adapter = CalendarAdapter()
        layoutManager = GridLayoutManager(context, 7)
        // The adapter's isDayItem result is used directly as the span size of each position, so it
        // decides how many of the 7 columns an item takes.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.isDayItem(position)
            }
        })
        contentRecyclerView.layoutManager = layoutManager
        contentRecyclerView.adapter = adapter
    }

    /**
     * Gives the adapter minTime as its current date; setupCalendar then sets it again through
     * refresh from curCalendar.
     */
    fun setDateRange(minTime: Long, maxTime: Long) {
        minTimeMillis = minTime
        maxTimeMillis = maxTime
        adapter.setCurrentDate(minTime)
        adapter.notifyDataSetChanged()
        setupCalendar()
    }

    /**
     * Marks the date as selected in the adapter and reopens the grid on its month; passing 0 falls
     * back to the month of the range start.
     */
    fun setCurDate(date: Long) {
        curDate = date
        adapter.setSelectedDate(date)
        adapter.notifyDataSetChanged()
        setupCalendar()
    }

    fun setOnDateSelectListener(onDateSelectListener: CalendarAdapter.OnDateSelectListener) {
        adapter.setOnDateSelectListener(onDateSelectListener)
    }

    private fun initWeekHeader() {
        for (i in 0 until 7) {
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            textView.text = weekNames[i]
            val lp = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            textView.layoutParams = lp
            titleLayout.addView(textView)
        }
    }

    /**
     * For a range from 15 March to 10 May with no selected date, curCalendar starts at 15 March,
     * while minCalendar and maxCalendar are moved by DateUtils.setToFirstDayOfMonth and
     * setToLastDayOfMonth for the arrow checks. The click listeners are set again on every call,
     * each replacing the previous one.
     */
    private fun setupCalendar() {
        curCalendar.timeInMillis = if (curDate == 0L) minTimeMillis else curDate
        maxCalendar.timeInMillis = maxTimeMillis
        minCalendar.timeInMillis = minTimeMillis
        DateUtils.setToFirstDayOfMonth(minCalendar)
        DateUtils.setToLastDayOfMonth(maxCalendar)

        monthTitle.text = DateUtils.formatDate(curCalendar, MONTH_FORMAT)
        refresh()
        minusMonthButton.setOnClickListener { onMinusMonthClick(it) }
        plusMonthButton.setOnClickListener { onPlusMonthClick(it) }
    }

    private fun refresh() {
        updateArrows()
        monthTitle.text = DateUtils.formatDate(curCalendar, MONTH_FORMAT)
        adapter.setCurrentDate(curCalendar.timeInMillis)
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新左右切换箭头
     */
    private fun updateArrows() {
        // Steps one month back to test the previous month against minCalendar, then returns, and
        // does the same forward against maxCalendar, so curCalendar ends in its starting month.
        // From 15 March with minCalendar at 1 March, 15 February is earlier, so the back arrow
        // gets the unused drawable.
        curCalendar.add(Calendar.MONTH, -1)
        if (curCalendar.timeInMillis < minCalendar.timeInMillis) {
            minusMonthButton.setImageResource(R.drawable.osm_calendar_unused_arrow)
        } else {
            minusMonthButton.setImageResource(R.drawable.trip_oversea_mt_arrow)
        }
        curCalendar.add(Calendar.MONTH, 1)

        curCalendar.add(Calendar.MONTH, 1)
        if (curCalendar.timeInMillis > maxCalendar.timeInMillis) {
            plusMonthButton.setImageResource(R.drawable.osm_calendar_unused_arrow)
        } else {
            plusMonthButton.setImageResource(R.drawable.trip_oversea_mt_arrow)
        }
        curCalendar.add(Calendar.MONTH, -1)
    }

    /**
     * Moves back one month and redraws; if that lands before minCalendar the step is undone and
     * nothing is refreshed, so a greyed arrow does nothing.
     */
    private fun onMinusMonthClick(view: View) {
        curCalendar.add(Calendar.MONTH, -1)
        if (curCalendar.timeInMillis < minCalendar.timeInMillis) {
            curCalendar.add(Calendar.MONTH, 1)
        } else {
            refresh()
        }
    }

    /**
     * Mirrors onMinusMonthClick against maxCalendar: a step past it is undone, otherwise the new
     * month is drawn.
     */
    private fun onPlusMonthClick(view: View) {
        curCalendar.add(Calendar.MONTH, 1)
        if (curCalendar.timeInMillis > maxCalendar.timeInMillis) {
            curCalendar.add(Calendar.MONTH, -1)
        } else {
            refresh()
        }
    }
}

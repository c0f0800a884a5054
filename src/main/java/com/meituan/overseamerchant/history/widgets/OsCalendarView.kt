/*
 * Shows one month at a time within a date range, with a month title, seven weekday headings,
 * previous/next arrows and a seven-column grid whose cells come from CalendarAdapter. The
 * constructor inflates osm_calendar_layout and wires the views. Callers then give the range with
 * setDateRange and optionally a current date with setCurDate, and each of these re-runs
 * initNavigation. currentCalendar is the shared cursor: initNavigation seeds it, the arrow
 * listeners move it, and updateContent pushes it to the title, the arrow icons and the adapter.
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
import com.meituan.overseamerchant.util.CalendarUtils
import com.meituan.overseamerchant.history.adapter.CalendarAdapter
import com.meituan.overseamerchant.history.adapter.GridSpacingDecoration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class OsCalendarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private var adapter: CalendarAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var placeholderView: View? = null
    private var monthTitle: TextView? = null
    private var minusMonthView: ImageView? = null
    private var plusMonthView: ImageView? = null
    private var weekTitleLayout: LinearLayout? = null
    /**
     * Seven abbreviated weekday names starting with Sunday, filled in the init block before init()
     * reads them.
     */
    private val weekTitles: Array<String?>
    private var minDate: Long = 0
    private var maxDate: Long = 0
    /**
     * Zero means no current date was given; initNavigation then opens on minDate.
     */
    private var curDate: Long = 0
    /**
     * Cursor for the displayed month, shared by the arrow listeners, updateArrowStates and
     * updateContent.
     */
    private var currentCalendar: Calendar? = null
    private var minCalendar: Calendar? = null
    private var maxCalendar: Calendar? = null
    private var rootLayout: LinearLayout? = null
    private var groupMonthLayout: LinearLayout? = null
    private var monthLayout: LinearLayout? = null
    private var titleLineView: View? = null
    private fun init() {
        currentCalendar = Calendar.getInstance(Locale.getDefault())
        currentCalendar!!.timeZone = TimeZone.getDefault()
        minCalendar = Calendar.getInstance(Locale.getDefault())
        minCalendar!!.timeZone = TimeZone.getDefault()
        maxCalendar = Calendar.getInstance(Locale.getDefault())
        maxCalendar!!.timeZone = TimeZone.getDefault()
        monthTitle = findViewById(R.id.os_calendar_title_month)
        minusMonthView = findViewById(R.id.os_calendar_minus_month)
        plusMonthView = findViewById(R.id.os_calendar_plus_month)
        monthLayout = findViewById(R.id.os_calendar_month_layout)
        placeholderView = findViewById(R.id.os_calendar_placeholder)
        rootLayout = findViewById(R.id.os_calendar_root)
        groupMonthLayout = findViewById(R.id.os_calendar_group_month_layout)
        titleLineView = findViewById(R.id.os_calendar_title_line)
        weekTitleLayout = findViewById(R.id.os_calendar_title)
        initWeekTitle()
        recyclerView = findViewById(R.id.os_calendar_content)
        // 1dp converted to pixels as spacing for 7 columns, the same count as the span count of
        // the grid layout manager below.
        recyclerView?.addItemDecoration(GridSpacingDecoration(ViewUtils.dip2px(context, 1f), 7))
        adapter = CalendarAdapter()
        gridLayoutManager = GridLayoutManager(context, 7)
        // The adapter decides how many of the 7 columns each position occupies.
        gridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter!!.getSpanSize(position)
            }
        }
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.adapter = adapter
    }

    private fun initWeekTitle() {
        // LAST_WEEKDAY_INDEX is Calendar.SATURDAY - 1 = 6, so the loop adds seven headings for
        // indices 0..6.
        for (i in 0..LAST_WEEKDAY_INDEX) {
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            textView.text = weekTitles[i]
            // Zero width with weight 1 splits the heading row into seven equal columns.
            textView.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            weekTitleLayout!!.addView(textView)
        }
    }

    /**
     * Passes the date to the adapter, then rebuilds navigation so the displayed month moves to
     * curDate.
     */
    fun setCurDate(curDate: Long) {
        this.curDate = curDate
        adapter?.setCurDate(curDate)
        adapter?.notifyDataSetChanged()
        initNavigation()
    }

    /**
     * The adapter first shows the month of min. initNavigation then re-points it at
     * currentCalendar, which is curDate if one was set earlier.
     */
    fun setDateRange(min: Long, max: Long) {
        minDate = min
        maxDate = max
        adapter!!.setDisplayMonth(minDate)
        adapter!!.notifyDataSetChanged()
        initNavigation()
    }

    private fun initNavigation() {
        if (curDate == 0L) {
            currentCalendar!!.timeInMillis = minDate
        } else {
            currentCalendar!!.timeInMillis = curDate
        }
        maxCalendar!!.timeInMillis = maxDate
        minCalendar!!.timeInMillis = minDate
        // The bounds pass through CalendarUtils before any comparison. The arrow checks compare
        // the full timestamp of currentCalendar against these adjusted values, not against minDate
        // and maxDate themselves.
        CalendarUtils.toMonthStart(minCalendar!!)
        CalendarUtils.toMonthEnd(maxCalendar!!)
        monthTitle?.text = CalendarUtils.format(currentCalendar, pattern)
        updateContent()
        // Listeners are replaced on each call. A click steps one month, and if the result falls
        // outside the bounds it steps back, which leaves the cursor and the screen unchanged.
        // Example: with minCalendar at March 1 and the cursor at March 20, minus gives February
        // 20, which is earlier, so the step is undone.
        minusMonthView!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                currentCalendar!!.add(Calendar.MONTH, -1)
                if (currentCalendar!!.timeInMillis < minCalendar!!.timeInMillis) {
                    currentCalendar!!.add(Calendar.MONTH, +1)
                } else {
                    updateContent()
                }
            }
        })
        plusMonthView!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                currentCalendar!!.add(Calendar.MONTH, +1)
                if (currentCalendar!!.timeInMillis > maxCalendar!!.timeInMillis) {
                    currentCalendar!!.add(Calendar.MONTH, -1)
                } else {
                    updateContent()
                }
            }
        })
    }

    private fun updateContent() {
        updateArrowStates()
        monthTitle!!.text = CalendarUtils.format(currentCalendar, pattern)
        adapter!!.setDisplayMonth(currentCalendar!!.timeInMillis)
        adapter!!.notifyDataSetChanged()
    }

    private fun updateArrowStates() {
        // Probes the neighbouring months by moving the shared cursor and putting it back: -1 to
        // test the previous month, +1 twice to test the next month, then -1 to restore. The net
        // change is zero. Without the restore, the month shown by updateContent and by later
        // clicks would shift.
        currentCalendar!!.add(Calendar.MONTH, -1)
        if (currentCalendar!!.timeInMillis < minCalendar!!.timeInMillis) {
            minusMonthView!!.setImageResource(R.drawable.osm_calendar_unused_arrow)
        } else {
            minusMonthView!!.setImageResource(R.drawable.trip_oversea_mt_arrow)
        }
        currentCalendar!!.add(Calendar.MONTH, 1)
        currentCalendar!!.add(Calendar.MONTH, 1)
        if (currentCalendar!!.timeInMillis > maxCalendar!!.timeInMillis) {
            plusMonthView!!.setImageResource(R.drawable.osm_calendar_unused_arrow)
        } else {
            plusMonthView!!.setImageResource(R.drawable.trip_oversea_mt_arrow)
        }
        currentCalendar!!.add(Calendar.MONTH, -1)
    }

    /**
     * Selection events come from the adapter, so the listener is stored there.
     */
    fun setOnDateSelectListener(onDateSelectListener: CalendarAdapter.OnDateSelectListener) {
        adapter?.setOnDateSelectListener(onDateSelectListener)
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd"
        private var MONTH_PATTERN = "yyyy-MM"
        private val MONTH_TITLE_PATTERN = "MM月"
        private val LAST_WEEKDAY_INDEX = Calendar.SATURDAY - 1

        private val pattern: String
            get() = MONTH_PATTERN
    }

    /**
     * This block sits after the property declarations. Kotlin runs initializers and init blocks in
     * textual order, so the null initializers above have already run and do not overwrite the
     * views that init() assigns. weekTitles is filled first because init() reads it through
     * initWeekTitle.
     */
    init {
        weekTitles = arrayOf(context.getString(R.string.date_sun_abbreviation),
                context.getString(R.string.date_mon_abbreviation),
                context.getString(R.string.date_tue_abbreviation),
                context.getString(R.string.date_wed_abbreviation),
                context.getString(R.string.date_thu_abbreviation),
                context.getString(R.string.date_fri_abbreviation),
                context.getString(R.string.date_sat_abbreviation))
        orientation = VERTICAL
        inflate(context, R.layout.osm_calendar_layout, this)
        init()
    }
}

/*
 * Answers day-level questions about epoch-millisecond timestamps and computes the cells of a
 * Sunday-first month grid, in the default locale and time zone. The day checks format instants as
 * yyyy-MM-dd, so only the local date counts, not the time of day. Grid cells are offsets from the
 * Sunday on or before the first of the month, which getWeekStartCalendar finds; getWeekRowCount
 * gives the number of cells, and formatDayOfMonth blanks the cells that belong to neighbouring
 * months. setToFirstDayOfMonth, setToLastDayOfMonth and getWeekRowCount move the Calendar passed
 * in, while the grid and offset helpers work on a copy.
 */
package com.meituan.overseamerchant.utils

import com.meituan.overseamerchant.R
import com.meituan.overseamerchant.base.OsmMerchantApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * 是否是今天
     * @param times 时间戳
     * @return 是否是今天
     */
    fun isToday(times: Long): Boolean {
        val time = Calendar.getInstance(Locale.getDefault())
        time.setTimeInMillis(times)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())

        val today = Calendar.getInstance(Locale.getDefault())

        // For example, 00:05 and 23:55 on the same local date format to the same string, so both
        // count as today.
        val millisTime = sdf.format(time.getTime())
        val millisToday = sdf.format(today.getTime())

        return millisTime == millisToday
    }

    /**
     * 计算 [startDate] 与 [endDate] 相差天数, 以日历的天为单位计算
     * @param startDate 开始日期的时间戳
     * @param endDate 结束日期的时间戳
     * @return 间隔的天数
     */
    fun daysBetween(startDate: Long, endDate: Long): Int {
        val calEndDate = Calendar.getInstance(Locale.getDefault())
        calEndDate.setTimeInMillis(endDate)
        val calSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        calSdf.setTimeZone(TimeZone.getDefault())

        val calStartDate = Calendar.getInstance(Locale.getDefault())
        calStartDate.setTimeInMillis(startDate)

        // Formatting each timestamp and parsing it back truncates it to local midnight of its
        // date, so 23:00 on one day and 01:00 on the next are 1 day apart, not 0.
        val milliEndDate = calSdf.parse(calSdf.format(calEndDate.getTime())).time
        val milliStartDate = calSdf.parse(calSdf.format(calStartDate.getTime())).time

        // Rounding absorbs the 23-hour and 25-hour days at daylight-saving changes; the result is
        // negative when endDate falls on an earlier date than startDate.
        return Math.round((milliEndDate - milliStartDate) / (1000.0 * 3600 * 24)).toInt()
    }

    /**
     * 是否为明天
     * @param times 时间戳
     * @return 是否是明天
     */
    fun isTomorrow(times: Long): Boolean {
        val time = Calendar.getInstance(Locale.getDefault())
        time.setTimeInMillis(times)
        // Stepping the timestamp back one day reduces the check to whether it then lands on today.
        time.add(Calendar.DAY_OF_YEAR, -1)

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())

        val today = Calendar.getInstance(Locale.getDefault())

        val millisTime = sdf.format(time.getTime())
        val millisToday = sdf.format(today.getTime())

        return millisTime == millisToday
    }

    /**
     * 时间戳 是否为今天之后
     * @param times 时间戳
     * @return 是否在今天之后
     */
    fun isAfterToday(times: Long): Boolean {
        val time = Calendar.getInstance(Locale.getDefault())
        time.setTimeInMillis(times)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())

        val today = Calendar.getInstance(Locale.getDefault())

        val millisTime = sdf.format(time.getTime())
        val millisToday = sdf.format(today.getTime())

        // Zero-padded yyyy-MM-dd strings sort in date order, so a later time on today's date still
        // returns false.
        return millisTime.compareTo(millisToday) > 0

    }

    /**
     * 获取 星期索引, 周日为 0, 周一为 1, 依次类推
     */
    fun getMondayBasedWeekIndex(calendar: Calendar): Int {
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 0
        }
    }

    /**
     * 获取当月第一天所在周的周日
     */
    private fun getWeekStartCalendar(calendar: Calendar): Calendar {
        val firstDayCalendar = Calendar.getInstance(Locale.getDefault())
        firstDayCalendar.timeZone = TimeZone.getDefault()
        firstDayCalendar.timeInMillis = calendar.timeInMillis
        firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1)
        // Subtracting the Sunday-based index lands on the Sunday on or before the first; a month
        // starting on Wednesday (index 3) steps back three days into the previous month.
        firstDayCalendar.add(Calendar.DAY_OF_MONTH, -getMondayBasedWeekIndex(firstDayCalendar))
        return firstDayCalendar
    }

    /**
     * 根据时间戳创建日历
     * @param times 时间戳
     */
    fun createCalendar(times: Long): Calendar {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = times
        return calendar
    }

    /**
     * 设为当月第一天
     */
    fun setToFirstDayOfMonth(calendar: Calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * 设为当月最后一天
     */
    fun setToLastDayOfMonth(calendar: Calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Rolling day 1 back by one wraps to the last day of the same month without changing the
        // month or year, for example 29 in February of a leap year.
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
    }

    /**
     * 获取月
     */
    fun getMonth(calendar: Calendar): Int {
        // Calendar.MONTH is zero-based: January is 0 and December is 11.
        return calendar.get(Calendar.MONTH)
    }

    /**
     * 获取年
     */
    fun getYear(calendar: Calendar): Int {
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 获取星期X名称
     */
    fun getWeekdayName(calendar: Calendar): String {
        val context = OsmMerchantApplication.instance.applicationContext
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> context.getString(R.string.date_mon)
            Calendar.TUESDAY -> context.getString(R.string.date_tue)
            Calendar.WEDNESDAY -> context.getString(R.string.date_wed)
            Calendar.THURSDAY -> context.getString(R.string.date_thu)
            Calendar.FRIDAY -> context.getString(R.string.date_fri)
            Calendar.SATURDAY -> context.getString(R.string.date_sat)
            Calendar.SUNDAY -> context.getString(R.string.date_sun)
            else -> ""
        }
    }

    /**
     * 月历格子数(当月天数加上首尾补齐的天数)
     */
    fun getWeekRowCount(calendar: Calendar): Int {
        // This moves the caller's calendar to day 1 and then, through the roll below, leaves it on
        // the month's last day.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val locatedDate = calendar.get(Calendar.DAY_OF_WEEK) - 1
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val unavailableEndCount = 7 - calendar.get(Calendar.DAY_OF_WEEK)
        // The count is leading cells plus in-month days plus trailing cells. A 30-day month
        // starting on Wednesday has 3 leading cells and ends on Thursday with 2 trailing cells,
        // giving 35 cells, five rows of seven.
        return (locatedDate + calendar.get(Calendar.DAY_OF_MONTH) + unavailableEndCount)

    }


    /**
     * 月历首格偏移 [offset] 天的时间戳
     */
    fun getWeekOffsetMillis(calendar: Calendar, offset: Int): Long {
        val firstDayCalendar = getWeekStartCalendar(calendar)
        // Offset 0 is the first grid cell; adding days carries over month ends, so offsets from 0
        // up to the cell count minus one cover the whole grid.
        firstDayCalendar.add(Calendar.DAY_OF_MONTH, offset)
        return firstDayCalendar.timeInMillis
    }

    /**
     * 月历首格偏移 [offset] 天的日期, 不在当月时返回空串
     */
    fun formatDayOfMonth(calendar: Calendar, offset: Int): String {
        val sdf = SimpleDateFormat("dd", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())
        val firstDayCalendar = getWeekStartCalendar(calendar)
        firstDayCalendar.add(Calendar.DAY_OF_MONTH, offset)
        // Cells from the previous or next month differ in MONTH and come back blank; in-month days
        // are two digits, for example "05".
        return if (firstDayCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
            sdf.format(firstDayCalendar.time)
        } else {
            ""
        }

    }

    /**
     * 月历首格偏移 [offsetDay] 天的时间戳
     */
    fun getWeekDayMillis(calendar: Calendar, offsetDay: Int): Long {
        val firstDayCalendar = getWeekStartCalendar(calendar)
        firstDayCalendar.add(Calendar.DAY_OF_MONTH, offsetDay)
        return firstDayCalendar.timeInMillis
    }

    /**
     * [calendar] 偏移 [offsetDay] 天的时间戳
     */
    fun getOffsetDayMillis(calendar: Calendar, offsetDay: Int): Long {
        val offsetCalendar = Calendar.getInstance(Locale.getDefault())
        offsetCalendar.timeZone = TimeZone.getDefault()
        offsetCalendar.time = calendar.time
        // The copy leaves the input unchanged, and adding to DAY_OF_MONTH carries across month
        // ends, so January 31 plus 1 gives February 1.
        offsetCalendar.add(Calendar.DAY_OF_MONTH, offsetDay)
        return offsetCalendar.timeInMillis
    }

    fun formatDate(calendar: Calendar?, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.setTimeZone(TimeZone.getDefault())
        return format.format(calendar?.time)
    }

    /**
     * 时间戳 转换成 月-日 的格式
     */
    fun formatMonthDay(times: Long): String {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.setTimeZone(TimeZone.getDefault())
        calendar.setTimeInMillis(times)
        val sdf = SimpleDateFormat("MM-dd", Locale.getDefault())
        sdf.setTimeZone(TimeZone.getDefault())

        return sdf.format(calendar.getTime())
    }
}

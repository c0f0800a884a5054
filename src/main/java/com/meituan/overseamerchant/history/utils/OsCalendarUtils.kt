/*
 * Formats epoch-millisecond timestamps and Calendar values into date and time strings, and
 * computes cell positions for a Sunday-first month grid, all in the device's default time zone and
 * locale. Most formatters build a Calendar through getCalendarWithTs, or the same steps written
 * inline, and then format its time with a new SimpleDateFormat, so no formatter is shared between
 * calls. The grid helpers all start from rollBackToFirst, which steps back from the 1st of the
 * month to the Sunday on or before it, using the count from getCompleteDay, so that offset 0 is
 * the top-left cell. getMonthWeeklyDay, rollBackToFirstDayWithMonth and rollBackToLastDayWithMonth
 * change the Calendar they receive, so callers pass a copy when the original must stay as it is.
 */
package com.meituan.overseamerchant.history.utils

import android.app.Activity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * **************************************************************
 *
 * @file OsCalendarUtils.kt
 *
 * @brief 海外通用的时间显示格式工具方法
 */
object OsCalendarUtils {

    /**
     * 获取时区偏差量
     *
     * @return 单位是小时
     */
    fun getTimeZoneDiff(): Double {
        val c = Calendar.getInstance()
        val tz = c.timeZone
        // getOffset at the current instant includes any daylight-saving shift, so the result for
        // the same zone can differ across the year.
        val zoneOffset = tz.getOffset(Date().time)
        // Dividing by a Double keeps fractional zones: an offset of 19,800,000 ms gives 5.5.
        return zoneOffset / (1000 * 60 * 60.0)
    }

    /**
     * Minutes since local midnight, from 0 to 1439; for example 14:05 gives 14 * 60 + 5 = 845.
     */
    fun getCurrentMinute(): Int {
        val today = Calendar.getInstance()
        val min = today.get(Calendar.MINUTE)
        val hour = today.get(Calendar.HOUR_OF_DAY)
        return hour * 60 + min
    }

    //获取月份，周几开始的天数
    fun getMonthWeeklyDay(calendar: Calendar): Int {
        // Counts the cells of a Sunday-first grid for this month: the blank days before the 1st,
        // plus the days of the month, plus the blank days after the last day. A 30-day month that
        // starts on a Wednesday (DAY_OF_WEEK 4) and ends on a Thursday (5) gives 3 + 30 + 2 = 35.
        // The calendar is left on the last day of its month.
        calendar[Calendar.DATE] = 1
        val pre: Int = calendar[Calendar.DAY_OF_WEEK] - 1
        // roll changes only DATE and does not carry into MONTH, so stepping back from day 1 wraps
        // to the last day of the same month instead of moving to the previous month.
        calendar.roll(Calendar.DATE, -1)
        val suf: Int = 7 - calendar[Calendar.DAY_OF_WEEK]
        return pre + suf + calendar[Calendar.DATE]
    }

    fun getYear(calendar: Calendar): Int {
        return calendar[Calendar.YEAR]
    }

    fun getMonth(calendar: Calendar): Int {
        // Calendar.MONTH is 0-based, with January as 0. getMonthDisplayHan(Int) expects 1 to 12,
        // so add one before passing this value to it.
        return calendar[Calendar.MONTH]
    }

    fun rollBackToFirstDayWithMonth(calendar: Calendar) {
        // Changes the calendar in place. The time of day is kept.
        calendar[Calendar.DATE] = 1
    }

    fun rollBackToLastDayWithMonth(calendar: Calendar) {
        // Setting day 1 and then rolling back by one wraps within the month, so this lands on the
        // month's own last day, for example the 29th of a leap-year February.
        calendar[Calendar.DATE] = 1
        calendar.roll(Calendar.DATE, -1)
    }

    //获取月份第一天
    private fun rollBackToFirst(calendar: Calendar): Calendar {

        //获取月份第一天
        val valueFirst = Calendar.getInstance(Locale.getDefault())
        valueFirst.timeZone = TimeZone.getDefault()
        // Only the instant is copied, so the caller's calendar is not changed and the result keeps
        // its time of day.
        valueFirst.timeInMillis = calendar.timeInMillis
        //将日期设置为第一天
        valueFirst[Calendar.DATE] = 1
        //得到第一天是周几
        val rollDay: Int = getCompleteDay(valueFirst)
        //向前滚动几天
        valueFirst.add(Calendar.DATE, -rollDay)
        // If the 1st is a Wednesday, getCompleteDay gives 3 and the result is the Sunday three
        // days earlier, which is the first grid cell.
        return valueFirst
    }

    //获取上月末补全几天
    fun getCompleteDay(calendar: Calendar): Int {
        // Gives DAY_OF_WEEK minus one, from Sunday 0 to Saturday 6. In a Sunday-first grid this is
        // the number of previous-month cells shown before this day.
        var rollDay: Int = 0
        if (Calendar.MONDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 1
        } else if (Calendar.TUESDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 2
        } else if (Calendar.WEDNESDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 3
        } else if (Calendar.THURSDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 4
        } else if (Calendar.FRIDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 5
        } else if (Calendar.SATURDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 6
        } else if (Calendar.SUNDAY == calendar[Calendar.DAY_OF_WEEK]) {
            rollDay = 0
        }
        return rollDay
    }

    fun getWekDay(calendar: Calendar): String {
        // The weekday names are fixed Chinese text whatever the locale is. The result stays empty
        // only if DAY_OF_WEEK falls outside SUNDAY to SATURDAY.
        var weekday = ""
        when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> weekday = "星期天"
            Calendar.MONDAY -> weekday = "星期一"
            Calendar.TUESDAY -> weekday = "星期二"
            Calendar.WEDNESDAY -> weekday = "星期三"
            Calendar.THURSDAY -> weekday = "星期四"
            Calendar.FRIDAY -> weekday = "星期五"
            Calendar.SATURDAY -> weekday = "星期六"
        }
        return weekday
    }

    /**
     * Gives the timestamp of grid cell number offset. Offset 0 is the Sunday on or before the 1st,
     * so when the 1st is a Wednesday, offset 3 is the 1st itself. The time of day comes from the
     * input.
     */
    fun getCalendarValue(calendar: Calendar, offset: Int): Long {

        //获取月份第一天
        val valueFirst = rollBackToFirst(calendar)
        //得到当天
        valueFirst.add(Calendar.DATE, offset)

        //返回当天值
        return valueFirst.timeInMillis
    }

    /**
     * Gives the two-digit day of month for a grid cell, counted from the same origin as
     * getCalendarValue. Cells that fall in the neighbouring months still show their own day
     * number. getCalendarDisplayWithoutMonth blanks those cells instead.
     */
    fun getCalendarDisplay(calendar: Calendar, offset: Int): String {

        //转换为日期格式
        val sdf = SimpleDateFormat("dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()

        //获取月份第一天
        val valueFirst = rollBackToFirst(calendar)
        //得到当天
        valueFirst.add(Calendar.DATE, offset)

        //返回当天格式化值
        return sdf.format(valueFirst.time)
    }

    //获取时间点格式,时区为当前手机时区
    fun getCalendarHourMinDisplay(times: Long): String {
        // A timestamp of 0 counts as absent and gives an empty string. Other values are formatted
        // as 24-hour local time.
        if (times == 0L) return ""

        //获取给定时间的日期
        val calendar = getCalendarWithTs(times)

        //格式化日期
        val calendarStrFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    //获取日期格式时区为当前手机时区
    fun getCalendarDate(times: Long): String {
        //获取给定时间的日期
        val calendar = getCalendarWithTs(times)
        //格式化日期
        val calendarStrFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        // Gives the weekday name, a space, then yyyy-MM-dd. Unlike getCalendarHourMinDisplay, a
        // value of 0 is not treated specially and is formatted as the epoch in local time.
        return OsCalendarUtils.getWekDay(calendar) + " " + calendarStrFormat.format(calendar.time)
    }

    /**
     * 获取时间
     *
     * @param times
     * @return 2017-03-17 10:05
     */
    fun getCalendarDateTime(times: Long): String {
        //获取给定时间的日期
        val calendar = getCalendarWithTs(times)
        //格式化日期
        val calendarStrFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    /**
     * 获取时间
     *
     * @param times
     * @return 2017-03-17 10:05:06
     */
    fun getCalendarDateTimeBySecond(times: Long): String {
        //获取给定时间的日期
        val calendar = getCalendarWithTs(times)
        //格式化日期
        val calendarStrFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Same as getCalendarDateTime, with seconds added.
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    /**
     * 获取基于给定时间的固定小时和分钟的时间戳
     */
    fun getCalendarOffsetHourMin(times: Long,hour : Int,min : Int): Long {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        // Keeps the local date of times and replaces only the hour and minute. Seconds and
        // milliseconds stay as they were.
        calendar.timeInMillis = times
        // Calendar is lenient by default, so out-of-range values carry over: hour 25 gives 01 on
        // the following day.
        calendar.set(Calendar.HOUR_OF_DAY,hour )
        calendar.set(Calendar.MINUTE,min )
        return calendar.timeInMillis
    }

    /**
     * 格式化给定时间，格式 yyyy-MM-dd HH:mm
     */
    fun getCalendarDisplay(times: Long): String {
        //获取给定时间的日期
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        // Builds the same output as getCalendarDateTime without going through getCalendarWithTs. A
        // value of 0 is formatted rather than returned as empty.
        calendar.timeInMillis = times

        //格式化日期
        val calendarStrFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    /**
     * 格式化给定时间，格式 HH:mm
     */
    fun getCalendarHourDisplay(times: Long): String {
        //获取给定时间的日期
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = times

        //格式化日期
        val calendarStrFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    fun isToday(times: Long): Boolean {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = times
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        val today = Calendar.getInstance(Locale.getDefault())
        // Compares calendar days as yyyy-MM-dd text in the default zone, so any time from 00:00 to
        // 23:59 of the current day matches.
        return sdf.format(cal.time) == sdf.format(today.time)
    }

    fun isYesterdary(times: Long): Boolean {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = times
        // Moving times forward one day and comparing the result with today tests whether times was
        // on the previous calendar day. DAY_OF_YEAR addition carries across year ends, so the last
        // day of a year matches on the first day of the next.
        cal.add(Calendar.DAY_OF_YEAR, 1)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        val today = Calendar.getInstance(Locale.getDefault())
        return sdf.format(cal.time) == sdf.format(today.time)
    }

    fun bigThanToday(times: Long): Boolean {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = times

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        val today = Calendar.getInstance(Locale.getDefault())
        // The zero-padded yyyy-MM-dd fields sort the same way as the dates they show, so text
        // comparison tells whether the day of times comes after today. A later hour on today
        // itself returns false.
        return sdf.format(cal.time).compareTo(sdf.format(today.time)) > 0
    }

    fun getDiffDayCount(startDate: Long, endDate: Long): Int {
        val end = Calendar.getInstance(Locale.getDefault())
        end.timeInMillis = endDate
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()

        val fore = Calendar.getInstance(Locale.getDefault())
        fore.timeInMillis = startDate
        // Formatting and then parsing yyyy-MM-dd cuts both instants down to local midnight. Their
        // difference is then divided by 86,400,000 and rounded, which absorbs 23- or 25-hour days
        // at daylight-saving changes. For example, a start at 23:00 and an end at 01:00 the next
        // day give 1. The result is negative when endDate comes before startDate.
        return Math.round((sdf.parse(sdf.format(end.time)).time - sdf.parse(
            sdf.format(fore.time)
        ).time) / (1000 * 3600 * 24.0)).toInt()
    }

    // 11-12 格式
    fun getCalendarMonthWithDay(times: Long): String {
        //获取给定时间的日期
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = times

        //格式化日期
        val calendarStrFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
        calendarStrFormat.timeZone = TimeZone.getDefault()
        return calendarStrFormat.format(calendar.time)
    }

    // 获取对应偏移天的日期对应的时间戳
    fun getCalendarTimeWithOffset(calendar: Calendar, offsetDay: Int): Long {
        //获取月份第一天
        val valueFirst = rollBackToFirst(calendar)

        //得到当天
        valueFirst.add(Calendar.DATE, offsetDay)

        //返回当天时间
        return valueFirst.timeInMillis
    }

    //获取给定日期偏移天数后的时间戳
    fun getCalendarDayOffsetNoRollback(calendar: Calendar, offsetDay: Int): Long {
        // Counts offsetDay from the calendar's own instant rather than from the grid origin used
        // by getCalendarTimeWithOffset. It works on a copy, so the input is not changed.
        val c = Calendar.getInstance(Locale.getDefault())
        c.timeZone = TimeZone.getDefault()
        c.time = calendar.time
        c.add(Calendar.DATE, offsetDay)
        return c.timeInMillis
    }

    fun getCalendarDisplayWithoutMonth(calendar: Calendar, offset: Int): String {

        //转换为日期格式
        val sdf = SimpleDateFormat("dd", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()

        //获取月份第一天
        val valueFirst = rollBackToFirst(calendar)
        //得到当天
        valueFirst.add(Calendar.DATE, offset)

        // Only cells inside the same month as the input get a label, and others give an empty
        // string. When the 1st is a Wednesday, offsets 0 to 2 fall in the previous month and are
        // blank.
        return if (valueFirst[Calendar.MONTH] == calendar[Calendar.MONTH]) {
            sdf.format(valueFirst.time)
        } else {
            ""
        }
    }


    // 按给定格式解析日期字符串生成时间戳，解析失败返回 0
    fun getTimeStampWithDate(date: String, format: String): Long {
        try {
            //转换为日期格式
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            // Fields that format leaves out take their defaults from the epoch in the default
            // zone. A date that does not match makes parse throw ParseException, which becomes 0,
            // the same "absent" value that getDateWithTimeStamp and getCalendarHourMinDisplay
            // treat as empty.
            return sdf.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }

    }

    fun getDateWithTimeStamp(ts: Long, format: String): String {
        // A value of 0 is treated as absent and gives an empty string, the opposite direction of
        // getTimeStampWithDate returning 0.
        if (ts == 0L) {
            return ""
        }
        // 指定格式化日期的SimpleDateFormat对象
        val sdf = SimpleDateFormat(format,Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        // 时间戳对应的日期
        val date = Date(ts)
        return sdf.format(date)
    }

    //按照默认时区转化
    fun getCalendarWithTs(times: Long): Calendar {
        // Shared by getCalendarHourMinDisplay, getCalendarDate, getCalendarDateTime and
        // getCalendarDateTimeBySecond. Each call returns a new Calendar set to the default zone.
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = times
        return calendar
    }

    //获取选择月日期显示内容
    fun getMonthDisplay(calendar: Calendar?, pattern: String): String {
        //转换为日期格式
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(calendar?.time)
    }

    fun getMonthDisplayHan(month: String): String {
        // Drops the last character and parses the rest, so input such as "3月" gives 3. An empty
        // input makes substring throw, and non-numeric text makes parseInt throw
        // NumberFormatException.
        val select = month.substring(0, month.length - 1)
        val selectInt = Integer.parseInt(select)

        var display = ""
        when (selectInt) {
            1 -> display = "一月"
            2 -> display = "二月"
            3 -> display = "三月"
            4 -> display = "四月"
            5 -> display = "五月"
            6 -> display = "六月"
            7 -> display = "七月"
            8 -> display = "八月"
            9 -> display = "九月"
            10 -> display = "十月"
            11 -> display = "十一月"
            12 -> display = "十二月"
        }
        // Numbers outside 1 to 12 match no branch and give an empty string.
        return display
    }

    fun getMonthDisplayHan(month: Int): String {
        var display = ""
        // Takes a 1-based month, so January is 1. Values outside 1 to 12 give an empty string.
        if (month in 1..12) {
            when (month) {
                1 -> display = "一月"
                2 -> display = "二月"
                3 -> display = "三月"
                4 -> display = "四月"
                5 -> display = "五月"
                6 -> display = "六月"
                7 -> display = "七月"
                8 -> display = "八月"
                9 -> display = "九月"
                10 -> display = "十月"
                11 -> display = "十一月"
                12 -> display = "十二月"
            }
        }
        return display
    }

    fun toastCalendar(context: Activity, calendar: Calendar) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
    }

    fun toastCalendar(context: Activity, time: Long) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = time

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
    }
}

package com.meituan.msi.api.calendar;

/** An event that repeats: "day", "week", "month" or "year", until repeatEndTime (Unix seconds) when set. */
public class AddPhoneRepeatCalendarParam extends AddPhoneCalendarParam {
    public String repeatInterval;
    public Long repeatEndTime;
}

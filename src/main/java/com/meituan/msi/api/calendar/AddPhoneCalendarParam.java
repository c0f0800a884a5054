package com.meituan.msi.api.calendar;

import com.meituan.msi.BaseMtParam;

/** An event to add to the phone's calendar; times are Unix seconds. */
public class AddPhoneCalendarParam extends BaseMtParam {
    public String title;
    public long startTime;
    public long endTime;
    public boolean allDay;
    public String description;
    public String location;
    public boolean alarm;
    /** Seconds before the start that the reminder goes off. */
    public int alarmOffset;
    /** Opens the system calendar's insert screen instead of writing the event. */
    public boolean switchToCalendar;
}

package com.meituan.msi.api.component.picker.bean;

import com.meituan.msi.annotations.MsiSupport;

/** A date picker call: which fields to pick ("year", "month", "day"), the range and the current date. */
@MsiSupport
public class DatePickerParam {
    public String fields;
    public Range range;
    public String current;

    @MsiSupport
    public static class Range {
        public String start;
        public String end;
    }
}

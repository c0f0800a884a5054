/*
 * Date picker dialog showing one, two or three wheels for year, month and day, chosen by the
 * request's fields value. showDatePicker picks a date pattern and a wheel count, then setupPickers
 * parses start, end and current with that pattern, checks that start ≤ current ≤ end, and
 * configures the wheels from left to right. Listeners link the wheels: changing the year narrows
 * the month range in the boundary years and then recomputes the days, and changing the month
 * recomputes the day range for that year and month. On confirm, the wheel values are put into a
 * Calendar and formatted with the same pattern.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.meituan.msi.api.component.picker.bean.DatePickerParam;
import com.meituan.msi.api.component.picker.bean.DatePickerParam.Range;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DatePickerDialog extends BasePickerDialog {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * Kept as fields so the year listener can call the month listener, and so setupPickers can
     * clear them before rebuilding.
     */
    private OnValueChangeListener monthListener;
    private OnValueChangeListener yearListener;

    public DatePickerDialog(Activity context) {
        super(context);
    }

    /**
     * Rebound on every show so the click formats with the pattern of the current request.
     */
    private void bindConfirmButton(final SimpleDateFormat dateFormat) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Setting day 1 first stops the later year and month changes from overflowing:
                // starting on the 31st with no day wheel, setting February would otherwise roll
                // into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, yearPicker.getValue());
                if (monthPicker != null) {
                    // Month wheel values are Calendar months, 0 for January through 11 for
                    // December.
                    calendar.set(Calendar.MONTH, monthPicker.getValue());
                }
                if (dayPicker != null) {
                    calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                }
                Map<String, Object> result = new HashMap<>();
                // For pattern yyyy-MM-dd, year 2024, month value 2 and day 5, this gives
                // "2024-03-05"; shorter patterns leave out the fields that have no wheel.
                result.put("value", dateFormat.format(calendar.getTime()));

                if (callback != null) {
                    callback.onConfirm(result);
                }
                dismiss();
            }
        });
    }

    /**
     * Sets the day range for the chosen year and month. The end date's day caps it only in the end
     * year and month, and the start date's day floors it only in the start year and month;
     * otherwise it runs from 1 to the month's real length. Example: for the range 2024-01-15 to
     * 2024-03-10 in year 2024, month value 1 gives days 1 to 29 and month value 2 gives days 1 to
     * 10.
     */
    private void initMonthAndDayPickers(final Calendar startDate, final Calendar endDate, Calendar currentDate) {
        monthListener = new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = yearPicker.getValue();
                int maxDay = -1;
                if (year == endDate.get(Calendar.YEAR) && newVal == endDate.get(Calendar.MONTH)) {
                    maxDay = endDate.get(Calendar.DAY_OF_MONTH);
                }
                int minDay = -1;
                if (year == startDate.get(Calendar.YEAR) && newVal == startDate.get(Calendar.MONTH)) {
                    minDay = startDate.get(Calendar.DAY_OF_MONTH);
                }
                if (maxDay == -1 || minDay == -1) {
                    Calendar calendar = Calendar.getInstance();
                    // Day 1 is set before year and month so the calendar cannot roll into the next
                    // month before getActualMaximum is read.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, newVal);
                    if (maxDay == -1) {
                        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                    if (minDay == -1) {
                        minDay = 1;
                    }
                }
                dayPicker.setMaxValue(maxDay);
                dayPicker.setMinValue(minDay);
            }
        };
        monthPicker.setOnValueChangedListener(monthListener);
        // Called directly once so the day range exists before the first scroll; currentDate passed
        // the range check in setupPickers, so its day lies within the bounds just set.
        monthListener.onValueChange(monthPicker, 0, currentDate.get(Calendar.MONTH));
        dayPicker.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Months are stored as 0 to 11 and shown through the formatter as 1 to 12, so value 0 displays
     * as "1". The year listener starts months at the start month in the start year and ends them
     * at the end month in the end year. It then reruns the month listener with the unchanged month
     * so the days follow. During setup, monthListener is still null, so that step is skipped until
     * initMonthAndDayPickers sets it.
     */
    private void initYearAndMonthPickers(final Calendar startDate, final Calendar endDate, Calendar currentDate) {
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + 1 + "";
            }
        });
        yearListener = new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int maxMonth = 11;
                if (newVal == endDate.get(Calendar.YEAR)) {
                    maxMonth = endDate.get(Calendar.MONTH);
                }
                int minMonth = 0;
                if (newVal == startDate.get(Calendar.YEAR)) {
                    minMonth = startDate.get(Calendar.MONTH);
                }
                monthPicker.setMaxValue(maxMonth);
                monthPicker.setMinValue(minMonth);
                if (monthListener != null) {
                    monthListener.onValueChange(monthPicker, monthPicker.getValue(), monthPicker.getValue());
                }
            }
        };
        yearPicker.setOnValueChangedListener(yearListener);
        // Called directly once so the month bounds match the current year before the month value
        // is set.
        yearListener.onValueChange(yearPicker, 0, currentDate.get(Calendar.YEAR));
        monthPicker.setValue(currentDate.get(Calendar.MONTH));
    }

    /**
     * Clears the month, day and month listener first, so a dialog shown again with fewer fields
     * does not keep wheels from an earlier call. The wheels are set up in the order year, month,
     * day, stopping at count, because each step's listener reads the wheels set up before it.
     */
    private void setupPickers(int count, SimpleDateFormat dateFormat, String start, String end, String current) throws IllegalArgumentException {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        try {
            // An empty start or end falls back to the widest bounds; DateFormat.parse(String) need
            // not consume the whole text, so these defaults also parse under the shorter yyyy and
            // yyyy-MM patterns.
            startDate.setTime(dateFormat.parse(TextUtils.isEmpty(start) ? "1-01-01" : start));
            endDate.setTime(dateFormat.parse(TextUtils.isEmpty(end) ? "9999-12-31" : end));
            currentDate.setTime(dateFormat.parse(current));
        } catch (ParseException e) {
            // Unparseable input, including current, reaches the caller of showDatePicker as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

        // The comparison uses the full parsed dates, so a range whose start, end and current are
        // all equal is accepted.
        if (endDate.before(startDate) ||
                currentDate.before(startDate) ||
                currentDate.after(endDate)) {

            throw new IllegalArgumentException("range error");
        }

        monthPicker = null;
        dayPicker = null;
        monthListener = null;
        NumberPicker[] pickers = createPickers(count, null);
        if (pickers.length < 1) {
            return;
        }
        yearPicker = pickers[0];
        initYearPicker(startDate, endDate, currentDate);

        if (pickers.length < 2) {
            return;
        }
        monthPicker = pickers[1];
        initYearAndMonthPickers(startDate, endDate, currentDate);

        if (pickers.length < 3) {
            return;
        }
        dayPicker = pickers[2];
        initMonthAndDayPickers(startDate, endDate, currentDate);
    }

    private void initYearPicker(Calendar startDate, Calendar endDate, Calendar currentDate) {
        yearPicker.setMaxValue(endDate.get(Calendar.YEAR));
        yearPicker.setMinValue(startDate.get(Calendar.YEAR));
        yearPicker.setValue(currentDate.get(Calendar.YEAR));
    }

    /**
     * Checks the request, picks the pattern and wheel count from fields, builds the wheels, binds
     * confirm, then shows the dialog. Every IllegalArgumentException is thrown before show, so the
     * dialog stays hidden on bad input.
     */
    public void showDatePicker(DatePickerParam param) throws IllegalArgumentException {
        int count;
        SimpleDateFormat dateFormat;

        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }
        if (param.range == null) {
            throw new IllegalArgumentException("range is null");
        }
        String fields = param.fields;
        // "month" gives year and month wheels, "day" gives three, and "year", any other value or
        // null gives a single year wheel.
        if ("month".equals(fields)) {
            count = 2;
            dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        } else if ("day".equals(fields)) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            count = 3;
        } else if ("year".equals(fields)) {
            dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            count = 1;
        } else {
            dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            count = 1;
        }
        Range range = param.range;
        setupPickers(count, dateFormat, range.start, range.end, param.current);
        bindConfirmButton(dateFormat);
        super.show();
    }
}

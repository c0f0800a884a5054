/*
 * Adds a calendar event, optionally a repeating one, for two API methods that share one path. The
 * parameters are validated first, and the repeat variant also gets an RRULE string. The event is
 * then either inserted straight into the calendar provider or handed to the system calendar app
 * through an insert intent. The direct path picks one calendar by querying every calendar row and
 * keeping the best ranked one, inserts the event, and adds a reminder row when an alarm is
 * requested. Incoming times are Unix seconds and are converted to milliseconds for the provider
 * and the intent, and each path ends in a success or error callback on the call context.
 */
package com.meituan.msi.api.calendar;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiPermissionProvider;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.context.ResultCallback;
import com.meituan.msi.log.MsiLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarApi implements IMsiApi, ApiPermissionProvider {

    /**
     * Both add methods ask for the Calendar group only when inserting directly. With
     * switchToCalendar set, the event goes through the system calendar app's intent, so no group
     * is returned. AddPhoneRepeatCalendarParam passes the same instanceof check, and any other API
     * name or argument type gets an empty array.
     */
    @Override
    public String[] getPermissionGroups(String apiName, Object arg) {
        if ("addPhoneCalendar".equals(apiName) || "addPhoneRepeatCalendar".equals(apiName)) {
            if (arg instanceof AddPhoneCalendarParam
                    && !((AddPhoneCalendarParam) arg).switchToCalendar) {
                return new String[]{"Calendar"};
            } else {
                return new String[0];
            }
        }
        return new String[0];
    }

    @MsiApiMethod(name = "addPhoneCalendar", request = AddPhoneCalendarParam.class)
    public void addPhoneCalendar(AddPhoneCalendarParam param, ApiCallContext callContext) {
        handleAddCalendar(param, callContext);
    }

    @MsiApiMethod(name = "addPhoneRepeatCalendar", request = AddPhoneRepeatCalendarParam.class)
    public void addPhoneRepeatCalendar(AddPhoneRepeatCalendarParam param, ApiCallContext callContext) {
        handleAddCalendar(param, callContext);
    }

    /**
     * The repeat parameter type arrives here as an AddPhoneCalendarParam and is recognised by
     * instanceof, so only that variant gets an RRULE. Validation runs first, and a failure ends
     * the call with a 400 before any provider or intent work.
     */
    private void handleAddCalendar(AddPhoneCalendarParam param, ApiCallContext callContext) {
        String error = validateParams(param);
        if (error != null) {
            callContext.onError(400, error);
            return;
        }
        String repeatRule = null;
        if (param instanceof AddPhoneRepeatCalendarParam) {
            repeatRule = buildRepeatRule((AddPhoneRepeatCalendarParam) param);
        }
        if (param.switchToCalendar) {
            launchSystemCalendar(callContext, param, repeatRule);
        } else {
            insertCalendarEvent(callContext, param, repeatRule);
        }
    }

    private void insertCalendarEvent(final ApiCallContext callContext, AddPhoneCalendarParam param, String repeatRule) {
        String mtScene = "";
        // Without _mt the resolver is created with an empty scene token.
        if (param._mt != null) {
            mtScene = param._mt.sceneToken;
        }
        PrivacyContentResolver contentResolver = Privacy.createContentResolver(MsiEnvironment.getAppContext(), mtScene);
        if (contentResolver == null) {
            callContext.onError(500, "create resolver error");
            return;
        }
        CalendarAccount calendarAccount = queryCalendarAccount(contentResolver);
        // Lookup failures come back as negative status codes. A found calendar carries TYPE_SINGLE
        // or TYPE_MULTIPLE as its status, which are positive and pass this check.
        if (calendarAccount.status < 0) {
            callContext.onError(500, calendarAccount.formatMessage("get calendar account error"));
            return;
        }

        ContentValues contentValues = buildEventValues(param, calendarAccount.accountId);
        // The RRULE column is set only for the repeat variant; a plain event is stored without
        // one.
        if (repeatRule != null) {
            contentValues.put(CalendarContract.Events.RRULE, repeatRule);
        }
        Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI,  //权限
                contentValues);
        if (uri == null) {
            callContext.onError(500, calendarAccount.formatMessage("insert content failed"));
            return;
        }
        // The reminder refers to the new event by the id in the returned URI, so it can only be
        // inserted after the event. A failed reminder insert is only logged, and the call still
        // succeeds.
        if (param.alarm) {
            ContentValues reminders = buildReminderValues(param, uri);
            uri = contentResolver.insert(CalendarContract.Reminders.CONTENT_URI,  //权限
                    reminders);
            if (uri == null) {
                MsiLogger.log(calendarAccount.formatMessage("insert alarm failed"));
            }
        }
        callContext.onSuccess(null);
    }

    /**
     * The event is not written here; the intent carries the same fields to the system calendar
     * app, plus the RRULE for repeating events.
     */
    private void launchSystemCalendar(final ApiCallContext apiCallContext, AddPhoneCalendarParam callParam, String repeatRule) {
        Intent intent = buildInsertIntent(callParam);
        if (repeatRule != null) {
            intent.putExtra(CalendarContract.Events.RRULE, repeatRule);
        }
        try {
            apiCallContext.startActivityForResult(intent, new ResultCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Any result code, including a cancelled activity, is reported as success;
                    // only errors delivered by the launch callback become a 500.
                    MsiLogger.log("Calendar system result:" + resultCode);
                    apiCallContext.onSuccess(null);
                }

                @Override
                public void onActivityError(int errorCode, String errorMessage) {
                    apiCallContext.onError(500, "call system calendar: " + errorCode + ", " + errorMessage);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the activity are logged with their stack trace and
            // reported with the API_EXCEPTION code.
            MsiLogger.log("Calendar system error: " + MsiLogger.getStackTraceString(e));
            apiCallContext.onError(ApiResponse.API_EXCEPTION, "call calendar error: " + e.getMessage());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String buildRepeatRule(AddPhoneRepeatCalendarParam param) {
        String repeatInterval = "month";
        if (param.repeatInterval != null) {
            repeatInterval = param.repeatInterval;
        }

        String rule = "";
        switch (repeatInterval) {
            case "month":
                rule = "FREQ=" + "MONTHLY";
                break;
            case "day":
                rule = "FREQ=" + "DAILY";
                break;
            case "week":
                rule = "FREQ=" + "WEEKLY";
                break;
            case "year":
                rule = "FREQ=" + "YEARLY";
                break;
            default:
                rule = "FREQ=" + "MONTHLY";
                break;
        }

        if (param.repeatEndTime != null) {
            // repeatEndTime is in seconds, and a negative value is clamped to 0, which formats as
            // 19700101T000000Z. The multiply below turns it into the milliseconds that DateFormat
            // assumes when formatting a Long.
            long repeatEndTime = param.repeatEndTime > 0 ? param.repeatEndTime : 0;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'"); // format ex: 20180220T073059Z
            // An UNTIL value ending in Z must be a UTC time, so the formatter is pinned to UTC
            // rather than the device zone.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            repeatEndTime = repeatEndTime * 1000;

            String endDateStr = formatter.format(repeatEndTime);

            rule += ";UNTIL=" + endDateStr;
        }
        return rule;
    }

    /**
     * Returns the message of the first failing check, or null when all checks pass. A zero
     * startTime is reported as undefined before the range check, and any startTime below
     * 1000000000 seconds is rejected.
     */
    private String validateParams(AddPhoneCalendarParam param) {
        long startTime = param.startTime;
        String title = param.title;
        long endTime = param.endTime;
        if (startTime == 0) {
            return "param error: param.startTime is undefined";
        }

        if (TextUtils.isEmpty(title)) {
            return "param error: param.title is undefined";
        }

        if (startTime < 1000000000) {
            return "param error: param.startTime should be correct Unix timestamp";
        }

        // All-day events skip the ordering check because their end is derived from the start day
        // later. For timed events, equal start and end pass and only start > end fails.
        if (!param.allDay) {
            if (startTime > endTime) {
                return "param error: param.startTime need to be less than param.endTime";
            }
        }

        if (param instanceof AddPhoneRepeatCalendarParam) {
            AddPhoneRepeatCalendarParam pm = (AddPhoneRepeatCalendarParam) param;
            // A null repeatEndTime means the series has no UNTIL and is not checked.
            if (pm.repeatEndTime != null && pm.repeatEndTime < param.startTime) {
                return "repeatEndTime param error";
            }
        }
        return null;
    }

    /**
     * Builds the ACTION_INSERT intent with begin and end times in milliseconds. For all-day events
     * both times are local midnight of the start day, so endTime is ignored. Otherwise each time
     * is the seconds value multiplied by 1000.
     */
    private Intent buildInsertIntent(AddPhoneCalendarParam param) {
        long startTime = param.startTime;
        long endTime = param.endTime;
        long startMillis = 0;
        long endMillis = 0;

        if (param.allDay) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(new Date(startTime * 1000));
            calendarStart.setTimeZone(TimeZone.getDefault());
            int year = calendarStart.get(Calendar.YEAR);
            int month = calendarStart.get(Calendar.MONTH);
            int day = calendarStart.get(Calendar.DAY_OF_MONTH);
            calendarStart.set(year, month, day, 0, 0, 0);
            startMillis = calendarStart.getTimeInMillis();
            endMillis = startMillis;
        } else {
            startMillis = startTime * 1000;
            endMillis = endTime * 1000;
        }

        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
                .putExtra(CalendarContract.Events.TITLE, param.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, param.description)
                .putExtra(CalendarContract.Events.ALL_DAY, param.allDay)
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
                .putExtra(CalendarContract.Events.HAS_ALARM, param.alarm)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, param.location);
    }

    /**
     * All-day events store DTSTART and DTEND as 00:00:00 UTC of the local start and end dates, and
     * the end is never earlier than the start day. For example, in a UTC+8 zone a start at 01:00
     * local on 20 Feb is 17:00 UTC on 19 Feb, yet DTSTART becomes 20 Feb 00:00 UTC because the
     * local date is used. Timed events store seconds times 1000.
     */
    private ContentValues buildEventValues(AddPhoneCalendarParam param, int calendarId) {

        long startTime = param.startTime;
        long endTime = param.endTime;
        if (param.allDay) {
            startTime = toUtcDayStart(startTime);
            endTime = toUtcDayStart(Math.max(endTime, param.startTime));
        } else {
            startTime = startTime * 1000;
            endTime = endTime * 1000;
        }
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.TITLE, param.title);
        values.put(CalendarContract.Events.DESCRIPTION, param.description);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.EVENT_LOCATION, param.location);

        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);

        values.put(CalendarContract.Events.HAS_ALARM, param.alarm);
        values.put(CalendarContract.Events.ALL_DAY, param.allDay);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }

    /**
     * Holds one calendar row from the provider or, when only status is set, a lookup failure.
     * accountId stays -1 unless a row sets it.
     */
    @VisibleForTesting
    static class CalendarAccount implements Comparable<CalendarAccount> {
        static int STATUS_ERROR = -2;
        static int STATUS_NO_ACCOUNT = -3;

        static int TYPE_SINGLE = 1;
        static int TYPE_MULTIPLE = 2;

        int status;
        int accountId = -1;
        String accountName;
        String displayName;
        String ownerAccount;
        int isPrimary;
        int visible;

        static CalendarAccount create(int status) {
            CalendarAccount account = new CalendarAccount();
            account.status = status;
            return account;
        }

        CalendarAccount setAccountId(int accountId) {
            this.accountId = accountId;
            return this;
        }

        CalendarAccount setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        CalendarAccount setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        CalendarAccount setOwnerAccount(String ownerAccount) {
            this.ownerAccount = ownerAccount;
            return this;
        }

        CalendarAccount setPrimary(int isPrimary) {
            this.isPrimary = isPrimary;
            return this;
        }

        CalendarAccount setVisible(int visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Used in error and log messages so they carry the chosen account's status, id, name and
         * owner.
         */
        String formatMessage(String message) {
            return "Calendar msg: "
                    + message
                    + " status: "
                    + status
                    + " accountId: "
                    + accountId
                    + " accountName: "
                    + accountName
                    + " ownerAccount: "
                    + ownerAccount;
        }

        /**
         * Any account ranks above null, and a primary calendar outranks a merely visible one
         * because the primary difference is doubled before the visibility difference is added.
         * With 0/1 flags, primary-but-hidden against non-primary-but-visible gives (1 << 1) + (0 -
         * 1) = 1, so the primary one wins.
         */
        @Override
        public int compareTo(CalendarAccount other) {
            if (other == null) {
                return 1;
            } else {
                return ((isPrimary - other.isPrimary) << 1) + (visible - other.visible);
            }
        }
    }

    /**
     * Queries every calendar with no selection and keeps the best one per compareTo; the finally
     * block closes the cursor on every return path. A null cursor yields STATUS_ERROR and an empty
     * result yields STATUS_NO_ACCOUNT.
     */
    private CalendarAccount queryCalendarAccount(PrivacyContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,  // 权限
                new String[]{
                        CalendarContract.Calendars._ID,
                        CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                        CalendarContract.Calendars.OWNER_ACCOUNT,
                        CalendarContract.Calendars.IS_PRIMARY,
                        CalendarContract.Calendars.VISIBLE
                },
                null,
                null,
                null
        );
        try {
            if (cursor == null) {
                return CalendarAccount.create(CalendarAccount.STATUS_ERROR);
            }
            int count = cursor.getCount();
            if (count <= 0) {
                return CalendarAccount.create(CalendarAccount.STATUS_NO_ACCOUNT);
            }
            // The row count class becomes each account's status, so a found account's status is 1
            // or 2.
            int accountType = count > 1 ? CalendarAccount.TYPE_MULTIPLE : CalendarAccount.TYPE_SINGLE;

            CalendarAccount account = null;
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order of the query.
                int accountId = cursor.getInt(0);
                String accountName = cursor.getString(1);
                String displayName = cursor.getString(2);
                String ownerAccount = cursor.getString(3);
                int isPrimary = cursor.getInt(4);
                int visible = cursor.getInt(5);

                CalendarAccount cAccount = CalendarAccount.create(accountType)
                        .setAccountId(accountId)
                        .setAccountName(accountName)
                        .setDisplayName(displayName)
                        .setOwnerAccount(ownerAccount)
                        .setPrimary(isPrimary)
                        .setVisible(visible);
                // The first row always beats the initial null, and later rows replace it only when
                // strictly better, so ties keep the earlier row. Because count is positive, at
                // least one row is read and the result is non-null.
                if (cAccount.compareTo(account) > 0) {
                    account = cAccount;
                }
            }
            return account;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The event id is parsed from the last segment of the event's insert URI. MINUTES is the alarm
     * offset in seconds divided by 60 with integer division, so 900 gives 15 and 90 gives 1.
     * All-day events get no MINUTES value.
     */
    private ContentValues buildReminderValues(AddPhoneCalendarParam param, Uri insertUri) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(insertUri));
        if (!param.allDay) {
            values.put(CalendarContract.Reminders.MINUTES, param.alarmOffset / 60);
        }

        values.put(CalendarContract.Reminders.METHOD, 1); // alert reminder
        return values;
    }

    /**
     * Reads the year, month and day of the given Unix seconds in the device zone and returns
     * 00:00:00 UTC of that same date in milliseconds, so a stored all-day event keeps its local
     * date.
     */
    private long toUtcDayStart(long seconds) {
        Calendar calStart = Calendar.getInstance();
        Calendar utcCalStart = Calendar.getInstance();
        calStart.setTimeZone(TimeZone.getDefault());
        utcCalStart.setTimeZone(TimeZone.getTimeZone("UTC"));
        calStart.setTime(new Date(seconds * 1000));
        utcCalStart.set(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return utcCalStart.getTimeInMillis();
    }
}

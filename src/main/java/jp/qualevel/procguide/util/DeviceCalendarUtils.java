/*
 * Wraps CalendarContract calls through the ContentResolver to list writable calendars, add and
 * delete events, and add, change and delete reminders. insertEvent returns the new event id that
 * insertAlarm takes to attach a reminder. insertAlarm returns the reminder id as a string, which
 * deleteAlarm takes back and parses, while updateAlarm takes it as a long. Start and end are the
 * info's event date combined with "HH:mm" strings in the device time zone. Every method catches
 * all exceptions, so callers see only the failure values and never a thrown error.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;

/**
 * 端末のカレンダーへの予定・通知の登録 (CalendarContract)
 *
 * Failures (e.g. a missing calendar permission) are logged; the method then returns what its
 * comment gives for a failure (an empty list, -1 or "").
 */
public final class DeviceCalendarUtils {

    private DeviceCalendarUtils() {

    }

    /**
     * 予定を書き込める端末のカレンダーの一覧
     */
    public static ArrayList<DeviceAccount> getCalendars(Context context) {
        ArrayList<DeviceAccount> result = new ArrayList<DeviceAccount>();
        Cursor cursor = null;
        try {
            // Only calendars whose access level is at least CAL_ACCESS_CONTRIBUTOR, meaning they
            // accept new events, are returned; column 0 is the id and column 1 the display name,
            // in projection order.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                    new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
            // A null cursor just yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                result.add(new DeviceAccount(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#getCalendars, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 予定を登録する
     *
     * @return 登録した予定のID、失敗時は -1
     */
    public static long insertEvent(Context context, DeviceCalendarInfo info) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, info.getCalID());
            values.put(CalendarContract.Events.TITLE, info.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, info.getDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, info.getEventLocation());
            // Start and end use the same event date, so an end time earlier than the start is not
            // moved to the next day.
            values.put(CalendarContract.Events.DTSTART, toMillis(info, info.getStartTime()));
            values.put(CalendarContract.Events.DTEND, toMillis(info, info.getEndTime()));
            // toMillis computed both instants in this same default time zone, so the event shows
            // at the intended local time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // Stored as given, and no reminder row is made here; that is insertAlarm's job.
            values.put(CalendarContract.Events.HAS_ALARM, info.getHasAlarm());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // parseId reads the number at the end of the returned URI; a null URI from a failed
            // insert throws, and the method then returns -1.
            return ContentUris.parseId(uri);
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#insertEvent, error=" + e.getMessage());
        }
        return -1;
    }

    /**
     * 予定に通知を登録する
     *
     * @param minutes 開始の何分前か。負の値は通知なし
     * @return 登録した通知のID、通知なし・失敗時は ""
     */
    public static String insertAlarm(Context context, long eventId, int minutes) {
        // Negative minutes mean no reminder and return "", the same value as a failure.
        if (minutes < 0) {
            return "";
        }
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            // METHOD_ALERT asks for an on-screen alert.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
            // Returned as a string so that "" can mean no reminder, which is what deleteAlarm
            // accepts.
            return String.valueOf(ContentUris.parseId(uri));
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#insertAlarm, error=" + e.getMessage());
        }
        return "";
    }

    /**
     * 通知の時間を変更する
     *
     * @param minutes 開始の何分前か
     */
    public static void updateAlarm(Context context, long reminderId, int minutes) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, minutes);
            // Only MINUTES changes; the reminder's event and method stay as inserted.
            context.getContentResolver().update(
                    ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId), values, null, null);
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#updateAlarm, error=" + e.getMessage());
        }
    }

    /**
     * 通知を削除する
     *
     * @param reminderId 通知のID。"" (通知なし) なら何もしない
     */
    public static void deleteAlarm(Context context, String reminderId) {
        // isEmpty is also true for null, so a null id is skipped as well.
        if (TextUtils.isEmpty(reminderId)) {
            return;
        }
        try {
            // An id that is not a number throws NumberFormatException, which is caught and logged
            // like any other failure.
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, Long.parseLong(reminderId)),
                    null, null);
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#deleteAlarm, error=" + e.getMessage());
        }
    }

    /**
     * 予定を削除する (その通知も削除される)
     */
    public static void deleteEvent(Context context, long eventId) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#deleteEvent, error=" + e.getMessage());
        }
    }

    /**
     * 予定の日 (eventDate) の "HH:mm" の時刻 (端末のタイムゾーン)
     */
    private static long toMillis(DeviceCalendarInfo info, String time) {
        // Expects "HH:mm": "9:30" splits into "9" and "30", trim removes spaces around either
        // number, and a string with no colon throws ArrayIndexOutOfBoundsException, which
        // insertEvent catches.
        String[] hm = time.split(":");
        Calendar calendar = Calendar.getInstance();
        // Starts from the event date, keeping its year, month and day, and then replaces the time
        // of day.
        calendar.setTime(info.getEventDate());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        // Seconds and milliseconds are cleared so the instant falls exactly on the minute; for
        // example, "14:05" gives 14:05:00.000 local time.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

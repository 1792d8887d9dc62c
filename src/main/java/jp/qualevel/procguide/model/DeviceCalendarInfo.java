/*
 * Mutable holder for the values of one event to be written to a device calendar, filled through
 * setters and read field by field. No setter checks its value, so the times, the date and the
 * calendar id are kept exactly as given.
 */
package jp.qualevel.procguide.model;

import java.util.Date;

/**
 * 端末のカレンダーに登録する予定。開始・終了は eventDate の日の startTime/endTime ("HH:mm")。
 */
public final class DeviceCalendarInfo {

    private String _title;
    private String _startTime;
    private String _endTime;
    private Date _eventDate;
    /**
     * Held as an int, while DeviceAccount keeps calendar ids as a long, so moving an id from one
     * to the other needs a narrowing cast.
     */
    private int _calID;
    /** 1 = 通知あり, 0 = なし */
    private int _hasAlarm;
    private String _eventLocation;
    private String _description;

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        this._startTime = startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public void setEndTime(String endTime) {
        this._endTime = endTime;
    }

    public Date getEventDate() {
        return _eventDate;
    }

    public void setEventDate(Date eventDate) {
        this._eventDate = eventDate;
    }

    public int getCalID() {
        return _calID;
    }

    public void setCalID(int calID) {
        this._calID = calID;
    }

    public int getHasAlarm() {
        return _hasAlarm;
    }

    public void setHasAlarm(int hasAlarm) {
        this._hasAlarm = hasAlarm;
    }

    public String getEventLocation() {
        return _eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this._eventLocation = eventLocation;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }
}

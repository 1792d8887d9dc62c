/*
 * Holds one session's status row: bookmark and schedule flags, a send flag for each, update and
 * last-save texts for each, and a type that tells whether the row stands for the session itself or
 * for all its subjects. The fields are plain nullable holders; the constants give the values
 * stored in the flag and type columns.
 */
package jp.qualevel.procguide.db.model;

/**
 * セッションのステータス (seminar_statuses テーブル) のデータモデル
 *
 * Flags are Integer: TRUE, FALSE, or null where nothing is set. A send flag of FALSE marks a
 * change still to be sent to the server.
 */
public final class SessionStatus {

    /** Autoboxed, so these are the cached Integer instances shared with the other status classes. */
    public static final Integer TRUE = 1;
    /**
     * FALSE and TRUE are 0 and 1; SELF and ALL_SUBJECTS are 1 and 2 and apply only to the type
     * field.
     */
    public static final Integer FALSE = 0;

    /** type: 講演を持たないセッション自体の登録 */
    public static final Integer SELF = 1;
    /** type: セッション内の全講演の登録 */
    public static final Integer ALL_SUBJECTS = 2;

    private String _seminarCode;
    /**
     * Compare flags with TRUE.equals or FALSE.equals, which also handles a null flag without
     * unboxing it.
     */
    private Integer _bookmarkFlg;
    private Integer _scheduleFlg;
    private Integer _bookmarkSendFlg;
    private Integer _scheduleSendFlg;
    /**
     * The updated-at and last-save texts are kept per feature, so the bookmark and the schedule
     * each carry their own texts.
     */
    private String _bookmarkUpdatedAt;
    private String _scheduleUpdatedAt;
    private String _bookmarkLastSave;
    private String _scheduleLastSave;
    /**
     * Holds SELF, ALL_SUBJECTS or null; nothing here checks the value.
     */
    private Integer _type;

    public String getSeminarCode() {
        return _seminarCode;
    }

    public void setSeminarCode(String seminarCode) {
        this._seminarCode = seminarCode;
    }

    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(Integer bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setScheduleFlg(Integer scheduleFlg) {
        this._scheduleFlg = scheduleFlg;
    }

    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        this._bookmarkSendFlg = bookmarkSendFlg;
    }

    public Integer getScheduleSendFlg() {
        return _scheduleSendFlg;
    }

    public void setScheduleSendFlg(Integer scheduleSendFlg) {
        this._scheduleSendFlg = scheduleSendFlg;
    }

    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
        this._bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    public String getScheduleUpdatedAt() {
        return _scheduleUpdatedAt;
    }

    public void setScheduleUpdatedAt(String scheduleUpdatedAt) {
        this._scheduleUpdatedAt = scheduleUpdatedAt;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setBookmarkLastSave(String bookmarkLastSave) {
        this._bookmarkLastSave = bookmarkLastSave;
    }

    public String getScheduleLastSave() {
        return _scheduleLastSave;
    }

    public void setScheduleLastSave(String scheduleLastSave) {
        this._scheduleLastSave = scheduleLastSave;
    }

    public Integer getType() {
        return _type;
    }

    public void setType(Integer type) {
        this._type = type;
    }
}

/*
 * Holds one subject's status row, keyed by session and subject code, with bookmark and schedule
 * flags, their send flags and their last-save texts. The static isBookmark and isSchedule turn a
 * row that may be missing into a yes or no answer, so callers can pass in a lookup that found
 * nothing.
 */
package jp.qualevel.procguide.db.model;

/**
 * 演題のステータス (subject_statuses テーブル) のデータモデル
 *
 * Flags are Integer: TRUE, FALSE, or null where nothing is set. A send flag of FALSE marks a
 * change still to be sent to the server; null marks a change made for the whole session.
 */
public final class SubjectStatus {

    /** Same values (and cached instances) as SessionStatus.TRUE/FALSE. */
    public static final Integer TRUE = 1;
    public static final Integer FALSE = 0;

    private String _sessionCode;
    private String _subjectCode;
    private Integer _bookmarkFlg;
    private Integer _scheduleFlg;
    /**
     * Test these with FALSE.equals and a separate null check, since null and FALSE mean different
     * things and unboxing null would throw.
     */
    private Integer _bookmarkSendFlg;
    private Integer _scheduleSendFlg;
    /**
     * The last-save texts are stored per feature, as in SessionStatus.
     */
    private String _bookmarkLastSave;
    private String _scheduleLastSave;

    /**
     * ブックマーク済みかどうか。
     *
     * The stored flag decides, logged in or not: the status table holds the state of the device
     * user, and a logged-out user (app without the online service) toggles the same rows.
     */
    public static boolean isBookmark(boolean isLogin, SubjectStatus status) {
        // A null status, a null flag and FALSE all give false; only a flag equal to 1 gives true,
        // and TRUE.equals keeps a null flag from being unboxed.
        return status != null && TRUE.equals(status.getBookmarkFlg());
    }

    /**
     * スケジュール登録済みかどうか。判定は isBookmark と同じく保存されたフラグによる。
     */
    public static boolean isSchedule(boolean isLogin, SubjectStatus status) {
        // For example, a row whose scheduleFlg is null returns false, and so does a missing row.
        return status != null && TRUE.equals(status.getScheduleFlg());
    }

    public String getSessionCode() {
        return _sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this._sessionCode = sessionCode;
    }

    public String getSubjectCode() {
        return _subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this._subjectCode = subjectCode;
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
}

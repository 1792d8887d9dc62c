/*
 * Mutable row that pairs a Subject with its bookmark and schedule flags; getters return exactly
 * what the setters stored.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Subject;

/**
 * 講演一覧の1行 (講演とブックマーク・スケジュールの状態)
 */
public final class SubjectListItem {

    private Subject _seminarDetail;
    /**
     * Primitive flags, so a row whose setters were never called reads as not bookmarked and not
     * scheduled.
     */
    private boolean _bookmarkFlg;
    private boolean _scheduleFlg;

    public Subject getSeminarDetail() {
        return _seminarDetail;
    }

    public void setSeminarDetail(Subject seminarDetail) {
        this._seminarDetail = seminarDetail;
    }

    public boolean getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(boolean bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    public boolean getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setScheduleFlg(boolean scheduleFlg) {
        this._scheduleFlg = scheduleFlg;
    }
}

/*
 * Gathers a Subject, its Session and Place, and an optional SubjectListItem into one mutable row,
 * where any reference stays null until it is set. Only the flag decides how the row is shown, so
 * code that builds a session row must set it to true itself.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * 講演検索結果などの1行 (講演・セッション・会場をまとめたもの)
 *
 * swichFlg が true の行はセッションの行、false (既定) の行は講演の行として表示される。
 */
public final class SessionDetailItem {

    private Subject _subject;
    private Session _session;
    private Place _place;
    /**
     * Kept apart from _subject, and nothing here makes the two refer to the same Subject, so a
     * caller that sets both must keep them in step.
     */
    private SubjectListItem _subjectItem;
    private boolean _swichFlg = false;

    public Subject getSubject() {
        return _subject;
    }

    public void setSubject(Subject subject) {
        this._subject = subject;
    }

    public Session getSession() {
        return _session;
    }

    public void setSession(Session session) {
        this._session = session;
    }

    public Place getPlace() {
        return _place;
    }

    public void setPlace(Place place) {
        this._place = place;
    }

    public SubjectListItem getSubjectItem() {
        return _subjectItem;
    }

    public void setSubjectItem(SubjectListItem subjectItem) {
        this._subjectItem = subjectItem;
    }

    public boolean isSwichFlg() {
        return _swichFlg;
    }

    public void setSwichFlg(boolean swichFlg) {
        this._swichFlg = swichFlg;
    }
}

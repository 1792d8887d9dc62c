/*
 * Mutable row of a session list that is either a separator heading or a session, plus bookmark and
 * schedule flags. The separator flag is held as a Boolean that starts as FALSE, and setSepFlg
 * takes a primitive that is autoboxed, so no setter can make it null.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Session;

/**
 * セッション一覧の1行。セパレータ行 (sepFlg = TRUE, sepItem = 見出し) かセッション行。
 */
public final class SessionListItem {

    private Session _session;
    /** Compared with equals by the adapters, so it is never null. */
    private Boolean _sepFlg = Boolean.FALSE;
    /**
     * Null until set; it carries the heading text when the row is a separator.
     */
    private String _sepItem;
    private boolean _bookmarkFlg;
    private boolean _scheduleFlg;

    public Session getSession() {
        return _session;
    }

    public void setSession(Session session) {
        this._session = session;
    }

    public Boolean getSepFlg() {
        return _sepFlg;
    }

    public void setSepFlg(boolean sepFlg) {
        this._sepFlg = sepFlg;
    }

    public String getSepItem() {
        return _sepItem;
    }

    public void setSepItem(String sepItem) {
        this._sepItem = sepItem;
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

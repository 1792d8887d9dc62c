/*
 * One row of the exhibitor list: either an initial-letter heading or an exhibitor with its
 * bookmark, schedule and visited marks. The schedule and visited flags have setters but no getters
 * here, so only the bookmark flag, the exhibitor and the heading fields can be read back.
 */
package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * 出展社一覧の1行。見出し行 (initialFlg = TRUE, initial = 頭文字) か出展社の行。
 */
public final class ExhibitorListItem {

    private Exhibitor _exhibitor;
    private boolean _bookmarkFlg;
    private boolean _scheduleFlg;
    private boolean _visitedFlg;
    /** Tested with if and equals by the adapter, so it is never null. */
    private Boolean _initialFlg = Boolean.FALSE;
    private String _initial;

    public Exhibitor getExhibitor() {
        return _exhibitor;
    }

    public void setExhibitor(Exhibitor exhibitor) {
        this._exhibitor = exhibitor;
    }

    public boolean getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(boolean bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    public void setScheduleFlg(boolean scheduleFlg) {
        this._scheduleFlg = scheduleFlg;
    }

    public void setVisitedFlg(boolean visitedFlg) {
        this._visitedFlg = visitedFlg;
    }

    public Boolean getInitialFlg() {
        return _initialFlg;
    }

    public void setInitialFlg(Boolean initialFlg) {
        // A null argument is stored as given and replaces the FALSE default.
        this._initialFlg = initialFlg;
    }

    public String getInitial() {
        return _initial;
    }

    public void setInitial(String initial) {
        this._initial = initial;
    }
}

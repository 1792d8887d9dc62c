/*
 * Holds one exhibitor's status row as nullable fields: the bookmark and visited flags, the
 * bookmark's send flag and its last-save text, keyed by exhibitor code. The fields are plain
 * holders with no checks, so a flag may hold any Integer or null.
 */
package jp.qualevel.procguide.db.model;

/**
 * 出展社のステータス (exhibitor_statuses テーブル) のデータモデル
 *
 * Flags are Integer: TRUE, FALSE, or null where nothing is set. Only the bookmark is sent to the
 * server; a bookmark send flag of FALSE marks a change still to be sent.
 */
public final class ExhibitorStatus {

    /** Same values (and cached instances) as SubjectStatus.TRUE/FALSE. */
    public static final Integer TRUE = 1;
    public static final Integer FALSE = 0;

    private String _exhibitorCode;
    /**
     * Read flags with TRUE.equals(...) so that null counts as not set instead of throwing on
     * unboxing.
     */
    private Integer _bookmarkFlg;
    private Integer _bookmarkSendFlg;
    private Integer _visitedFlg;
    private String _bookmarkLastSave;

    public String getExhibitorCode() {
        return _exhibitorCode;
    }

    public void setExhibitorCode(String exhibitorCode) {
        this._exhibitorCode = exhibitorCode;
    }

    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setBookmarkFlg(Integer bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        this._bookmarkSendFlg = bookmarkSendFlg;
    }

    public Integer getVisitedFlg() {
        return _visitedFlg;
    }

    public void setVisitedFlg(Integer visitedFlg) {
        this._visitedFlg = visitedFlg;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setBookmarkLastSave(String bookmarkLastSave) {
        this._bookmarkLastSave = bookmarkLastSave;
    }
}

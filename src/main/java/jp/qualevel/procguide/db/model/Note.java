/*
 * Holds one memo row: an id that stays null until the row is saved, a target kind with the code of
 * what the memo is about, and the memo text.
 */
package jp.qualevel.procguide.db.model;

/**
 * メモ (ユーザーDB notes テーブル) のデータモデル
 *
 * target: 0 = セッション, 1 = 出展社, 2 = 演題, 3 = 対象なし (一覧の新規メモ)。targetCode はその対象のコード。
 */
public final class Note {

    /** 未保存の間は null */
    private Long _id = null;
    /**
     * This is a primitive int, so a new Note has target 0 until it is set.
     */
    private int _target;
    private String _targetCode;
    private String _detail;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public int getTarget() {
        return _target;
    }

    public void setTarget(int target) {
        this._target = target;
    }

    public String getTargetCode() {
        return _targetCode;
    }

    public void setTargetCode(String targetCode) {
        this._targetCode = targetCode;
    }

    public String getDetail() {
        return _detail;
    }

    public void setDetail(String detail) {
        this._detail = detail;
    }
}

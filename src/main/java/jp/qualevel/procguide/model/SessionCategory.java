/*
 * Mutable pair of a category code and its display name; both start as null and the setters store
 * the values unchanged.
 */
package jp.qualevel.procguide.model;

/**
 * セッションのカテゴリ (コードと表示名)
 */
public final class SessionCategory {

    private String _code;
    private String _name;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }
}

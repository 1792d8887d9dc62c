/*
 * Holds one key and value pair of the properties table as two plain strings, with no checks on
 * either.
 */
package jp.qualevel.procguide.db.model;

/**
 * プロパティ (ユーザーDB properties テーブル) のデータモデル。key は一意。
 */
public final class Property {

    private String _key;
    private String _value;

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        this._key = key;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        this._value = value;
    }
}

/*
 * Holds an exhibitor section's code and its Japanese and English names; only the name for the
 * current locale can be read back.
 */
package jp.qualevel.procguide.db.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 出展者分類 (ZSECTIONS テーブル) のデータモデル
 */
public final class Section {

    private String _code;
    private String _nameJa;
    private String _nameEn;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    // ロケールに応じて日本語/英語の値を返す
    public String getName() {
        // Locale.getDefault is read on every call, so a change of device locale shows on the next
        // read.
        return LocaleFilter.filter(Locale.getDefault(), _nameJa, _nameEn);
    }
}

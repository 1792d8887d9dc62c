/*
 * Holds one exhibition's code and its Japanese and English names. The names can only be written;
 * they are read back only through getExhibitionName, where LocaleFilter chooses between them by
 * the default locale.
 */
package jp.qualevel.procguide.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 展示会 (出展社の ZEXHIBITION_* から取り出したコードと名称)
 */
public final class Exhibition {

    private String _exhibitionCode;
    private String _exhibitionJa;
    private String _exhibitionEn;

    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    public void setExhibitionCode(String exhibitionCode) {
        this._exhibitionCode = exhibitionCode;
    }

    public void setExhibitionJa(String exhibitionJa) {
        this._exhibitionJa = exhibitionJa;
    }

    public void setExhibitionEn(String exhibitionEn) {
        this._exhibitionEn = exhibitionEn;
    }

    // ロケールに応じて日本語/英語の値を返す
    public String getExhibitionName() {
        // The default locale is read on each call, so a change of locale shows on the next read
        // without resetting the fields.
        return LocaleFilter.filter(Locale.getDefault(), _exhibitionJa, _exhibitionEn);
    }
}

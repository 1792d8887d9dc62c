/*
 * Holds one presenter row as a serializable value object: a table-name constant, a column-name
 * constant per stored column, and a getter and setter per field. Name, title and six affiliation
 * slots are each kept as a Japanese and an English string. The unsuffixed getters such as getName
 * and getAff3 return whatever LocaleFilter picks from that pair for the device's current default
 * locale. The session id, sort order, classification and user code are stored and returned as
 * given, with no processing here.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Presenter implements Serializable {
    /**
     * Column names for the presenters table. The affiliation columns are numbered 1 to 6, and each
     * number has a _JA and an _EN column matching the aff fields below. Nothing in this class
     * reads these constants, so they must be kept in step with the schema by hand.
     */
    public static final String TABLE_NAME = "ZPRESENTERS";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_USER_CODE = "ZUSER_CODE";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    public static final String COLUMN_AFF1_JA = "ZAFFILIATION1_JA";
    public static final String COLUMN_AFF1_EN = "ZAFFILIATION1_EN";
    public static final String COLUMN_AFF2_JA = "ZAFFILIATION2_JA";
    public static final String COLUMN_AFF2_EN = "ZAFFILIATION2_EN";
    public static final String COLUMN_AFF3_JA = "ZAFFILIATION3_JA";
    public static final String COLUMN_AFF3_EN = "ZAFFILIATION3_EN";
    public static final String COLUMN_AFF4_JA = "ZAFFILIATION4_JA";
    public static final String COLUMN_AFF4_EN = "ZAFFILIATION4_EN";
    public static final String COLUMN_AFF5_JA = "ZAFFILIATION5_JA";
    public static final String COLUMN_AFF5_EN = "ZAFFILIATION5_EN";
    public static final String COLUMN_AFF6_JA = "ZAFFILIATION6_JA";
    public static final String COLUMN_AFF6_EN = "ZAFFILIATION6_EN";
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    public static final String COLUMN_SESSION_ID = "ZSESSION";
    public static final String COLUMN_SORT = "ZSORT";

    /**
     * No constructor fills these. Reference fields stay null and _sort stays 0 until a setter
     * runs.
     */
    private Long _id;
    private String _nameJa;
    private String _nameEn;
    private String _titleJa;
    private String _titleEn;
    private String _aff1Ja;
    private String _aff1En;
    private String _aff2Ja;
    private String _aff2En;
    private String _aff3Ja;
    private String _aff3En;
    private String _aff4Ja;
    private String _aff4En;
    private String _aff5Ja;
    private String _aff5En;
    private String _aff6Ja;
    private String _aff6En;
    private String _classification;
    /**
     * Held as a Long, so it can stay null when no session value was set, unlike the int _sort,
     * which cannot express absence.
     */
    private Long _sessionId;
    private int _sort;
    private String _userCode;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public String getClassification() {
        return _classification;
    }

    public void setClassification(String classification) {
        this._classification = classification;
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public String getNameEn() {
        return _nameEn;
    }

    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    public Long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(Long sessionId) {
        this._sessionId = sessionId;
    }

    public String getTitleJa() {
        return _titleJa;
    }

    public void setTitleJa(String titleJa) {
        this._titleJa = titleJa;
    }

    public String getTitleEn() {
        return _titleEn;
    }

    public void setTitleEn(String titleEn) {
        this._titleEn = titleEn;
    }

    public String getAff1Ja() {
        return _aff1Ja;
    }

    public void setAff1Ja(String aff1Ja) {
        this._aff1Ja = aff1Ja;
    }

    public String getAff1En() {
        return _aff1En;
    }

    public void setAff1En(String aff1En) {
        this._aff1En = aff1En;
    }

    public String getAff2Ja() {
        return _aff2Ja;
    }

    public void setAff2Ja(String aff2Ja) {
        this._aff2Ja = aff2Ja;
    }

    public String getAff2En() {
        return _aff2En;
    }

    public void setAff2En(String aff2En) {
        this._aff2En = aff2En;
    }

    public String getAff3Ja() {
        return _aff3Ja;
    }

    public void setAff3Ja(String aff3Ja) {
        this._aff3Ja = aff3Ja;
    }

    public String getAff3En() {
        return _aff3En;
    }

    public void setAff3En(String aff3En) {
        this._aff3En = aff3En;
    }

    public String getAff4Ja() {
        return _aff4Ja;
    }

    public void setAff4Ja(String aff4Ja) {
        this._aff4Ja = aff4Ja;
    }

    public String getAff4En() {
        return _aff4En;
    }

    public void setAff4En(String aff4En) {
        this._aff4En = aff4En;
    }

    public String getAff5Ja() {
        return _aff5Ja;
    }

    public void setAff5Ja(String aff5Ja) {
        this._aff5Ja = aff5Ja;
    }

    public String getAff5En() {
        return _aff5En;
    }

    public void setAff5En(String aff5En) {
        this._aff5En = aff5En;
    }

    public String getAff6Ja() {
        return _aff6Ja;
    }

    public void setAff6Ja(String aff6Ja) {
        this._aff6Ja = aff6Ja;
    }

    public String getAff6En() {
        return _aff6En;
    }

    public void setAff6En(String aff6En) {
        this._aff6En = aff6En;
    }

    // カスタムGetter
    public String getName() {
        // Each locale-aware getter reads Locale.getDefault() fresh on every call and passes the
        // stored Ja value before the En value. LocaleFilter decides which one is returned, and how
        // a null or empty member of the pair is handled.
        return LocaleFilter.filter(Locale.getDefault(), getNameJa(), getNameEn());
    }

    public String getTitle() {
        return LocaleFilter.filter(Locale.getDefault(), getTitleJa(), getTitleEn());
    }

    /**
     * Each of the six affiliation slots is resolved on its own through the same locale choice. A
     * caller that wants every affiliation must call all six getters; there is no combined
     * accessor.
     */
    public String getAff1() {
        return LocaleFilter.filter(Locale.getDefault(), getAff1Ja(), getAff1En());
    }

    public String getAff2() {
        return LocaleFilter.filter(Locale.getDefault(), getAff2Ja(), getAff2En());
    }

    public String getAff3() {
        return LocaleFilter.filter(Locale.getDefault(), getAff3Ja(), getAff3En());
    }

    public String getAff4() {
        return LocaleFilter.filter(Locale.getDefault(), getAff4Ja(), getAff4En());
    }

    public String getAff5() {
        return LocaleFilter.filter(Locale.getDefault(), getAff5Ja(), getAff5En());
    }

    public String getAff6() {
        return LocaleFilter.filter(Locale.getDefault(), getAff6Ja(), getAff6En());
    }

    /**
     * The user code has a column constant but no Japanese/English pair, so it is returned exactly
     * as set, whatever the locale.
     */
    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String userCode) {
        this._userCode = userCode;
    }
}

/*
 * Holds one row of the ZEXHIBITORS table as a mutable Serializable value object: contact details,
 * URLs, summary, booth and zone placement and several integer sort keys, each field paired with a
 * COLUMN_ constant naming its column. Many texts come in Ja and En pairs, and the unsuffixed
 * getters near the end pass the current default locale and the pair to LocaleFilter.filter,
 * returning what that helper picks. Setters only store values; no field is checked or derived from
 * another, so keeping a sort key in step with its text rests with the code that fills the object.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 出展社情報のデータモデルクラス
 * 
 */
public final class Exhibitor implements Serializable {

    /**
     * Boxed and null until set, so a null id can mark an exhibitor that has no Z_PK value yet; the
     * explicit null only repeats the field default.
     */
    private Long _id = null;
    
    private String _code;
    /**
     * Each int *Sort field holds the value of its own _SORT column and sits beside the text it
     * goes with; the class never computes one from the other.
     */
    private int _nameJaSort;
    private String _nameJa;
    private int _nameEnSort;
    private String _nameEn;
    private String _initialJa;
    private int _initialJaSort;
    private String _initialEn;
    private int _initialEnSort;
    /**
     * Furigana has no En counterpart and no localized getter here, so it is returned as stored
     * whatever the locale.
     */
    private String _furigana;
    private String _url1Ja;
    private String _url1En;
    private String _url2Ja;
    private String _url2En;
    private String _zipcode;
    private String _addressJa;
    private String _addressEn;
    private String _tel;
    private String _fax;
    private String _email;
    private String _summaryJa;
    private String _summaryEn;
    /**
     * _lx, _ly, _rx and _ry are plain ints mapped to ZLX, ZLY, ZRX and ZRY; they read 0 until
     * their setters are called.
     */
    private int _lx;
    private int _ly;
    private int _rx;
    private int _ry;
    /**
     * The booth number is kept as text with a separate int _boothNumberSort, so ordering by booth
     * does not depend on how the text compares.
     */
    private String _boothNumber;
    private int _boothNumberSort;
    private String _exhibitionCode;
    private int _exhibitionSort;
    private String _exhibitionJa;
    private String _exhibitionEn;
    private String _sectionCode;
    private int _zoneSort;
    private String _zoneJa;
    private String _zoneEn;
    /**
     * _coexhibitor, _logoUrl, _twitterUrl, _facebookUrl and _special are single-language strings
     * that their getters return unchanged.
     */
    private String _coexhibitor;
    private String _logoUrl;
    private String _contactDepJa;
    private String _contactDepEn;
    private String _twitterUrl;
    private String _facebookUrl;
    private String _special;
    /**
     * Kept as an int rather than a boolean, so it carries whatever integer the ZWITHDRAW_FLG
     * column holds.
     */
    private int _withdrawFlg;

    /**
     * The public constants cover every field one to one, with Z_PK for _id; renaming a column
     * means changing its constant here and any SQL that spells the name directly.
     */
    public static final String TABLE_NAME = "ZEXHIBITORS";
    public static final String COLUMN_ID = "Z_PK"; // ID_カラム
    public static final String COLUMN_CODE = "ZCODE"; // コード
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_JA_SORT = "ZNAME_JA_SORT";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_NAME_EN_SORT = "ZNAME_EN_SORT";
    public static final String COLUMN_FURIGANA = "ZFURIGANA";
    public static final String COLUMN_URL1_JA = "ZURL1_JA";
    public static final String COLUMN_URL1_EN = "ZURL1_EN";
    public static final String COLUMN_URL2_JA = "ZURL2_JA";
    public static final String COLUMN_URL2_EN = "ZURL2_EN";
    public static final String COLUMN_ZIPCODE = "ZZIPCODE";
    public static final String COLUMN_ADDRESS_JA = "ZADDRESS_JA";
    public static final String COLUMN_ADDRESS_EN = "ZADDRESS_EN";
    public static final String COLUMN_TEL = "ZTEL";
    public static final String COLUMN_FAX = "ZFAX";
    public static final String COLUMN_EMAIL = "ZEMAIL";
    public static final String COLUMN_SUMMARY_JA = "ZSUMMARY_JA";
    public static final String COLUMN_SUMMARY_EN = "ZSUMMARY_EN";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";
    public static final String COLUMN_BOOTH_NUMBER = "ZBOOTH_NUMBER";
    public static final String COLUMN_EXHIBITION_CODE = "ZEXHIBITION_CODE";
    public static final String COLUMN_EXHIBITION_JA = "ZEXHIBITION_JA";
    public static final String COLUMN_EXHIBITION_EN = "ZEXHIBITION_EN";
    public static final String COLUMN_SECTION_CODE = "ZSECTION_CODE";
    public static final String COLUMN_ZONE_JA = "ZZONE_JA";
    public static final String COLUMN_ZONE_EN = "ZZONE_EN";
    public static final String COLUMN_INITIAL_JA = "ZINITIAL_JA";
    public static final String COLUMN_INITIAL_EN = "ZINITIAL_EN";
    public static final String COLUMN_COEXHIBITOR = "ZCOEXHIBITOR";
    public static final String COLUMN_LOGO_URL = "ZLOGO_URL";
    public static final String COLUMN_CONTACT_DEP_JA = "ZCONTACT_DEP_JA";
    public static final String COLUMN_CONTACT_DEP_EN = "ZCONTACT_DEP_EN";
    public static final String COLUMN_TWITTER_URL = "ZTWITTER_URL";
    public static final String COLUMN_FACEBOOK_URL = "ZFACEBOOK_URL";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";

    /**
     * These five sort-key columns each match an int field above; ZNAME_JA_SORT and ZNAME_EN_SORT
     * are listed with the names instead.
     */
    public static final String COLUMN_BOOTH_NUMBER_SORT = "ZBOOTH_NUMBER_SORT";
    public static final String COLUMN_EXHIBITION_SORT = "ZEXHIBITION_SORT";
    public static final String COLUMN_ZONE_SORT = "ZZONE_SORT";
    public static final String COLUMN_INITIAL_JA_SORT = "ZINITIAL_JA_SORT";
    public static final String COLUMN_INITIAL_EN_SORT = "ZINITIAL_EN_SORT";

    public void setId(Long id) {
        this._id = id;
    }

    public Long getId() {
        return _id;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getCode() {
        return _code;
    }

    public void setInitialJa(String initialJa) {
        this._initialJa = initialJa;
    }

    public String getInitialJa() {
        return _initialJa;
    }

    public void setBoothNumber(String boothNumber) {
        this._boothNumber = boothNumber;
    }

    public String getBoothNumber() {
        return _boothNumber;
    }
    
    /**
     * Sort getters return the stored int unchanged; since an unset key also reads 0, a 0 here
     * cannot be told apart from a key that was never set.
     */
    public int getBoothNumberSort() {
        return this._boothNumberSort;
    }

    public void setBoothNumberSort(int boothNumberSort) {
        this._boothNumberSort = boothNumberSort;
    }

    public int getInitialJaSort() {
        return this._initialJaSort;
    }
    public void setInitialJaSort(int initialJaSort) {
        this._initialJaSort = initialJaSort;
    }

    public String getInitialEn() {
        return this._initialEn;
    }
    public void setInitialEn(String initialEn) {
        this._initialEn = initialEn;
    }

    public int getInitialEnSort() {
        return this._initialEnSort;
    }
    public void setInitialEnSort(int initialEnSort) {
        this._initialEnSort = initialEnSort;
    }

    public int getNameJaSort() {
        return this._nameJaSort;
    }
    
    public void setNameJaSort(int nameJaSort) {
        this._nameJaSort = nameJaSort;
    }

    public String getNameJa() {
        return _nameJa;
    }
    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public int getNameEnSort() {
        return this._nameEnSort;
    }
    
    public void setNameEnSort(int nameEnSort) {
        this._nameEnSort = nameEnSort;
    }

    public String getNameEn() {
        return _nameEn;
    }
    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    public String getFurigana() {
        return _furigana;
    }
    public void setFurigana(String furigana) {
        this._furigana = furigana;
    }

    public String getUrl1Ja() {
        return _url1Ja;
    }
    public void setUrl1Ja(String url1Ja) {
        this._url1Ja = url1Ja;
    }

    public String getUrl1En() {
        return _url1En;
    }
    public void setUrl1En(String url1En) {
        this._url1En = url1En;
    }

    public String getUrl2Ja() {
        return _url2Ja;
    }
    public void setUrl2Ja(String url2Ja) {
        this._url2Ja = url2Ja;
    }

    public String getUrl2En() {
        return _url2En;
    }
    public void setUrl2En(String url2En) {
        this._url2En = url2En;
    }

    public String getZipcode() {
        return _zipcode;
    }
    public void setZipcode(String zipcode) {
        this._zipcode = zipcode;
    }

    public String getAddressJa() {
        return _addressJa;
    }
    public void setAddressJa(String addressJa) {
        this._addressJa = addressJa;
    }

    public String getAddressEn() {
        return _addressEn;
    }
    public void setAddressEn(String addressEn) {
        this._addressEn = addressEn;
    }

    public String getTel() {
        return _tel;
    }
    public void setTel(String tel) {
        this._tel = tel;
    }

    public String getFax() {
        return _fax;
    }
    public void setFax(String fax) {
        this._fax = fax;
    }

    public String getEmail() {
        return _email;
    }
    public void setEmail(String email) {
        this._email = email;
    }

    public String getSummaryJa() {
        return _summaryJa;
    }
    public void setSummaryJa(String summaryJa) {
        this._summaryJa = summaryJa;
    }

    public String getSummaryEn() {
        return _summaryEn;
    }
    public void setSummaryEn(String summaryEn) {
        this._summaryEn = summaryEn;
    }

    public int getLx() {
        return _lx;
    }
    public void setLx(int lx) {
        this._lx = lx;
    }

    public int getLy() {
        return _ly;
    }
    public void setLy(int ly) {
        this._ly = ly;
    }

    public int getRx() {
        return _rx;
    }
    public void setRx(int rx) {
        this._rx = rx;
    }

    public int getRy() {
        return _ry;
    }
    public void setRy(int ry) {
        this._ry = ry;
    }

    public String getExhibitionCode() {
        return _exhibitionCode;
    }
    public void setExhibitionCode(String exhibitionCode) {
        this._exhibitionCode = exhibitionCode;
    }

    public int getExhibitionSort() {
        return this._exhibitionSort;
    }
    public void setExhibitionSort(int exhibitionSort) {
        this._exhibitionSort = exhibitionSort;
    }

    public String getExhibitionJa() {
        return _exhibitionJa;
    }
    public void setExhibitionJa(String exhibitionJa) {
        this._exhibitionJa = exhibitionJa;
    }

    public String getExhibitionEn() {
        return _exhibitionEn;
    }
    public void setExhibitionEn(String exhibitionEn) {
        this._exhibitionEn = exhibitionEn;
    }

    public String getSectionCode() {
        return _sectionCode;
    }
    public void setSectionCode(String sectionCode) {
        this._sectionCode = sectionCode;
    }

    public int getZoneSort() {
        return this._zoneSort;
    }
    public void setZoneSort(int zoneSort) {
        this._zoneSort = zoneSort;
    }

    public String getZoneJa() {
        return _zoneJa;
    }
    public void setZoneJa(String zoneJa) {
        this._zoneJa = zoneJa;
    }

    public String getZoneEn() {
        return _zoneEn;
    }
    public void setZoneEn(String zoneEn) {
        this._zoneEn = zoneEn;
    }

    public String getCoexhibitor() {
        return _coexhibitor;
    }
    public void setCoexhibitor(String coexhibitor) {
        this._coexhibitor = coexhibitor;
    }

    public String getLogoUrl() {
        return _logoUrl;
    }
    public void setLogoUrl(String logoUrl) {
        this._logoUrl = logoUrl;
    }

    public String getContactDepJa() {
        return _contactDepJa;
    }
    public void setContactDepJa(String contactDepJa) {
        this._contactDepJa = contactDepJa;
    }

    public String getContactDepEn() {
        return _contactDepEn;
    }
    public void setContactDepEn(String contactDepEn) {
        this._contactDepEn = contactDepEn;
    }

    public String getTwitterUrl() {
        return _twitterUrl;
    }
    public void setTwitterUrl(String twitterUrl) {
        this._twitterUrl = twitterUrl;
    }

    public String getFacebookUrl() {
        return _facebookUrl;
    }
    public void setFacebookUrl(String facebookUrl) {
        this._facebookUrl = facebookUrl;
    }

    public String getSpecial() {
        return _special;
    }
    public void setSpecial(String special) {
        this._special = special;
    }

    // ロケールに応じて日本語/英語の値を返す
    public String getName() {
        return LocaleFilter.filter(Locale.getDefault(), getNameJa(), getNameEn());
    }

    /**
     * No null check or fallback is made in this class; the result is exactly what
     * LocaleFilter.filter returns for the two URL1 values.
     */
    public String getUrl1() {
        return LocaleFilter.filter(Locale.getDefault(), getUrl1Ja(), getUrl1En());
    }

    /**
     * Same call for the second URL pair, so getUrl1 and getUrl2 always follow the same locale
     * within one call sequence unless the default locale changes between them.
     */
    public String getUrl2() {
        return LocaleFilter.filter(Locale.getDefault(), getUrl2Ja(), getUrl2En());
    }

    /**
     * Summary pair, passed Ja first and En second, the same argument order every localized getter
     * here uses.
     */
    public String getSummary() {
        return LocaleFilter.filter(Locale.getDefault(), getSummaryJa(), getSummaryEn());
    }

    /**
     * Address pair; _zipcode, _tel, _fax and _email have no language variants and are read through
     * their own getters.
     */
    public String getAddress() {
        return LocaleFilter.filter(Locale.getDefault(), getAddressJa(), getAddressEn());
    }

    /**
     * getInitial does not choose between getInitialJaSort and getInitialEnSort; code sorting by
     * initial must pick the key matching the locale itself.
     */
    public String getInitial() {
        return LocaleFilter.filter(Locale.getDefault(), getInitialJa(), getInitialEn());
    }

    /**
     * Exhibition name pair; the exhibition code and its sort key are single values shared by both
     * languages.
     */
    public String getExhibition() {
        return LocaleFilter.filter(Locale.getDefault(), getExhibitionJa(), getExhibitionEn());
    }

    /**
     * Zone pair; _zoneSort is one int for both languages, unlike names and initials, which have
     * separate Ja and En sort keys.
     */
    public String getZone() {
        return LocaleFilter.filter(Locale.getDefault(), getZoneJa(), getZoneEn());
    }

    /**
     * Contact department pair; like the other localized getters it reads Locale.getDefault() on
     * each call, so the result follows a locale change at once.
     */
    public String getContactDep() {
        return LocaleFilter.filter(Locale.getDefault(), getContactDepJa(), getContactDepEn());
    }

    /**
     * Returns the raw integer; nothing in this class treats any value as meaning withdrawn.
     */
    public int getWithdrawFlg() {
        return _withdrawFlg;
    }
    public void setWithdrawFlg(int withdrawFlg) {
        this._withdrawFlg = withdrawFlg;
    }
}

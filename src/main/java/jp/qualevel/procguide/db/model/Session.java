/*
 * Holds one session row as a serializable value object, with a table-name constant, a column-name
 * constant per stored column, and a getter and setter per field. Text columns come in Japanese and
 * English pairs, and the unsuffixed getters such as getTitle and getCategory hand each pair plus
 * the device's current default locale to LocaleFilter. Start and end times are stored as strings.
 * getScreenStartTime and getScreenEndTime parse them through DateUtils with the pattern "HH:mm"
 * and reformat them as "h:mm a" in English, returning "" when a time is missing or does not parse.
 * The place link is held as a numeric id, not a Place object.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

public final class Session implements Serializable {
    /**
     * Column names for the sessions table. ZPLACE maps to the numeric _placeId field, not to a
     * place string. The date and both times are typed as String fields here.
     */
    public static final String TABLE_NAME = "ZSESSIONS";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_CODE = "ZCODE";
    public static final String COLUMN_CATEGORY_CODE = "ZCATEGORY_CODE";
    public static final String COLUMN_CATEGORY_JA = "ZCATEGORY_JA";
    public static final String COLUMN_CATEGORY_EN = "ZCATEGORY_EN";
    public static final String COLUMN_CATEGORY_SORT = "ZCATEGORY_SORT";
    public static final String COLUMN_DATE = "ZDATE";
    public static final String COLUMN_START_TIME = "ZSTARTTIME";
    public static final String COLUMN_END_TIME = "ZENDTIME";
    public static final String COLUMN_PLACE = "ZPLACE";
    public static final String COLUMN_SECTION1_JA = "ZSECTION1_JA";
    public static final String COLUMN_SECTION1_EN = "ZSECTION1_EN";
    public static final String COLUMN_SECTION1_SORT = "ZSECTION1_SORT";
    public static final String COLUMN_SECTION2_JA = "ZSECTION2_JA";
    public static final String COLUMN_SECTION2_EN = "ZSECTION2_EN";
    public static final String COLUMN_SECTION2_SORT = "ZSECTION2_SORT";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    public static final String COLUMN_PRESENTER_JA = "ZPRESENTER_JA";
    public static final String COLUMN_PRESENTER_EN = "ZPRESENTER_EN";
    public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
    public static final String COLUMN_OTHER_EN = "ZOTHER_EN";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_LOCALE = "ZLOCALE";
    public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
    public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";
    public static final String COLUMN_LISTOTHER_JA = "ZLIST_OTHER_JA";
    public static final String COLUMN_LISTOTHER_EN = "ZLIST_OTHER_EN";
    public static final String COLUMN_TIMETABLE_FLG = "ZTIMETABLE_FLG";
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";

    /**
     * Stays null until setId runs. The int sort and flag fields default to 0 and the String fields
     * to null.
     */
    private Long _id = null;
    private String _code;
    private String _categoryCode;
    private String _categoryJa;
    private String _categoryEn;
    private int _categorySort;
    /**
     * The date and times keep the raw strings given to the setters. Only the two screen-time
     * getters parse anything, and nothing in this class parses _date.
     */
    private String _date;
    private String _startTime;
    private String _endTime;
    /**
     * A Long so it can stay null when no place id was set. It is stored only as a number and is
     * not resolved to a Place here.
     */
    private Long _placeId;
    private String _section1Ja;
    private String _section1En;
    /**
     * The category, section and session sort keys are separate ints stored as given; nothing in
     * this class compares or orders by them.
     */
    private int _section1Sort;
    private String _section2Ja;
    private String _section2En;
    private int _section2Sort;
    private String _titleJa;
    private String _titleEn;
    private String _presenterJa;
    private String _presenterEn;
    private String _otherJa;
    private String _otherEn;
    private String _special;
    private int _sort;
    private String _locale;
    private String _subtitleJa;
    private String _subtitleEn;
    private String _listOtherJa;
    private String _listOtherEn;
    /**
     * Both flags are plain ints stored as given; no method here gives meaning to any particular
     * value.
     */
    private int _timetableFlg;
    private int _withdrawFlg;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getCategoryCode() {
        return _categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this._categoryCode = categoryCode;
    }

    public String getCategoryJa() {
        return _categoryJa;
    }

    public void setCategoryJa(String categoryJa) {
        this._categoryJa = categoryJa;
    }

    public String getCategoryEn() {
        return _categoryEn;
    }

    public void setCategoryEn(String categoryEn) {
        this._categoryEn = categoryEn;
    }

    public int getCategorySort() {
        return _categorySort;
    }

    public void setCategorySort(int categorySort) {
        this._categorySort = categorySort;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        this._startTime = startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public void setEndTime(String endTime) {
        this._endTime = endTime;
    }

    public Long getPlaceId() {
        return _placeId;
    }

    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }

    public String getSection1Ja() {
        return _section1Ja;
    }

    public void setSection1Ja(String section1Ja) {
        this._section1Ja = section1Ja;
    }

    public String getSection1En() {
        return _section1En;
    }

    public void setSection1En(String section1En) {
        this._section1En = section1En;
    }

    public int getSection1Sort() {
        return _section1Sort;
    }

    public void setSection1Sort(int section1Sort) {
        this._section1Sort = section1Sort;
    }

    public String getSection2Ja() {
        return _section2Ja;
    }

    public void setSection2Ja(String section2Ja) {
        this._section2Ja = section2Ja;
    }

    public String getSection2En() {
        return _section2En;
    }

    public void setSection2En(String section2En) {
        this._section2En = section2En;
    }

    public int getSection2Sort() {
        return _section2Sort;
    }

    public void setSection2Sort(int section2Sort) {
        this._section2Sort = section2Sort;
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

    public String getPresenterJa() {
        return _presenterJa;
    }

    public void setPresenterJa(String presenterJa) {
        this._presenterJa = presenterJa;
    }

    public String getPresenterEn() {
        return _presenterEn;
    }

    public void setPresenterEn(String presenterEn) {
        this._presenterEn = presenterEn;
    }

    public String getOtherJa() {
        return _otherJa;
    }

    public void setOtherJa(String otherJa) {
        this._otherJa = otherJa;
    }

    public String getOtherEn() {
        return _otherEn;
    }

    public void setOtherEn(String otherEn) {
        this._otherEn = otherEn;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    // カスタムGetter
    public String getCategory() {
        // Like the other locale-aware getters, reads Locale.getDefault() on every call and passes
        // the Ja value before the En value. LocaleFilter decides which is returned.
        return LocaleFilter.filter(Locale.getDefault(), getCategoryJa(), getCategoryEn());
    }

    public String getSection1() {
        return LocaleFilter.filter(Locale.getDefault(), getSection1Ja(), getSection1En());
    }

    public String getSection2() {
        return LocaleFilter.filter(Locale.getDefault(), getSection2Ja(), getSection2En());
    }

    public String getTitle() {
        return LocaleFilter.filter(Locale.getDefault(), getTitleJa(), getTitleEn());
    }

    public String getPresenter() {
        return LocaleFilter.filter(Locale.getDefault(), getPresenterJa(), getPresenterEn());
    }

    public String getOther() {
        return LocaleFilter.filter(Locale.getDefault(), getOtherJa(), getOtherEn());
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }

    public String getLocale() {
        return _locale;
    }

    public void setLocale(String locale) {
        this._locale = locale;
    }

    public String getSubtitleJa() {
        return _subtitleJa;
    }

    public void setSubtitleJa(String subtitleJa) {
        _subtitleJa = subtitleJa;
    }

    public String getSubtitleEn() {
        return _subtitleEn;
    }

    public void setSubtitleEn(String subtitleEn) {
        _subtitleEn = subtitleEn;
    }

    public String getListOtherJa() {
        return _listOtherJa;
    }

    public void setListOtherJa(String listOtherJa) {
        _listOtherJa = listOtherJa;
    }

    public String getListOtherEn() {
        return _listOtherEn;
    }

    public void setListOtherEn(String listOtherEn) {
        _listOtherEn = listOtherEn;
    }

    public int getTimetableFlg() {
        return _timetableFlg;
    }

    public void setTimetableFlg(int timetableFlg) {
        _timetableFlg = timetableFlg;
    }

    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    /**
     * 画面に表示する開始時間の値を作成
     * @return 画面に表示する開始時間の値
     */
    public String getScreenStartTime() {
        // Starts as "", so the method returns an empty string rather than null when the start time
        // is null or empty, or when DateUtils returns null for it.
        String startTime = "";

        if (!TextUtils.isEmpty(_startTime)) {
            // The stored value is read with the 24-hour pattern "HH:mm". The null check skips
            // formatting when DateUtils gives back no Date, leaving the "" default.
            Date start = DateUtils.string2Date(_startTime, "HH:mm");
            if (start != null) {
                // Locale.ENGLISH is passed instead of the default locale, so the time format stays
                // the same whatever the device language, unlike the text getters in this class.
                startTime = DateUtils.date2String(start, "h:mm a", Locale.ENGLISH);
            }
        }

        return startTime;
    }

    /**
     * 画面に表示する終了時間の値を作成
     * @return 画面に表示する終了時間の値
     */
    public String getScreenEndTime() {
        // Repeats the steps of getScreenStartTime on _endTime. The two methods are separate
        // copies, so a change to either pattern has to be made in both.
        String endTime = "";

        if (!TextUtils.isEmpty(_endTime)) {
            Date end = DateUtils.string2Date(_endTime, "HH:mm");
            if (end != null) {
                endTime = DateUtils.date2String(end, "h:mm a", Locale.ENGLISH);
            }
        }

        return endTime;
    }

    // カスタムGetter
    public String getSubTitle() {
        // The subtitle and list-other pairs resolve the same way as the title, each with its own
        // call to LocaleFilter using the current default locale.
        return LocaleFilter.filter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn());
    }

    // カスタムGetter
    public String getListOther() {
        return LocaleFilter.filter(Locale.getDefault(), getListOtherJa(), getListOtherEn());
    }
}

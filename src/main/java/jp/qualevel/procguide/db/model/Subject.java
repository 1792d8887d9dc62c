/*
 * Serializable row model for the ZSUBJECTS table, whose constants name each column. Most text
 * comes in Japanese and English pairs with plain getters and setters. The unsuffixed getters such
 * as getTitle pass both halves and the device's default locale to LocaleFilter.filter, so the pick
 * follows the locale at call time. Start and end times are kept as 24-hour HH:mm strings and
 * reformatted for display as 12-hour English times, and getScreenStartEndTime joins the two.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

public final class Subject implements Serializable {
	/**
	 * Starts as null until setId assigns the Z_PK value; the boxed type lets an unassigned id be
	 * told apart from 0.
	 */
	private Long _id = null;
	private String _sort;
	/**
	 * Holds the ZSESSION value; being boxed like _id, it stays null until set.
	 */
	private Long _sessionId;
	private String _affiliationJa;
	private String _affiliationEn;
	private String _code;
	private String _keywordJa;
	private String _keywordEn;
	private String _speakerJa;
	private String _speakerEn;
	private String _titleJa;
	private String _titleEn;
	private String _special;
	/**
	 * Expected in HH:mm form, which getScreenStartTime parses; if parsing yields null, the display
	 * value is an empty string.
	 */
	private String _startTime;
	private String _endTime;
	/**
	 * These ints default to 0 when never set; this class stores the classification, withdraw and
	 * PDF flags without interpreting them.
	 */
	private int _classification;
	private String _subtitleJa;
	private String _subtitleEn;
	private String _otherJa;
	private String _otherEn;
	private String _outlineJa;
	private String _outlineEn;
	private int _withdrawFlg;
	private int _pdfFlg;
	private String _summaryJa;
	private String _summaryEn;

	public void setId(Long _id) {
		this._id = _id;
	}
	public Long getId() {
		return _id;
	}
	public String getSort() {
		return _sort;
	}
	public void setSort(String _sort) {
		this._sort = _sort;
	}
	public Long getSessionId() {
		return _sessionId;
	}
	public void setSessionId(Long _sessionId) {
		this._sessionId = _sessionId;
	}
	public String getAffiliationJa() {
		return _affiliationJa;
	}
	public void setAffiliationJa(String _affiliationJa) {
		this._affiliationJa = _affiliationJa;
	}
	public String getAffiliationEn() {
		return _affiliationEn;
	}
	public void setAffiliationEn(String _affiliationEn) {
		this._affiliationEn = _affiliationEn;
	}
	public String getCode() {
		return _code;
	}
	public void setCode(String _code) {
		this._code = _code;
	}
	public String getKeywordJa() {
		return _keywordJa;
	}
	public void setKeywordJa(String _keywordJa) {
		this._keywordJa = _keywordJa;
	}
	public String getKeywordEn() {
		return _keywordEn;
	}
	public void setKeywordEn(String _keywordEn) {
		this._keywordEn = _keywordEn;
	}
	public String getSpeakerJa() {
		return _speakerJa;
	}
	public void setSpeakerJa(String _speakerJa) {
		this._speakerJa = _speakerJa;
	}
	public String getSpeakerEn() {
		return _speakerEn;
	}
	public void setSpeakerEn(String _speakerEn) {
		this._speakerEn = _speakerEn;
	}
	public String getTitleJa() {
		return _titleJa;
	}
	public void setTitleJa(String _titleJa) {
		this._titleJa = _titleJa;
	}
	public String getTitleEn() {
		return _titleEn;
	}
	public void setTitleEn(String _titleEn) {
		this._titleEn = _titleEn;
	}
	public String getSummaryJa() {
		return _summaryJa;
	}
	public void setSummaryJa(String _summaryJa) {
		this._summaryJa = _summaryJa;
	}
	public String getSummaryEn() {
		return _summaryEn;
	}
	public void setSummaryEn(String _summaryEn) {
		this._summaryEn = _summaryEn;
	}
	public String getSpecial() {
		return _special;
	}
	public void setSpecial(String _special) {
		this._special = _special;
	}
	public String getStartTime() {
		return _startTime;
	}
	public void setStartTime(String _startTime) {
		this._startTime = _startTime;
	}
	public String getEndTime() {
		return _endTime;
	}
	public void setEndTime(String _endTime) {
		this._endTime = _endTime;
	}
	public int getClassification() {
		return _classification;
	}
	public void setClassification(int _classification) {
		this._classification = _classification;
	}
	public String getSubtitleJa() {
		return _subtitleJa;
	}
	public void setSubtitleJa(String _subtitleJa) {
		this._subtitleJa = _subtitleJa;
	}
	public String getSubtitleEn() {
		return _subtitleEn;
	}
	public void setSubtitleEn(String _subtitleEn) {
		this._subtitleEn = _subtitleEn;
	}
	public String getOtherJa() {
		return _otherJa;
	}
	public void setOtherJa(String _optherJa) {
		this._otherJa = _optherJa;
	}
	public String getOtherEn() {
		return _otherEn;
	}
	public void setOtherEn(String _otherEn) {
		this._otherEn = _otherEn;
	}
	public String getOutlineJa() {
		return _outlineJa;
	}
	public void setOutlineJa(String _outlineJa) {
		this._outlineJa = _outlineJa;
	}
	public String getOutlineEn() {
		return _outlineEn;
	}
	public void setOutlineEn(String _outlineEn) {
		this._outlineEn = _outlineEn;
	}
	public int getWithdrawFlg() {
		return _withdrawFlg;
	}
	public void setWithdrawFlg(int _withdrawFlg) {
		this._withdrawFlg = _withdrawFlg;
	}
	public int getPdfFlg() {
		return _pdfFlg;
	}
	public void setPdfFlg(int _pdfFlg) {
		this._pdfFlg = _pdfFlg;
	}

	/**
	 * Reads Locale.getDefault() on each call rather than caching it, so a locale change shows up
	 * the next time the text is fetched; the other unsuffixed getters follow the same pattern.
	 */
	public String getAffiliation() {
		return LocaleFilter.filter(Locale.getDefault(),
				getAffiliationJa(), getAffiliationEn());
	}

	public String getKeyword() {
		return LocaleFilter.filter(Locale.getDefault(),
				getKeywordJa(), getKeywordEn());
	}

	public String getSpeaker() {
		return LocaleFilter.filter(Locale.getDefault(),
				getSpeakerJa(), getSpeakerEn());
	}

	public String getTitle() {
		return LocaleFilter.filter(Locale.getDefault(), getTitleJa(), getTitleEn());
	}

	public String getSubtitle() {
		return LocaleFilter.filter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn());
	}

	public String getSummary() {
		return LocaleFilter.filter(Locale.getDefault(),
				getSummaryJa(), getSummaryEn());
	}

	/**
	 * Returns an empty string when the start time is null or empty, or when DateUtils.string2Date
	 * gives null. Otherwise it reformats from HH:mm to h:mm a, so 14:05 becomes 2:05 PM and 09:30
	 * becomes 9:30 AM. Locale.ENGLISH fixes the AM/PM markers whatever the device language.
	 */
	public String getScreenStartTime() {
		if (!TextUtils.isEmpty(_startTime)) {
			Date time = DateUtils.string2Date(_startTime, "HH:mm");
			if (time != null) {
				return DateUtils.date2String(time, "h:mm a", Locale.ENGLISH);
			}
		}
		return "";
	}

	/**
	 * Same conversion as getScreenStartTime, applied to the end time.
	 */
	public String getScreenEndTime() {
		if (!TextUtils.isEmpty(_endTime)) {
			Date time = DateUtils.string2Date(_endTime, "HH:mm");
			if (time != null) {
				return DateUtils.date2String(time, "h:mm a", Locale.ENGLISH);
			}
		}
		return "";
	}

	/**
	 * Returns an empty string only when both times are empty; if just one is present the other
	 * side stays blank, so start 10:00 with no end gives "10:00 AM - ".
	 */
	public String getScreenStartEndTime() {
		return TextUtils.isEmpty(_startTime) && TextUtils.isEmpty(_endTime) ? "" :
			getScreenStartTime() + " - " + getScreenEndTime();
	}

	public String getOther() {
		return LocaleFilter.filter(Locale.getDefault(),
				getOtherJa(), getOtherEn());
	}

	public String getOutline() {
		return LocaleFilter.filter(Locale.getDefault(),
				getOutlineJa(), getOutlineEn());
	}

	/**
	 * Table and column names used to map database rows onto the fields above; each column constant
	 * pairs with the field of the matching name, with Z_PK feeding the id.
	 */
	public static final String TABLE_NAME = "ZSUBJECTS";
	public static final String COLUMN_ID = "Z_PK";
	public static final String COLUMN_SORT = "ZSORT";
	public static final String COLUMN_SESSION = "ZSESSION";
	public static final String COLUMN_AFFILIATION_JA = "ZAFFILIATION_JA";
	public static final String COLUMN_AFFILIATION_EN = "ZAFFILIATION_EN";
	public static final String COLUMN_CODE = "ZCODE";
	public static final String COLUMN_KEYWORD_JA = "ZKEYWORD_JA";
	public static final String COLUMN_KEYWORD_EN = "ZKEYWORD_EN";
	public static final String COLUMN_SPEAKER_JA = "ZSPEAKER_JA";
	public static final String COLUMN_SPEAKER_EN = "ZSPEAKER_EN";
	public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
	public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
	public static final String COLUMN_SUMMARY_JA = "ZSUMMARY_JA";
	public static final String COLUMN_SUMMARY_EN = "ZSUMMARY_EN";
	public static final String COLUMN_SPEACIAL = "ZSPECIAL";
	public static final String COLUMN_START_TIME = "ZSTARTTIME";
	public static final String COLUMN_END_TIME = "ZENDTIME";
	public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
	public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
	public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";
	public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
	public static final String COLUMN_OTHER_EN = "ZOTHER_EN";
	public static final String COLUMN_OUTLINE_JA = "ZOUTLINE_JA";
	public static final String COLUMN_OUTLINE_EN = "ZOUTLINE_EN";
	public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";
	public static final String COLUMN_PDF_FLG = "ZPDF_FLG";
}

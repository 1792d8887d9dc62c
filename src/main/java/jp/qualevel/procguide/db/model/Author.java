/*
 * Holds one row of the ZAUTHORS table as a mutable Serializable value object, with a column-name
 * constant beside each field. getName passes the current default locale and both name fields to
 * LocaleFilter.filter, returning whatever that helper picks.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Author implements Serializable {

	/**
	 * Boxed, so an author with no Z_PK value yet can carry a null id; the other numeric fields are
	 * primitives and read 0 until set.
	 */
	private Long _id;
	private String _classification;
	private int _sort;
	private long _subjectId;
	private String _affNumbers;
	private String _nameJa;
	private String _nameEn;
	private String _userCode;

	public static final String TABLE_NAME = "ZAUTHORS";
	public static final String COLUMN_ID = "Z_PK";
	public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
	public static final String COLUMN_SORT = "ZSORT";
	public static final String COLUMN_SUBJECT_ID = "ZSUBJECT";
	public static final String COLUMN_AFF_NUMBERS = "ZAFFILIATION_NUMBERS";
	public static final String COLUMN_NAME_JA = "ZNAME_JA";
	public static final String COLUMN_NAME_EN = "ZNAME_EN";
	public static final String COLUMN_USER_CODE = "ZUSER_CODE";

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

	public long getSubjectId() {
		return _subjectId;
	}

	public void setSubjectId(long subjectId) {
		this._subjectId = subjectId;
	}

	public String getAffNumbers() {
		return _affNumbers;
	}

	public void setAffNumbers(String affNumbers) {
		this._affNumbers = affNumbers;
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

	public String getUserCode() {
		return _userCode;
	}

	public void setUserCode(String userCode) {
		this._userCode = userCode;
	}

	/**
	 * Nothing is cached: the locale is read again on each call, so a locale change shows on the
	 * next call without rebuilding the object.
	 */
	public String getName() {
		return LocaleFilter.filter(Locale.getDefault(), getNameJa(),
				getNameEn());
	}

}

/*
 * Serializable set of search fields, kept as one object so it can be passed between screens. Each
 * value is stored exactly as set, with no checks or trimming. Every field is a reference type, so
 * a field that was never set reads as null. This includes the place id, a Long rather than a long.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 講演検索の条件。空 (null か "") の項目は条件にしない。
 */
public final class SearchCondition implements Serializable {

    private String _author;
    private String _affiliation;
    private String _semiarDetailTitle;
    private String _category;
    private String _date;
    /** No screen sets it, so the session-title condition is never applied. */
    private String _seminarTitle;
    private String _presenter;
    private String _keyword;
    private String _summary;
    /**
     * A Long rather than a long, so that null, not 0, marks a place that was not chosen.
     */
    private Long _placeId;
    private String _largeSection;
    private String _smallSection;

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        this._author = author;
    }

    public String getAffiliation() {
        return _affiliation;
    }

    public void setAffiliation(String affiliation) {
        this._affiliation = affiliation;
    }

    public String getSemiarDetailTitle() {
        return _semiarDetailTitle;
    }

    public void setSemiarDetailTitle(String semiarDetailTitle) {
        this._semiarDetailTitle = semiarDetailTitle;
    }

    public String getCategory() {
        return _category;
    }

    public void setCategory(String category) {
        this._category = category;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    public String getSeminarTitle() {
        return _seminarTitle;
    }

    public String getPresenter() {
        return _presenter;
    }

    public void setPresenter(String presenter) {
        this._presenter = presenter;
    }

    public String getKeyword() {
        return _keyword;
    }

    public void setKeyword(String keyword) {
        this._keyword = keyword;
    }

    public String getSummary() {
        return _summary;
    }

    public void setSummary(String summary) {
        this._summary = summary;
    }

    public Long getPlaceId() {
        return _placeId;
    }

    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }

    public String getLargeSection() {
        return _largeSection;
    }

    public void setLargeSection(String largeSection) {
        this._largeSection = largeSection;
    }

    public String getSmallSection() {
        return _smallSection;
    }

    public void setSmallSection(String smallSection) {
        this._smallSection = smallSection;
    }
}

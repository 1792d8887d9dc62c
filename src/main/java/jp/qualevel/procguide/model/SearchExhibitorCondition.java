/*
 * Holds four exhibitor search criteria (booth, zone, exhibitor content and section code) as
 * mutable strings. Each getter returns exactly what its setter stored, with no trimming and no
 * conversion of "" to null, so a caller building the query must treat null and "" alike.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 出展社検索の条件。空 (null か "") の項目は条件にしない。
 */
public final class SearchExhibitorCondition implements Serializable {

    /**
     * All four criteria start as null, which means no condition, until a setter is called.
     */
    private String _booth;
    private String _zone;
    private String _exhibitorContent;
    private String _sectionCode;

    public String getBooth() {
        return _booth;
    }

    public void setBooth(String booth) {
        this._booth = booth;
    }

    public String getZone() {
        return _zone;
    }

    public void setZone(String zone) {
        this._zone = zone;
    }

    public String getExhibitorContent() {
        return _exhibitorContent;
    }

    public void setExhibitorContent(String exhibitorContent) {
        this._exhibitorContent = exhibitorContent;
    }

    public String getSectionCode() {
        return _sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this._sectionCode = sectionCode;
    }
}

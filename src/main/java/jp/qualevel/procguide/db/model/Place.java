/*
 * Holds one row of the places table as a serializable value object, with a constant for the table
 * name, a constant for each column, and a plain getter and setter per field. Japanese and English
 * text are stored as separate fields. getHall and getPlace each pass one Ja/En pair, along with
 * the device's current default locale, to LocaleFilter. getScreenPlace joins the two resulting
 * strings into one display label.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Place implements Serializable {
    /**
     * Table and column name constants. This class never reads them itself, so they must match the
     * database schema, not the Java field names.
     */
    public static final String TABLE_NAME = "ZPLACES";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_PLACE_CODE = "ZPLACE_CODE";
    public static final String COLUMN_HALL_JA = "ZHALL_JA";
    public static final String COLUMN_HALL_EN = "ZHALL_EN";
    public static final String COLUMN_HALL_SORT = "ZHALL_SORT";
    public static final String COLUMN_PLACE_JA = "ZPLACE_JA";
    public static final String COLUMN_PLACE_EN = "ZPLACE_EN";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    /**
     * Stays null until setId is called, so a Place built by hand has no id. The int fields below
     * default to 0 and the other String fields to null.
     */
    private Long _id = null;
    private String _placeCode;
    private String _hallJa;
    private String _hallEn;
    private int _hallSort;
    private String _placeJa;
    private String _placeEn;
    private int _lx;
    private int _ly;
    private int _rx;
    private int _ry;
    private String _special;

    public void setId(Long id) {
        this._id = id;
    }

    public Long getId() {
        return _id;
    }

    public String getPlaceCode() {
        return _placeCode;
    }

    public void setPlaceCode(String placeCode) {
        this._placeCode = placeCode;
    }

    public String getHallJa() {
        return _hallJa;
    }

    public void setHallJa(String hallJa) {
        this._hallJa = hallJa;
    }

    public String getHallEn() {
        return _hallEn;
    }

    public void setHallEn(String hallEn) {
        this._hallEn = hallEn;
    }

    public int getHallSort() {
        return _hallSort;
    }

    public void setHallSort(int hallSort) {
        this._hallSort = hallSort;
    }

    public String getPlaceJa() {
        return _placeJa;
    }

    public void setPlaceJa(String placeJa) {
        this._placeJa = placeJa;
    }

    public String getPlaceEn() {
        return _placeEn;
    }

    public void setPlaceEn(String placeEn) {
        this._placeEn = placeEn;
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

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    // カスタムGetter
    public String getHall() {
        // Locale.getDefault() is read on every call, so the result follows a change of device
        // locale without rebuilding the object; which of the two strings is returned is decided
        // inside LocaleFilter.
        return LocaleFilter.filter(Locale.getDefault(), getHallJa(), getHallEn());
    }

    // カスタムGetter
    public String getPlace() {
        return LocaleFilter.filter(Locale.getDefault(), getPlaceJa(), getPlaceEn());
    }

    // 画面に表示する値を作成
    public String getScreenPlace() {
        String screenPlace;
        // TextUtils.isEmpty treats null and "" alike. With an empty place the label is just the
        // hall, or "" when the hall is empty too. Otherwise the hall is followed by the place in
        // parentheses: hall "A" and place "101" give "A(101)". Each getHall or getPlace call
        // resolves the locale again.
        if (TextUtils.isEmpty(getPlace())) {
            screenPlace = TextUtils.isEmpty(getHall()) ? "" : getHall();
        } else {
            screenPlace = getHall() + "(" + getPlace() + ")";
        }
        return screenPlace;
    }

}

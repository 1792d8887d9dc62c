/*
 * Reads places from ZPLACES, each with hall and place names and a map rectangle. Every lookup is a
 * selection handed to the private list, which always orders by hall sort key then Z_PK, maps rows
 * through getPlace, closes cursor and database, and returns an empty list when the query fails.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZPLACES'.
 */
public final class PlaceDao {

    private DatabaseOpenHelper _helper = null;

    public PlaceDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    /**
     * Find a place by id.
     *
     * @param id a null id matches nothing
     * @return Place, or null if none
     */
    public Place findById(Long id) {
        // The id is bound as text; list returns an empty list on error, so an error and an unknown
        // id both end as null.
        ArrayList<Place> list = list("Z_PK = ?", new String[]{String.valueOf(id)});
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * All places in display order (hall order).
     */
    public ArrayList<Place> list() {
        // A null selection with null arguments selects every row.
        return list(null, null);
    }

    /**
     * One place per map point (ZLX, ZLY); places without a point (0, 0) are left out.
     */
    public ArrayList<Place> uniquePointPlaces() {
        // The subquery keeps the smallest Z_PK of each point and leaves out only rows where both
        // ZLX and ZLY are 0. Places 3 and 7 at (10, 20) give only place 3, while a place at (0, 5)
        // stays; the outer list still applies hall order.
        return list("Z_PK IN (SELECT min(Z_PK) FROM ZPLACES WHERE NOT (ZLX = 0 AND ZLY = 0) GROUP BY ZLX, ZLY)",
                null);
    }

    private ArrayList<Place> list(String selection, String[] args) {
        Cursor cursor = null;
        ArrayList<Place> list = new ArrayList<Place>();
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            // Z_PK breaks ties within a hall so the order is always the same.
            cursor = db.query("ZPLACES", null, selection, args, null, null, "ZHALL_SORT asc, Z_PK asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getPlace(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("PlaceDao#list, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    private Place getPlace(Cursor cursor) {
        Place place = new Place();
        place.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        place.setPlaceCode(cursor.getString(cursor.getColumnIndex("ZPLACE_CODE")));
        place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
        place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
        place.setHallSort(cursor.getInt(cursor.getColumnIndex("ZHALL_SORT")));
        place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
        place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
        place.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
        place.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
        place.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
        place.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
        place.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
        return place;
    }
}

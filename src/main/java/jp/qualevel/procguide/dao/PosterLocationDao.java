/*
 * Checks the poster-location table for rows of a given session code with a single count query,
 * opening and closing the database on each call.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZPOSTER_LOCATIONS' (places of a session on the poster map).
 */
public final class PosterLocationDao {

    private DatabaseOpenHelper _helper = null;

    public PosterLocationDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    /**
     * Whether a session has a place on the poster map.
     *
     * @param sessionCode
     * @return true if there is one; false if none or on error
     */
    public boolean existsBySessionCode(String sessionCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery("SELECT count(*) FROM ZPOSTER_LOCATIONS WHERE ZSESSION_CODE = ?", new String[]{sessionCode});
            cursor.moveToFirst();
            // count(*) always yields exactly one row, so moving to the first row is enough;
            // returning here still runs finally, which closes cursor and database.
            return cursor.getInt(0) > 0;
        } catch (Exception e) {
            Logger.error("PosterLocationDao#existsBySessionCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only after an error, which is then reported as no location.
        return false;
    }
}

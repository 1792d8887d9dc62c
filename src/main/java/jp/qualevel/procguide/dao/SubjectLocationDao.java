/*
 * Tells whether ZSUBJECT_LOCATIONS holds any row for a subject code, by counting the matches in
 * the database opened through DatabaseOpenHelper. The cursor and the database are closed on every
 * path, including the return from inside try.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZSUBJECT_LOCATIONS' (places of a subject on the poster map).
 */
public final class SubjectLocationDao {

    private DatabaseOpenHelper _helper = null;

    public SubjectLocationDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    /**
     * Whether a subject has a place on the poster map.
     *
     * @param subjectCode
     * @return true if there is one; false if none or on error
     */
    public boolean existsBySubjectCode(String subjectCode) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery("SELECT count(*) FROM ZSUBJECT_LOCATIONS WHERE ZSUBJECT_CODE = ?", new String[]{subjectCode});
            cursor.moveToFirst();
            // count(*) always yields one row. Returning here still runs the finally block, so both
            // resources close before the caller gets the value.
            return cursor.getInt(0) > 0;
        } catch (Exception e) {
            Logger.error("SubjectLocationDao#existsBySubjectCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only when the query threw.
        return false;
    }
}

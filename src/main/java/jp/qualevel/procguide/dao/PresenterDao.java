/*
 * Reads presenter rows from the ZPRESENTERS table of the main database, by primary key, by user
 * code across sessions, or by session. Each method opens a readable handle through the DAO's own
 * DatabaseOpenHelper and closes the cursor and handle in finally. getPresenter maps each row into
 * a Presenter carrying names, titles and six pairs of Japanese and English affiliations. A missing
 * database is logged and gives null or an empty list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.util.Logger;

/**
 * Dao of presenter model.
 */
public final class PresenterDao {

    /**
     * One helper per DAO; each lookup takes a fresh readable handle from it and closes that handle
     * before returning.
     */
    private DatabaseOpenHelper _dbHelper = null;

    public PresenterDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * ID をキーとして登壇者情報を取得
     *
     * @param id
     * @return
     */
    public Presenter findById(final Long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            // Primary-key lookup; a null id is bound as the string "null", matches nothing and
            // leads to null below.
            cursor = db.query(
                    "ZPRESENTERS",
                    null,
                    "Z_PK = ?",
                    new String[]{
                            String.valueOf(id)
                    },
                    null,
                    null,
                    null);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getPresenter(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * ユーザーコードをキーとして登壇者を取得（共著）
     *
     * @param userCode
     * @return
     */
    public List<Presenter> listByUserCode(final String userCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Presenter> presenters = new ArrayList<>();

        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist");
                return new ArrayList<>();
            }
            StringBuilder sb = new StringBuilder();
            // Only ZPRESENTERS.* is taken from the join, so getPresenter finds the presenter's own
            // Z_PK, ZSORT and other columns by name, not those of ZSESSIONS.
            sb.append("SELECT ").append("ZPRESENTERS").append(".* FROM ")
                    .append("ZPRESENTERS");
            sb.append(" JOIN ").append("ZSESSIONS")
                    .append(" ON ")
                    .append("ZPRESENTERS").append(".").append("ZSESSION")
                    .append(" = ")
                    .append("ZSESSIONS").append(".").append("Z_PK");
            sb.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
            // Results follow the session's ZSORT, so a presenter in several sessions is listed in
            // session order.
            sb.append(" ORDER BY ")
                    .append("ZSESSIONS").append(".").append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), new String[]{userCode});
            // With no rows, moveToFirst leaves the cursor past the end and an empty list comes
            // back.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Presenter presenter = getPresenter(cursor);
                presenters.add(presenter);
                cursor.moveToNext();
            }
            return presenters;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * セッションID をキーとして登壇者を取得（共著）
     *
     * @param sessionId
     * @return
     */
    public List<Presenter> listBySessionId(Long sessionId) {
        // sessionId must not be null: it is unboxed for Long.toString, and a null throws
        // NullPointerException before the query runs.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Presenter> presenters = new ArrayList<>();

        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not Exist");
                return new ArrayList<>();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append("ZPRESENTERS");
            sb.append(" WHERE ").append("ZSESSION").append(" = ?");
            // Within one session, presenters come in their own ZSORT order.
            sb.append(" ORDER BY ")
                    .append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), new String[]{Long.toString(sessionId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Presenter presenter = getPresenter(cursor);
                presenters.add(presenter);
                cursor.moveToNext();
            }
            return presenters;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 登壇者インスタンスの生成
     *
     * @param cursor
     * @return
     */
    private Presenter getPresenter(final Cursor cursor) {
        // Reads the current row by column name; the cursor must sit on a row that has every
        // ZPRESENTERS column named here, which holds because all three queries select every
        // presenter column.
        Presenter result = new Presenter();
        result.setId(cursor.getLong(cursor
                .getColumnIndex("Z_PK")));
        result.setClassification(cursor.getString(cursor
                .getColumnIndex("ZCLASSIFICATION")));
        result.setSort(cursor.getInt(cursor
                .getColumnIndex("ZSORT")));
        result.setSessionId(cursor.getLong(cursor
                .getColumnIndex("ZSESSION")));
        result.setNameJa(cursor.getString(cursor
                .getColumnIndex("ZNAME_JA")));
        result.setNameEn(cursor.getString(cursor
                .getColumnIndex("ZNAME_EN")));
        result.setUserCode(cursor.getString(cursor
                .getColumnIndex("ZUSER_CODE")));
        result.setTitleJa(cursor.getString(cursor
                .getColumnIndex("ZTITLE_JA")));
        result.setTitleEn(cursor.getString(cursor
                .getColumnIndex("ZTITLE_EN")));
        // Affiliations come as six numbered slots, each with a Japanese and an English column,
        // copied slot by slot into the matching setters.
        result.setAff1Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION1_JA")));
        result.setAff1En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION1_EN")));
        result.setAff2Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION2_JA")));
        result.setAff2En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION2_EN")));
        result.setAff3Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION3_JA")));
        result.setAff3En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION3_EN")));
        result.setAff4Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION4_JA")));
        result.setAff4En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION4_EN")));
        result.setAff5Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION5_JA")));
        result.setAff5En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION5_EN")));
        result.setAff6Ja(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION6_JA")));
        result.setAff6En(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION6_EN")));

        return result;
    }
}

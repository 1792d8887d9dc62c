/*
 * Reads author rows from the ZAUTHORS table of the main database, opened through
 * DatabaseOpenHelper, by primary key, by user code across subjects, or by subject. Every query
 * method opens its own database handle and closes it, together with the cursor, in a finally
 * block, so results are plain Author objects detached from the database. getAuthor maps the
 * columns to fields for all of them. An absent database is logged and answered with null or an
 * empty list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.util.Logger;

public final class AuthorDao {

    /**
     * One helper per DAO instance; each call asks it for a readable handle and closes that handle
     * before returning.
     */
    private DatabaseOpenHelper _dbHelper = null;

    public AuthorDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * ID をキーとして著者情報を取得
     *
     * @param id
     * @return
     */
    public Author findById(final Long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            // When the helper yields no database, the call is logged and answered with null
            // instead of a query.
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            // Z_PK is the primary key; the id is bound as an argument, and a null id becomes the
            // string "null", which matches no row.
            cursor = db.query(
                    "ZAUTHORS",
                    null,
                    "Z_PK = ?",
                    new String[]{
                            String.valueOf(id)
                    },
                    null,
                    null,
                    null);
            // getCount runs the query; when nothing matches, the method returns null rather than
            // moving the cursor.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getAuthor(cursor);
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
     * ユーザーコードをキーとして著者を取得（共著）
     *
     * @param userCode
     * @return
     */
    public List<Author> listByUserCode(final String userCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Author> authors = new ArrayList<>();

        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return new ArrayList<>();
            }
            StringBuilder sb = new StringBuilder();
            // Only ZAUTHORS.* is selected even though ZSUBJECTS is joined, so the result holds the
            // author's own Z_PK and ZSORT, which getAuthor reads by name, not the subject's.
            sb.append("SELECT ").append("ZAUTHORS").append(".* FROM ")
                    .append("ZAUTHORS");
            sb.append(" JOIN ").append("ZSUBJECTS")
                    .append(" ON ")
                    .append("ZAUTHORS").append(".").append("ZSUBJECT")
                    .append(" = ")
                    .append("ZSUBJECTS").append(".").append("Z_PK");
            sb.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
            // Ordering by the subject's ZSORT lists an author who appears on several subjects in
            // subject order; rows with equal sort values have no defined order.
            sb.append(" ORDER BY ")
                    .append("ZSUBJECTS").append(".").append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), new String[]{userCode});
            // On an empty result moveToFirst leaves the cursor past the end, so the loop never
            // runs and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Author author = getAuthor(cursor);
                authors.add(author);
                cursor.moveToNext();
            }
            return authors;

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
     * サブジェクトID をキーとして著者を取得（共著）
     *
     * @param subjectId
     * @return
     */
    public List<Author> listBySubjectId(long subjectId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Author> authors = new ArrayList<>();

        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return new ArrayList<>();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append("ZAUTHORS");
            sb.append(" WHERE ").append("ZSUBJECT").append(" = ?");
            // Within one subject, authors come in their own ZSORT order.
            sb.append(" ORDER BY ")
                    .append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), new String[]{Long.toString(subjectId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Author author = getAuthor(cursor);
                authors.add(author);
                cursor.moveToNext();
            }
            return authors;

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
     * 著者インスタンスの生成
     *
     * @param cursor
     * @return
     */
    private Author getAuthor(final Cursor cursor) {
        // Reads the current row by column name, so the cursor must sit on a row that holds every
        // ZAUTHORS column named here; all three queries select the full author columns for that
        // reason.
        Author result = new Author();
        result.setId(cursor.getLong(cursor
                .getColumnIndex("Z_PK")));
        result.setClassification(cursor.getString(cursor
                .getColumnIndex("ZCLASSIFICATION")));
        result.setSort(cursor.getInt(cursor
                .getColumnIndex("ZSORT")));
        result.setSubjectId(cursor.getLong(cursor
                .getColumnIndex("ZSUBJECT")));
        result.setAffNumbers(cursor.getString(cursor
                .getColumnIndex("ZAFFILIATION_NUMBERS")));
        result.setNameJa(cursor.getString(cursor
                .getColumnIndex("ZNAME_JA")));
        result.setNameEn(cursor.getString(cursor
                .getColumnIndex("ZNAME_EN")));
        result.setUserCode(cursor.getString(cursor
                .getColumnIndex("ZUSER_CODE")));
        return result;
    }

}

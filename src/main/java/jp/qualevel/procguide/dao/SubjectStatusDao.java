/*
 * Keeps per-subject bookmark and schedule state in subject_statuses, each row tied to its session
 * by session_code so that session-level views can be derived. Finders, code lists, counts and the
 * unsent lists all go through list, which reads rows in id order. save updates or inserts by
 * subject_code and then reads the row back. getSessionBookmark and getSessionSchedule combine
 * subject rows with the seminar_statuses rows that SessionStatusDao writes in the same database.
 * Each operation opens and closes its own database, and errors give null, an empty list or zero.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for SubjectStatus (table 'subject_statuses', subject_code is unique) in the
 * database chosen by DbType.
 *
 * bookmark_flg/schedule_flg read back as TRUE or FALSE (an unset flag as FALSE). The send flags
 * keep null: FALSE marks a row still to be sent, null a row changed with its whole session.
 */
public final class SubjectStatusDao {

    private static final String TABLE = "subject_statuses";

    private SQLiteOpenHelper _dbHelper = null;

    public SubjectStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
        _dbHelper = ConfitDatabaseOpenHelper.getHelper(context, dbType);
    }

    /**
     * 演題コードでステータスを取得
     *
     * @return 無い場合、エラー時は null
     */
    public SubjectStatus findByCode(String subjectCode) {
        ArrayList<SubjectStatus> list = list("subject_code = ?", new String[]{subjectCode});
        // An empty list stands for both "no row" and a failed query, so both return null.
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * 演題コードでステータスを取得。無ければ演題コードだけを設定した未保存のステータスを返す。
     */
    public SubjectStatus findByCodeOrCreate(String subjectCode) {
        SubjectStatus status = findByCode(subjectCode);
        if (status == null) {
            // This object is not saved; session_code and the flags stay unset until the caller
            // fills them and calls save.
            status = new SubjectStatus();
            status.setSubjectCode(subjectCode);
        }
        return status;
    }

    /**
     * ステータスを保存 (同じ演題コードがあれば更新、無ければ追加)
     *
     * @return 保存後に再取得したステータス、失敗時は null
     */
    public SubjectStatus save(SubjectStatus status) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // session_code is written on every save, because the per-session lists and
            // getSessionFlag select and group on it.
            values.put("session_code", status.getSessionCode());
            values.put("subject_code", status.getSubjectCode());
            values.put("bookmark_flg", status.getBookmarkFlg());
            values.put("schedule_flg", status.getScheduleFlg());
            values.put("bookmark_send_flg", status.getBookmarkSendFlg());
            values.put("schedule_send_flg", status.getScheduleSendFlg());
            values.put("bookmark_last_save", status.getBookmarkLastSave());
            values.put("schedule_last_save", status.getScheduleLastSave());
            // Zero updated rows means no row has this subject code yet, so one is inserted; an
            // insert failure lands in the catch.
            if (db.update(TABLE, values, "subject_code = ?", new String[]{status.getSubjectCode()}) == 0) {
                db.insertOrThrow(TABLE, null, values);
            }
        } catch (Exception e) {
            Logger.error("SubjectStatusDao#save, error=" + e.getMessage());
            // Returning from the catch skips the read-back, while finally still closes the
            // database.
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // findByCode opens its own connection after the write has closed, so the result shows the
        // stored row rather than the argument; with duplicate codes it is the lowest-id row.
        return findByCode(status.getSubjectCode());
    }

    /**
     * ブックマークした演題のコード一覧
     */
    public ArrayList<String> findBookmarkCodeList() {
        return codeList("bookmark_flg = ?", new String[]{String.valueOf(SubjectStatus.TRUE)});
    }

    /**
     * スケジュール登録した演題のコード一覧
     */
    public ArrayList<String> findScheduleCodeList() {
        return codeList("schedule_flg = ?", new String[]{String.valueOf(SubjectStatus.TRUE)});
    }

    /**
     * セッション内でブックマークした演題のコード一覧
     */
    public ArrayList<String> findBookmarkCodeListBySessionCode(String sessionCode) {
        // The session code and the flag are bound in the order of their two placeholders.
        return codeList("session_code = ? and bookmark_flg = ?",
                new String[]{sessionCode, String.valueOf(SubjectStatus.TRUE)});
    }

    /**
     * セッション内でスケジュール登録した演題のコード一覧
     *
     * @param sessionCode セッションのコード
     */
    public ArrayList<String> findScheduleCodeListBySessionCode(String sessionCode) {
        return codeList("session_code = ? and schedule_flg = ?",
                new String[]{sessionCode, String.valueOf(SubjectStatus.TRUE)});
    }

    /**
     * セッション内の演題のステータス (ブックマーク表示用)
     *
     * Every row of the session is returned, flagged or not: callers test each flag and reset the
     * display of the ones that are off.
     */
    public ArrayList<SubjectStatus> bookmarkListBySessionCode(String sessionCode) {
        return list("session_code = ?", new String[]{sessionCode});
    }

    /**
     * セッション内の演題のステータス (スケジュール表示用)。bookmarkListBySessionCode と同じく全行を返す。
     */
    public ArrayList<SubjectStatus> scheduleListBySessionCode(String sessionCode) {
        return list("session_code = ?", new String[]{sessionCode});
    }

    /**
     * セッションのブックマーク状態
     *
     * @return TRUE/FALSE、不明な場合は null
     */
    public Integer getSessionBookmark(String sessionCode) {
        return getSessionFlag("bookmark_flg", sessionCode);
    }

    /**
     * セッションのスケジュール状態
     *
     * @return TRUE/FALSE、不明な場合は null
     */
    public Integer getSessionSchedule(String sessionCode) {
        return getSessionFlag("schedule_flg", sessionCode);
    }

    /**
     * ブックマークした演題の数
     */
    public int getBookmarkCount() {
        // The count comes from loading the whole code list, so a failed query counts as 0.
        return findBookmarkCodeList().size();
    }

    /**
     * スケジュール登録した演題の数
     */
    public int getScheduleCount() {
        return findScheduleCodeList().size();
    }

    /**
     * スケジュール登録した演題のステータス
     */
    public ArrayList<SubjectStatus> scheduleList() {
        // Full rows are returned, not codes, so callers also get session_code and the save times.
        return list("schedule_flg = ?", new String[]{String.valueOf(SubjectStatus.TRUE)});
    }

    /**
     * ブックマークの未送信のステータス
     */
    public ArrayList<SubjectStatus> bookmarkNoSyncList() {
        // Rows whose send flag is NULL are not listed, since NULL never equals the bound value.
        return list("bookmark_send_flg = ?", new String[]{String.valueOf(SubjectStatus.FALSE)});
    }

    /**
     * スケジュールの未送信のステータス
     */
    public ArrayList<SubjectStatus> scheduleNoSyncList() {
        return list("schedule_send_flg = ?", new String[]{String.valueOf(SubjectStatus.FALSE)});
    }

    /**
     * 全ステータスを削除
     */
    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            db.delete(TABLE, null, null);
        } catch (Exception e) {
            Logger.error("SubjectStatusDao#deleteAll, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The session's flag follows its subjects (TRUE if any subject has it) when the session has
     * subject rows; a session without any, e.g. one with no subjects, keeps its own flag in
     * seminar_statuses of the same database.
     */
    private Integer getSessionFlag(String column, String sessionCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            // column is pasted into the SQL, and only "bookmark_flg" and "schedule_flg" are ever
            // passed. max returns NULL when no subject row has this session_code, or when all its
            // flags are NULL.
            cursor = db.rawQuery("select max(" + column + ") from " + TABLE + " where session_code = ?",
                    new String[]{sessionCode});
            cursor.moveToFirst();
            if (cursor.isNull(0)) {
                // The first cursor is closed before the variable is reused, since finally closes
                // only the last one.
                cursor.close();
                cursor = db.rawQuery("select " + column + " from seminar_statuses where seminar_code = ?",
                        new String[]{sessionCode});
                // No seminar row, or a NULL flag in it, gives null, meaning unknown; finally still
                // closes both handles.
                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                    return null;
                }
            }
            // Any value other than TRUE maps to FALSE, so stray stored values read as off.
            return SubjectStatus.TRUE.equals(cursor.getInt(0)) ? SubjectStatus.TRUE : SubjectStatus.FALSE;
        } catch (Exception e) {
            Logger.error("SubjectStatusDao#getSessionFlag, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only after an exception.
        return null;
    }

    private ArrayList<String> codeList(String selection, String[] args) {
        ArrayList<String> result = new ArrayList<String>();
        for (SubjectStatus status : list(selection, args)) {
            result.add(status.getSubjectCode());
        }
        return result;
    }

    private ArrayList<SubjectStatus> list(String selection, String[] args) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
        try {
            db = _dbHelper.getReadableDatabase();
            // Ordering by id gives insertion order and makes findByCode pick the lowest id among
            // duplicates.
            cursor = db.query(TABLE, null, selection, args, null, null, "id asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSubjectStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("SubjectStatusDao#list, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    private SubjectStatus getSubjectStatus(Cursor cursor) {
        SubjectStatus result = new SubjectStatus();
        result.setSessionCode(cursor.getString(cursor.getColumnIndex("session_code")));
        result.setSubjectCode(cursor.getString(cursor.getColumnIndex("subject_code")));
        result.setBookmarkFlg(cursor.getInt(cursor.getColumnIndex("bookmark_flg")));
        result.setScheduleFlg(cursor.getInt(cursor.getColumnIndex("schedule_flg")));
        // The send flags keep NULL through getNullableInt, so rows never marked unsent stay apart
        // from those marked FALSE.
        result.setBookmarkSendFlg(getNullableInt(cursor, "bookmark_send_flg"));
        result.setScheduleSendFlg(getNullableInt(cursor, "schedule_send_flg"));
        result.setBookmarkLastSave(cursor.getString(cursor.getColumnIndex("bookmark_last_save")));
        result.setScheduleLastSave(cursor.getString(cursor.getColumnIndex("schedule_last_save")));
        return result;
    }

    private Integer getNullableInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Testing isNull first is needed because getInt cannot return null for a NULL column.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}

/*
 * Stores per-session bookmark and schedule state in seminar_statuses, one row per seminar_code, in
 * the database chosen by DbType. Reads go through the private list, which queries in id order and
 * maps rows with getSessionStatus; codeList reduces those rows to codes, which SessionDao turns
 * into IN lists. save writes every field by updating on seminar_code and inserts only when no row
 * matched. find_by_code_or_create supplies an unsaved object for a first save. Each call opens and
 * closes its own database, and errors are logged and give an empty list or no write.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for SessionStatus (table 'seminar_statuses', seminar_code is unique) in the
 * database chosen by DbType.
 *
 * bookmark_flg/schedule_flg read back as TRUE or FALSE (an unset flag as FALSE). The send flags
 * and the type keep null.
 */
public final class SessionStatusDao {

    private static final String TABLE = "seminar_statuses";

    private SQLiteOpenHelper _dbHelper = null;

    public SessionStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
        // The helper comes from ConfitDatabaseOpenHelper by DbType, so one class serves whichever
        // database the caller picks.
        _dbHelper = ConfitDatabaseOpenHelper.getHelper(context, dbType);
    }

    /**
     * セッションコードでステータスを取得。無ければセッションコードだけを設定した未保存のステータスを返す。
     */
    public SessionStatus find_by_code_or_create(String sessionCode) {
        // With duplicate codes the lowest id wins, because list orders by id.
        ArrayList<SessionStatus> list = list("seminar_code = ?", new String[]{sessionCode});
        if (list.size() > 0) {
            return list.get(0);
        }
        // The new status is not written; it reaches the table only when it is passed to save.
        SessionStatus status = new SessionStatus();
        status.setSeminarCode(sessionCode);
        return status;
    }

    /**
     * ステータスを保存 (同じセッションコードがあれば更新、無ければ追加)
     */
    public void save(SessionStatus status) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("seminar_code", status.getSeminarCode());
            // Every column is written, on update as well as insert. A status should therefore come
            // from find_by_code_or_create before one flag is changed, or the stored values of the
            // other fields are replaced.
            values.put("bookmark_flg", status.getBookmarkFlg());
            values.put("schedule_flg", status.getScheduleFlg());
            values.put("bookmark_send_flg", status.getBookmarkSendFlg());
            values.put("schedule_send_flg", status.getScheduleSendFlg());
            values.put("bookmark_updated_at", status.getBookmarkUpdatedAt());
            values.put("schedule_updated_at", status.getScheduleUpdatedAt());
            values.put("bookmark_last_save", status.getBookmarkLastSave());
            values.put("schedule_last_save", status.getScheduleLastSave());
            values.put("type", status.getType());
            // update returns the number of changed rows, and 0 means no row has this code, so one
            // is inserted. insertOrThrow's failure is caught and logged below.
            if (db.update(TABLE, values, "seminar_code = ?", new String[]{status.getSeminarCode()}) == 0) {
                db.insertOrThrow(TABLE, null, values);
            }
        } catch (Exception e) {
            Logger.error("SessionStatusDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * ブックマークしたセッションのコード一覧
     */
    public ArrayList<String> findBookmarkCodeList() {
        // The flag is bound as its string form, since selection arguments are strings.
        return codeList("bookmark_flg = ?", new String[]{String.valueOf(SessionStatus.TRUE)});
    }

    /**
     * スケジュール登録したセッションのコード一覧
     */
    public ArrayList<String> findScheduleCodeList() {
        return codeList("schedule_flg = ?", new String[]{String.valueOf(SessionStatus.TRUE)});
    }

    /**
     * ブックマークの未送信のステータス
     */
    public ArrayList<SessionStatus> bookmark_no_sync_list() {
        // Only rows whose send flag equals FALSE are listed; rows with a NULL send flag never
        // match.
        return list("bookmark_send_flg = ?", new String[]{String.valueOf(SessionStatus.FALSE)});
    }

    /**
     * スケジュールの未送信のステータス
     */
    public ArrayList<SessionStatus> schedule_no_sync_list() {
        return list("schedule_send_flg = ?", new String[]{String.valueOf(SessionStatus.FALSE)});
    }

    /**
     * 全ステータスを削除
     */
    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            // A null where clause deletes every row of the table.
            db.delete(TABLE, null, null);
        } catch (Exception e) {
            Logger.error("SessionStatusDao#deleteAll, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private ArrayList<String> codeList(String selection, String[] args) {
        ArrayList<String> result = new ArrayList<String>();
        for (SessionStatus status : list(selection, args)) {
            result.add(status.getSeminarCode());
        }
        return result;
    }

    private ArrayList<SessionStatus> list(String selection, String[] args) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<SessionStatus> result = new ArrayList<SessionStatus>();
        try {
            db = _dbHelper.getReadableDatabase();
            // Ordering by id gives insertion order and decides which duplicate the finders return.
            cursor = db.query(TABLE, null, selection, args, null, null, "id asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSessionStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("SessionStatusDao#list, error=" + e.getMessage());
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

    private SessionStatus getSessionStatus(Cursor cursor) {
        SessionStatus result = new SessionStatus();
        result.setSeminarCode(cursor.getString(cursor.getColumnIndex("seminar_code")));
        result.setBookmarkFlg(cursor.getInt(cursor.getColumnIndex("bookmark_flg")));
        result.setScheduleFlg(cursor.getInt(cursor.getColumnIndex("schedule_flg")));
        // getNullableInt keeps NULL apart from 0, which the unsent-row queries depend on.
        result.setBookmarkSendFlg(getNullableInt(cursor, "bookmark_send_flg"));
        result.setScheduleSendFlg(getNullableInt(cursor, "schedule_send_flg"));
        result.setBookmarkUpdatedAt(cursor.getString(cursor.getColumnIndex("bookmark_updated_at")));
        result.setScheduleUpdatedAt(cursor.getString(cursor.getColumnIndex("schedule_updated_at")));
        result.setBookmarkLastSave(cursor.getString(cursor.getColumnIndex("bookmark_last_save")));
        result.setScheduleLastSave(cursor.getString(cursor.getColumnIndex("schedule_last_save")));
        result.setType(getNullableInt(cursor, "type"));
        return result;
    }

    private Integer getNullableInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // isNull is checked first because getInt cannot report a NULL column.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}

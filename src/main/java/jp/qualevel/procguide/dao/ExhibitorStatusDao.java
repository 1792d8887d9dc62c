/*
 * Stores per-exhibitor bookmark and visit state in a table keyed by exhibitor code, in whichever
 * database ConfitDatabaseOpenHelper.getHelper returns for the DbType. All reads go through list,
 * which runs one selection ordered by id and maps rows with getExhibitorStatus; findByCode, the
 * code-list methods and getNoSyncBookmarkList are thin selections on top of it. save writes with
 * update-then-insert and reads the row back through findByCode. Each call opens and closes its own
 * database, and errors are logged and turned into null or an empty list.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for ExhibitorStatus (table 'exhibitor_statuses', exhibitor_code is unique)
 * in the database chosen by DbType (the user DB by default).
 *
 * bookmark_flg/visited_flg read back as TRUE or FALSE (an unset flag as FALSE), so a
 * status saved without flags comes back with a bookmark flag of FALSE. The send flag keeps null.
 */
public final class ExhibitorStatusDao {

    private static final String TABLE = "exhibitor_statuses";

    private SQLiteOpenHelper _dbHelper = null;

    public ExhibitorStatusDao(Context context) {
        this(context, ConfitDatabaseOpenHelper.DbType.UserDb);
    }

    public ExhibitorStatusDao(Context context, ConfitDatabaseOpenHelper.DbType dbType) {
        // The helper is fetched once here and reused for every later call of this instance.
        _dbHelper = ConfitDatabaseOpenHelper.getHelper(context, dbType);
    }

    /**
     * 出展社コードでステータスを取得
     *
     * @return 無い場合、エラー時は null
     */
    public ExhibitorStatus findByCode(String exhibitorCode) {
        // list returns an empty list on error, so an error and a missing row both end as null
        // here.
        ArrayList<ExhibitorStatus> list = list("exhibitor_code = ?", new String[]{exhibitorCode});
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * ステータスを保存 (同じ出展社コードがあれば更新、無ければ追加)
     *
     * @return 保存後に再取得したステータス、失敗時は null
     */
    public ExhibitorStatus save(ExhibitorStatus status) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("exhibitor_code", status.getExhibitorCode());
            values.put("bookmark_flg", status.getBookmarkFlg());
            values.put("bookmark_send_flg", status.getBookmarkSendFlg());
            values.put("visited_flg", status.getVisitedFlg());
            values.put("bookmark_last_save", status.getBookmarkLastSave());
            // Update runs first and insert only when no row matched, so an existing code keeps its
            // single row; insertOrThrow lets an insert failure reach the catch, which returns
            // null.
            if (db.update(TABLE, values, "exhibitor_code = ?", new String[]{status.getExhibitorCode()}) == 0) {
                db.insertOrThrow(TABLE, null, values);
            }
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#save, error=" + e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // The read-back runs after finally has closed the write connection and opens its own, so
        // the caller gets the values as they were stored.
        return findByCode(status.getExhibitorCode());
    }

    /**
     * ブックマークした出展社のコード一覧
     */
    public ArrayList<String> findBookmarkCodeList() {
        return codeList("bookmark_flg");
    }

    /**
     * スケジュール登録した出展社のコード一覧
     */
    public ArrayList<String> findScheduleCodeList() {
        return codeList("schedule_flg");
    }

    /**
     * 訪問済みの出展社のコード一覧
     */
    public ArrayList<String> findVisitedCodeList() {
        return codeList("visited_flg");
    }

    /**
     * ブックマークした出展社の数
     */
    public int getBookmarkCount() {
        // The count is taken by building the whole bookmark code list, not by a SQL count.
        return findBookmarkCodeList().size();
    }

    /**
     * ブックマークの未送信のステータス
     */
    public ArrayList<ExhibitorStatus> getNoSyncBookmarkList() {
        // In SQL a NULL never equals a value, so statuses whose send flag is null are not
        // returned; only those stored as FALSE are.
        return list("bookmark_send_flg = ?", new String[]{String.valueOf(ExhibitorStatus.FALSE)});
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
            Logger.error("ExhibitorStatusDao#deleteAll, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 指定のフラグが TRUE の出展社のコード一覧
     */
    private ArrayList<String> codeList(String flagColumn) {
        ArrayList<String> result = new ArrayList<String>();
        // The column name is joined into the SQL text, so callers pass only fixed column names,
        // while the flag value itself is bound as an argument.
        for (ExhibitorStatus status : list(flagColumn + " = ?",
                new String[]{String.valueOf(ExhibitorStatus.TRUE)})) {
            result.add(status.getExhibitorCode());
        }
        return result;
    }

    private ArrayList<ExhibitorStatus> list(String selection, String[] args) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ExhibitorStatus> result = new ArrayList<ExhibitorStatus>();
        try {
            db = _dbHelper.getReadableDatabase();
            // On failure the method still returns a list, empty or holding the rows read so far,
            // never null.
            cursor = db.query(TABLE, null, selection, args, null, null, "id asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#list, error=" + e.getMessage());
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

    private ExhibitorStatus getExhibitorStatus(Cursor cursor) {
        ExhibitorStatus result = new ExhibitorStatus();
        result.setExhibitorCode(cursor.getString(cursor.getColumnIndex("exhibitor_code")));
        result.setBookmarkFlg(cursor.getInt(cursor.getColumnIndex("bookmark_flg")));
        // getInt cannot tell NULL from 0, so isNull is checked first to keep a null send flag
        // null.
        int sendIndex = cursor.getColumnIndex("bookmark_send_flg");
        result.setBookmarkSendFlg(cursor.isNull(sendIndex) ? null : cursor.getInt(sendIndex));
        result.setVisitedFlg(cursor.getInt(cursor.getColumnIndex("visited_flg")));
        result.setBookmarkLastSave(cursor.getString(cursor.getColumnIndex("bookmark_last_save")));
        return result;
    }
}

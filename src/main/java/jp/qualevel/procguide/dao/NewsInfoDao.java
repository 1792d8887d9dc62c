/*
 * Records which news items have been read, one row per news id in the user database, and lists the
 * read ids for a type. save upserts by updating first and inserting when nothing matched;
 * getAlreadyReadList selects keys whose type matches and whose already_read is 1. Each call opens
 * and closes its own database.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for the read marks of news (user DB table 'news_info')
 *
 * key = News.getId(), type: 0 = 主催者のお知らせ, 1 = 出展社のお知らせ, already_read: 1 = 既読.
 */
public final class NewsInfoDao {

    private UserDatabaseOpenHelper _dbHelper = null;

    public NewsInfoDao(Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * お知らせの既読状態を保存 (同じお知らせがあれば更新、無ければ追加)
     *
     * @param news
     * @param type 0 = 主催者, 1 = 出展社
     * @param alreadyRead 既読なら true
     * @return 成功失敗
     */
    public boolean save(News news, int type, boolean alreadyRead) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", news.getId());
            values.put("type", type);
            // Saving false keeps the row but sets already_read to 0, so the id drops out of the
            // read lists; every save also overwrites the type stored for that key.
            values.put("already_read", alreadyRead ? 1 : 0);
            if (db.update("news_info", values, "key = ?", new String[]{news.getId()}) == 0) {
                db.insertOrThrow("news_info", null, values);
            }
        } catch (Exception e) {
            Logger.error("NewsInfoDao#save, error=" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * 既読の主催者のお知らせのID一覧
     */
    public ArrayList<String> getAlreadyReadList() {
        // Only type 0 is read here: a news item saved with type 1 appears only through
        // getAlreadyReadList(1).
        return getAlreadyReadList(0);
    }

    /**
     * 指定種別の既読のお知らせのID一覧
     *
     * @param type 0 = 主催者, 1 = 出展社
     */
    public ArrayList<String> getAlreadyReadList(int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            // The type is bound as text. Errors are logged and leave an empty or partial list, so
            // a failure looks as if nothing had been read.
            cursor = db.query("news_info", new String[]{"key"}, "type = ? and already_read = 1",
                    new String[]{String.valueOf(type)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(cursor.getColumnIndex("key")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("NewsInfoDao#getAlreadyReadList, error=" + e.getMessage());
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
}

/*
 * Keeps string key/value properties in the user database's properties table. findByKey and
 * getProperties read single or prefix-matched rows through getProperty, save upserts by key and
 * delete removes by key; every method opens its own database and closes it in finally. Errors are
 * logged, not thrown, and each method reports them its own way: null, false, or nothing at all for
 * save.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for Property (user DB table 'properties', key is unique)
 */
public final class PropertyDao {

    private UserDatabaseOpenHelper _dbHelper = null;

    public PropertyDao(Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * キーでプロパティを取得
     *
     * @param key
     * @return 見つからない場合、エラー時は null
     */
    public Property findByKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            cursor = db.query("properties", null, "key = ?", new String[]{key}, null, null, null);
            // With no rows the method returns before moveToFirst, and finally still closes cursor
            // and database.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getProperty(cursor);
        } catch (Exception e) {
            Logger.error("PropertyDao#findByKey, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * キーが指定の文字列で始まるプロパティを取得
     *
     * @param keyPrefix
     * @return 該当するプロパティ (無ければ空の配列)、エラー時は null
     */
    public Property[] getProperties(String keyPrefix) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Property> result = new ArrayList<Property>();
        try {
            // The prefix length is bound as the third substr argument, so "cal_event_" (10
            // characters) compares the first 10 characters of each key. An empty prefix compares
            // "" with "" and matches every row; a null prefix fails on length() inside the try and
            // yields null.
            db = _dbHelper.getReadableDatabase();
            // substr instead of like: "_" in a prefix such as "cal_event_" would be a wildcard.
            cursor = db.query("properties", null, "substr(key, 1, ?) = ?",
                    new String[]{String.valueOf(keyPrefix.length()), keyPrefix}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getProperty(cursor));
                cursor.moveToNext();
            }
            return result.toArray(new Property[0]);
        } catch (Exception e) {
            Logger.error("PropertyDao#getProperties, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * プロパティを保存 (同じキーがあれば更新、無ければ追加)
     *
     * @param property
     */
    public void save(Property property) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", property.getKey());
            values.put("value", property.getValue());
            // Update runs first and insert only when no row has the key, so each key keeps a
            // single row; a failure is only logged and the caller cannot see it.
            if (db.update("properties", values, "key = ?", new String[]{property.getKey()}) == 0) {
                db.insertOrThrow("properties", null, values);
            }
        } catch (Exception e) {
            Logger.error("PropertyDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * プロパティを削除
     *
     * @param property
     * @return 成功失敗
     */
    public boolean delete(Property property) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            // The count of removed rows is ignored, so true also comes back when no row had the
            // key.
            db.delete("properties", "key = ?", new String[]{property.getKey()});
        } catch (Exception e) {
            Logger.error("PropertyDao#delete, error=" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    private Property getProperty(Cursor cursor) {
        Property result = new Property();
        result.setKey(cursor.getString(cursor.getColumnIndex("key")));
        result.setValue(cursor.getString(cursor.getColumnIndex("value")));
        return result;
    }
}
